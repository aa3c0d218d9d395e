package com.quarinex.czjorg.event;

import com.quarinex.component.eventbus.BaseEvent;

/**
 * Event carrying reply content, and the id of the comment replied to, to subscribers registered
 * under the given host id.
 */
public class ReplyEvent extends BaseEvent {
    
    private String content;
    private String commentId;

    public ReplyEvent(int hostId, String commentId, String content) {
        super(hostId);
        this.commentId = commentId;
        this.content = content;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
