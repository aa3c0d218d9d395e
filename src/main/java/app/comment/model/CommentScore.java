/*
 * Holds a comment count and four float scores (overall, course, teacher and climate) as a plain
 * bean with getters and setters. Unlike the int scores in Comment and CommentDetail, these are
 * floats, so fractional values fit.
 */
package app.comment.model;

public class CommentScore {

    private int totalComments;

    private float score;

    private float courseScore;

    private float teacherScore;

    private float climateScore;

    public int getTotal_comments() {
        return totalComments;
    }

    public void setTotal_comments(int totalComments) {
        this.totalComments = totalComments;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getCourse_score() {
        return courseScore;
    }

    public void setCourse_score(float courseScore) {
        this.courseScore = courseScore;
    }

    public float getTeacher_score() {
        return teacherScore;
    }

    public void setTeacher_score(float teacherScore) {
        this.teacherScore = teacherScore;
    }

    public float getClimate_score() {
        return climateScore;
    }

    public void setClimate_score(float climateScore) {
        this.climateScore = climateScore;
    }
}
