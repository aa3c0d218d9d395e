/*
 * Event that carries an integer code together with the event id inherited from BaseEvent.
 */
package com.quarinex.component.eventbus;

public class CancelLoginEvent extends BaseEvent {

    private int code;

    public CancelLoginEvent(int eventid, int code) {
        super(eventid);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
