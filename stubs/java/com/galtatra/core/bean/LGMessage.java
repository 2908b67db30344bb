// Stand-in for the Laigu customer-service SDK's message bean (outside chat service): its creation time.
package com.galtatra.core.bean;

public class LGMessage {

    private long created_on;

    public long getCreated_on() {
        return created_on;
    }

    public void setCreated_on(long created_on) {
        this.created_on = created_on;
    }
}
