/*
 * Plain data holder for one session's details: a token, an IP, a user id and type, and several
 * link and name strings. It has no constructor or logic of its own, so every field starts null and
 * holds only what a caller sets. Nothing here checks a field or relates one field to another, and
 * each getter returns the field exactly as it was last set.
 */
package app.model.session;

public class SessionInfo {
    /**
     * token
     */
    private String token;

    private String commercialname;

    /**
     * IP
     */
    private String ip;

    /**
     * accessterminal
     */
    private String accessterminal;

    /**
     * uid
     */
    private String uid;

    /**
     * utype
     */
    private String utype;

    /**
     * linktype
     */
    private String linktype;

    /**
     * linkcontentid
     */
    private String linkcontentid;

    /**
     * upperkey
     */
    private String upperkey;

    /**
     * secondtype
     */
    private String secondtype;

    /**
     * linkName
     */
    private String linkName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCommercialname() {
        return commercialname;
    }

    public void setCommercialname(String commercialname) {
        this.commercialname = commercialname;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAccessterminal() {
        return accessterminal;
    }

    public void setAccessterminal(String accessterminal) {
        this.accessterminal = accessterminal;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public String getLinktype() {
        return linktype;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }

    public String getLinkcontentid() {
        return linkcontentid;
    }

    public void setLinkcontentid(String linkcontentid) {
        this.linkcontentid = linkcontentid;
    }

    public String getUpperkey() {
        return upperkey;
    }

    public void setUpperkey(String upperkey) {
        this.upperkey = upperkey;
    }

    public String getSecondtype() {
        return secondtype;
    }

    public void setSecondtype(String secondtype) {
        this.secondtype = secondtype;
    }

    /**
     * This is the only field whose accessors use camel case (getLinkName and setLinkName), so code
     * that maps this class by property name sees linkName while all the other properties stay
     * lower case.
     */
    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }
}
