/*
 * Plain mutable holder of the QQ, Sina Weibo and WeChat app settings, with one getter and one
 * setter per field and no checks on the values. Every field starts null and stays null until its
 * setter runs, so readers must cope with unset values.
 */
package api;

/**
 * App ids and keys of the third-party share and sign-in services (QQ, Sina Weibo, WeChat).
 */
public class ThirdPartyAccount {

    private String qqAppid;
    private String sinaAppid;
    private String sinaScope;
    private String sinaRedirectUrl;
    private String wxAppid;

    public String getQqAppid() {
        return qqAppid;
    }

    public void setQqAppid(String qqAppid) {
        this.qqAppid = qqAppid;
    }

    public String getSinaAppid() {
        return sinaAppid;
    }

    public void setSinaAppid(String sinaAppid) {
        this.sinaAppid = sinaAppid;
    }

    public String getSinaScope() {
        return sinaScope;
    }

    public void setSinaScope(String sinaScope) {
        this.sinaScope = sinaScope;
    }

    public String getSinaRedirectUrl() {
        return sinaRedirectUrl;
    }

    public void setSinaRedirectUrl(String sinaRedirectUrl) {
        this.sinaRedirectUrl = sinaRedirectUrl;
    }

    public String getWxAppid() {
        return wxAppid;
    }

    public void setWxAppid(String wxAppid) {
        this.wxAppid = wxAppid;
    }
}
