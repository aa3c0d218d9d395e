/*
 * Event that carries a string content value, set at construction, together with the inherited
 * event id.
 */
package com.quarinex.component.eventbus;

public class QRCodeEvent extends BaseEvent {

    private String content;

    public QRCodeEvent(int eventId,String content){
        super(eventId);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
