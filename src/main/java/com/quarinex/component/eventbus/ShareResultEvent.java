/*
 * Event with a public success flag; the one-argument constructor fills in event id 0.
 */
package com.quarinex.component.eventbus;

public class ShareResultEvent extends BaseEvent {

    public boolean success;

    public ShareResultEvent(boolean success){
        this(0,success);
    }

    public ShareResultEvent(int eventId,boolean success){
        super(eventId);
        this.success = success;
    }
}
