/*
 * Describes a comment or reply author as a plain bean: uid, nickname, photo, sex, type code and
 * type name. ReplyAdapter reads getPhoto for the avatar and getNickname for the displayed name.
 */
package app.comment.model;

public class CommentUser {

    private String nickname;

    private String typeName;

    /**
     * sex and type are raw int codes, and this class maps neither to a meaning.
     */
    private int sex;

    private String photo;

    private int type;

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_name() {
        return typeName;
    }

    public void setType_name(String typeName) {
        this.typeName = typeName;
    }

}
