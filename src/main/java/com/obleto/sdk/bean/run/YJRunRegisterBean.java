package com.obleto.sdk.bean.run;

/**
 * The token service's reply to register.
 */
public class YJRunRegisterBean extends YJRunBaseBean {

    /**
     * Null when the token service refuses the sign; see RunApiTest.
     */
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
