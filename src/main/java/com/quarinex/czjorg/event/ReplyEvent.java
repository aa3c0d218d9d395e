package com.quarinex.czjorg.event;

import com.quarinex.component.eventbus.BaseEvent;

/**
 * Event carrying reply content to subscribers registered under the given host id.
 */
public class ReplyEvent extends BaseEvent {
    
    private String content;

    public ReplyEvent(int hostId, String content) {
        super(hostId);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
