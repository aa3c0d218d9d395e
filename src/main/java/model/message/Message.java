/*
 * Data holder for one message entry: text fields for its ids, title, subtitle, date and link, plus
 * a read flag and an integer type, each with a plain getter and setter.
 */
package model.message;

public class Message {

    /**
     * obj_id and id are separate fields; nothing here ties one to the other.
     */
    private String obj_id;
    private String title;
    private String subtitle;
    private String date;
    private String id;
    private String link;
    /**
     * Being primitives, have_read defaults to false and type to 0 until set, while the String
     * fields stay null.
     */
    private boolean have_read;
    private int type;

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isHave_read() {
        return have_read;
    }

    public void setHave_read(boolean have_read) {
        this.have_read = have_read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
