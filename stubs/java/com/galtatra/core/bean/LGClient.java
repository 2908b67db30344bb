// Stand-in for the Laigu customer-service SDK's client bean (outside chat service): app key and track id.
package com.galtatra.core.bean;

public class LGClient {

    private String appKey;
    private String trackId;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }
}
