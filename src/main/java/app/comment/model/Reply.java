/*
 * Holds one reply to a comment, which ReplyAdapter reads to render a row: author, content,
 * creation time, and the addressee's uid and name. Besides the no-argument constructor, a
 * four-argument one sets content, to_uid, to_uname and created_at but leaves the author null.
 * setUser must therefore be called before ReplyAdapter renders it, since ReplyAdapter reads
 * getUser().getPhoto().
 */
package app.comment.model;

public class Reply {

    private String source;

    /**
     * createdAt must hold a decimal number string, because ReplyAdapter passes it to
     * Long.parseLong.
     */
    private String createdAt;

    private String objectId;

    private String id;

    private String uid;

    /**
     * ReplyAdapter treats a toUid of "0" as having no addressee.
     */
    private String toUid;

    private String toUname;

    private CommentUser user;

    private String contentText;

    private String commentId;

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTo_reply_id() {
        return toReplyId;
    }

    public void setTo_reply_id(String toReplyId) {
        this.toReplyId = toReplyId;
    }

    private String toReplyId;


    public Reply(String contentText, String toUid, String toUname, String createdAt) {
        this.contentText = contentText;
        this.toUid = toUid;
        this.toUname = toUname;
        this.createdAt = createdAt;
    }

    public Reply() {
    }

    public CommentUser getUser() {
        return user;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getObject_id() {
        return objectId;
    }

    public void setObject_id(String objectId) {
        this.objectId = objectId;
    }

    public String getComment_id() {
        return commentId;
    }

    public void setComment_id(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return contentText;
    }

    public void setContent(String contentText) {
        this.contentText = contentText;
    }

    public String getTo_uid() {
        return toUid;
    }

    public void setTo_uid(String toUid) {
        this.toUid = toUid;
    }


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCreated_at() {
        return createdAt;
    }

    public void setCreated_at(String createdAt) {
        this.createdAt = createdAt;
    }


    public String getTo_uname() {
        return toUname;
    }

    public void setTo_uname(String toUname) {
        this.toUname = toUname;
    }

}
