/*
 * Carries the course attached to a Comment through its extend field: id, type, price, stage,
 * teacher and name. All are kept as strings with plain getters and setters.
 */
package app.comment.model;

public class CourseInfo {

    private String kcId;

    private String kcType;

    /**
     * kcPrice is a string, so any arithmetic on it needs parsing by the caller.
     */
    private String kcPrice;

    private String kcStage;

    private String kcTeacher;

    private String kcName;

    public String getKcId() {
        return kcId;
    }

    public void setKcId(String kcId) {
        this.kcId = kcId;
    }

    public String getKcType() {
        return kcType;
    }

    public void setKcType(String kcType) {
        this.kcType = kcType;
    }

    public String getKcPrice() {
        return kcPrice;
    }

    public void setKcPrice(String kcPrice) {
        this.kcPrice = kcPrice;
    }

    public String getKcStage() {
        return kcStage;
    }

    public void setKcStage(String kcStage) {
        this.kcStage = kcStage;
    }

    public String getKcTeacher() {
        return kcTeacher;
    }

    public void setKcTeacher(String kcTeacher) {
        this.kcTeacher = kcTeacher;
    }

    public String getKcName() {
        return kcName;
    }

    public void setKcName(String kcName) {
        this.kcName = kcName;
    }
}
