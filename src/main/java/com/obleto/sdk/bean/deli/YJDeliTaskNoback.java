package com.obleto.sdk.bean.deli;

/**
 * The delivery robot's reply to a no-back target: the task number it took.
 */
public class YJDeliTaskNoback {

    /**
     * Field names are the reply's JSON keys, so task_no keeps its underscore.
     */
    private String status;
    private String msg;
    private String task_no;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getTask_no() {
        return task_no;
    }
}
