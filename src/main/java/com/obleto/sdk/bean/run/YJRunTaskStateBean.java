package com.obleto.sdk.bean.run;

/**
 * The robot's reply to a task status query.
 */
public class YJRunTaskStateBean extends YJRunBaseBean {

    /**
     * Values seen in the tests: idle, moving, canceled, charging.
     */
    private String task_status;

    public String getTask_status() {
        return task_status;
    }
}
