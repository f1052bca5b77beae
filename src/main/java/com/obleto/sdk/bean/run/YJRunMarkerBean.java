package com.obleto.sdk.bean.run;

import java.util.List;

/**
 * The robot's reply to a marker query: the names of its markers.
 */
public class YJRunMarkerBean extends YJRunBaseBean {

    /**
     * Named after the reply's markers key, in the robot's order.
     */
    private List<String> markers;

    public List<String> getMarkers() {
        return markers;
    }
}
