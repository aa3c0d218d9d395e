/*
 * Holds one comment as bound by the adapter's item view: text, overall and three sub-scores,
 * author nickname and head image, and image URLs. It also carries the have_revert flag with
 * rever_time and rever_content. It is a plain bean with getters and setters only, and its
 * accessors use underscore names while its fields are camelCase.
 */
package app.comment.model;

import java.util.List;

public class CommentDetail {

    private String id;

    private int score;

    private String contentText;

    private int climateScore;

    private int courseScore;

    /**
     * createdAt is an int while reverTime is a long, so code reading both must not assume they
     * share a width.
     */
    private int createdAt;

    private int teacherScore;

    private String headImage;

    private String nickname;

    /**
     * Nothing keeps haveRevert consistent with reverTime and reverContent; a false flag can sit
     * beside set values.
     */
    private boolean haveRevert;

    private long reverTime;

    private String reverContent;

    private List<String> imageUrls;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return contentText;
    }

    public void setContent(String contentText) {
        this.contentText = contentText;
    }

    /**
     * The stored list is returned by reference, not copied.
     */
    public List<String> getImage_urls() {
        return imageUrls;
    }

    public void setImage_urls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public int getCreated_at() {
        return createdAt;
    }

    public void setCreated_at(int createdAt) {
        this.createdAt = createdAt;
    }

    public String getHead_image() {
        return headImage;
    }

    public void setHead_image(String headImage) {
        this.headImage = headImage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isHave_revert() {
        return haveRevert;
    }

    public void setHave_revert(boolean haveRevert) {
        this.haveRevert = haveRevert;
    }

    public long getRever_time() {
        return reverTime;
    }

    public void setRever_time(long reverTime) {
        this.reverTime = reverTime;
    }

    public String getRever_content() {
        return reverContent;
    }

    public void setRever_content(String reverContent) {
        this.reverContent = reverContent;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCourse_score() {
        return courseScore;
    }

    public void setCourse_score(int courseScore) {
        this.courseScore = courseScore;
    }

    public int getClimate_score() {
        return climateScore;
    }

    public void setClimate_score(int climateScore) {
        this.climateScore = climateScore;
    }

    public int getTeacher_score() {
        return teacherScore;
    }

    public void setTeacher_score(int teacherScore) {
        this.teacherScore = teacherScore;
    }
}
