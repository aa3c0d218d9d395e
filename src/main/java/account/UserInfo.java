/*
 * Mutable bean for the signed-in account, with one getter and setter per field; a new instance has
 * every field null. The underscore names such as org_name and qrcode_url carry through to the
 * getter names, so they are the property names fastjson writes and reads when AccountManager
 * stores the account.
 */
package account;

public class UserInfo {
    private String org_name;
    private String org_icon;
    /**
     * token and bid are the two fields AccountManager.isLogin checks, and both must be non-empty
     * for the account to count as logged in.
     */
    private String token;
    private String phone;
    private String bid;
    private String category;
    private String qrcode_url;
    private String username;
    private String weixin;

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getOrg_icon() {
        return org_icon;
    }

    public void setOrg_icon(String org_icon) {
        this.org_icon = org_icon;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
