/*
 * Event that carries a result string under a host id. The scan screen posts decoded text in it for
 * the star auto-use flow.
 */
package com.quarinex.czjorg.event;

import com.quarinex.component.eventbus.BaseEvent;

public class StarAutoUseEvent extends BaseEvent {

    private String result;

    public StarAutoUseEvent(int hostId, String result) {
        super(hostId);
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
