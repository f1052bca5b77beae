package com.obleto.sdk.bean.deli;

/**
 * The delivery robot's reply to a task status query.
 */
public class YJDeliTaskStateBean {

    private String status;
    private String msg;
    /**
     * task_status matches the reply's key, and the tests read "moving" from it.
     */
    private String task_status;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getTask_status() {
        return task_status;
    }
}
