/*
 * Event base class carrying an integer id that subscribers can use to tell posts apart.
 */
package com.quarinex.component.eventbus;

public class BaseEvent {

    private int eventid;

    public BaseEvent(int eventid) {
        this.eventid = eventid;
    }

    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }
}
