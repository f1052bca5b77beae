package com.obleto.sdk.bean.run;

/**
 * A robot reply: status, msg, and data for any payload.
 */
public class YJRunBaseBean {

    private String status;
    private String msg;
    /**
     * Untyped, so tests find a string, boolean, number or map here.
     */
    private Object data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
