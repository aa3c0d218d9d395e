/*
 * Holds one comment as a plain mutable bean: ratings, text, counters, author, course info, image
 * URLs and replies, with no logic beyond get and set. Accessor names do not all match field names.
 * getContent returns contentText, several accessors use underscore forms, and getScore1 to
 * getScore3 map to the course, climate and teacher scores.
 */
package app.comment.model;

import java.util.List;

public class Comment {

    private String id;

    private String uid;

    /**
     * score is stored separately from the three sub-scores, and nothing here derives one from the
     * others.
     */
    private int score;

    private String contentText;

    private int courseScore;

    private int climateScore;

    private int teacherScore;

    private String objectId;

    /**
     * createdAt is a string here, unlike the int used in CommentDetail.
     */
    private String createdAt;

    private int upNum;

    private int essence;

    private String upStatus;

    private CourseInfo extend;

    private CommentUser user;

    private List<String> imageUrls;

    private List<Reply> replies;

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

    public String getContent() {
        return contentText;
    }

    public void setContent(String contentText) {
        this.contentText = contentText;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Score1 reads courseScore, not the first sub-score field declared above, so callers using the
     * numbered names must keep this mapping.
     */
    public int getScore1() {
        return courseScore;
    }

    public void setScore1(int courseScore) {
        this.courseScore = courseScore;
    }

    /**
     * Score2 reads climateScore.
     */
    public int getScore2() {
        return climateScore;
    }

    public void setScore2(int climateScore) {
        this.climateScore = climateScore;
    }

    /**
     * Score3 reads teacherScore.
     */
    public int getScore3() {
        return teacherScore;
    }

    public void setScore3(int teacherScore) {
        this.teacherScore = teacherScore;
    }

    public List<String> getImage_urls() {
        return imageUrls;
    }

    public void setImage_urls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getObject_id() {
        return objectId;
    }

    public void setObject_id(String objectId) {
        this.objectId = objectId;
    }

    public String getCreated_at() {
        return createdAt;
    }

    public void setCreated_at(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getUp_num() {
        return upNum;
    }

    public void setUp_num(int upNum) {
        this.upNum = upNum;
    }

    public int getEssence() {
        return essence;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    public CourseInfo getExtend() {
        return extend;
    }

    public void setExtend(CourseInfo extend) {
        this.extend = extend;
    }

    /**
     * Lists are stored and returned as the same reference, so edits made through either side
     * change this comment.
     */
    public List<Reply> getReplies() {
        return replies;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }

    public CommentUser getUser() {
        return user;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }


    public String getUp_status() {
        return upStatus;
    }

    public void setUp_status(String upStatus) {
        this.upStatus = upStatus;
    }
}
