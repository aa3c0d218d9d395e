/*
 * Carries one analytics record as string fields: when it was made, which device, app, user and
 * platform it came from, and which page, view and click it describes. EventFactory fills the
 * device, app and page fields, the tracker adds the user, platform and app ids, and TrackUploader
 * stores and posts whole lists of these through fastjson. Because fastjson maps objects by their
 * getters and setters, the accessor names here become the JSON keys, both in the locally saved
 * cache and in the uploaded body.
 */
package app.track.event;

public class TrackEvent {
    /**
     * 时间戳
     */
    private String fronttime;


    /**
     * 唯一标识
     */
    private String guid;
    /**
     * 用户ID
     */
    private String userid;

    /**
     * 平台ID
     */
    private String platform;

    /**
     * 业务类型
     */
    private String biztype;

    /**
     * 日志类型
     * 10000	启动
     * 20000	事件
     * 30000	预留
     * 40000	登录
     */
    private String logtype;

    /**
     * 页面层级标识
     */
    private String pagelevelid;

    /**
     * 	视图唯一标识
     */
    private String viewid;

    /**
     * 视图参数
     */
    private String viewparam;

    /**
     * 	事件唯一标识
     */
    private String clickid;

    /**
     * 事件参数
     */
    private String clickparam;

    /**
     * OS系统信息
     */
    private String os;

    /**
     * 分辨率
     */
    private String display;

    /**
     * 下载渠道
     */
    private String downchann;

    /**
     * 应用版本
     */
    private String appversion;

    /**
     * 设备型号
     */
    private String devicetype;

    /**
     * 网络类型
     */
    private String nettype;

    /**
     * 坐标
     */
    private String coordinate;

    /**
     * 推荐来源标识
     */
    private String hserecomKey;

    /**
     * 扩展信息
     */
    private String hseextend;

    /**
     * 曝光信息
     */
    private String hseepread;

    /**
     * Set by the tracker from its builder. It is separate from platform, which EventFactory always
     * sets to one fixed code.
     */
    private String platformid;

    /**
     * 应用id
     */
    private String appid;

    /**
     * Creation time in milliseconds as a decimal string. TrackUploader runs Long.parseLong on it
     * to order, expire and cut uploads, so it must stay numeric.
     */
    public String getFronttime() {
        return fronttime;
    }

    public void setFronttime(String fronttime) {
        this.fronttime = fronttime;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * May be null, since the tracker sets it from an account lookup that returns null on any
     * failure.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * For click events made by trackParam this is copied from the page's start event, or left
     * blank when no page is active.
     */
    public String getBiztype() {
        return biztype;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    /**
     * Holds one of the TrackTypes codes; the tracker picks the code by method, such as start for
     * startPage and login for trackLogin.
     */
    public String getLogtype() {
        return logtype;
    }

    public void setLogtype(String logtype) {
        this.logtype = logtype;
    }

    public String getPagelevelid() {
        return pagelevelid;
    }

    public void setPagelevelid(String pagelevelid) {
        this.pagelevelid = pagelevelid;
    }

    public String getViewid() {
        return viewid;
    }

    public void setViewid(String viewid) {
        this.viewid = viewid;
    }

    public String getViewparam() {
        return viewparam;
    }

    public void setViewparam(String viewparam) {
        this.viewparam = viewparam;
    }

    /**
     * Empty for start and login events; it is set only on events built with the eight-argument
     * newEvent.
     */
    public String getClickid() {
        return clickid;
    }

    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    public String getClickparam() {
        return clickparam;
    }

    public void setClickparam(String clickparam) {
        this.clickparam = clickparam;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getDownchann() {
        return downchann;
    }

    public void setDownchann(String downchann) {
        this.downchann = downchann;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Neither the tracker nor EventFactory in this code sets this field or the next two, so they
     * are serialized as null.
     */
    public String getHserecomKey() {
        return hserecomKey;
    }

    public void setHserecomKey(String hserecomKey) {
        this.hserecomKey = hserecomKey;
    }

    public String getHseextend() {
        return hseextend;
    }

    public void setHseextend(String hseextend) {
        this.hseextend = hseextend;
    }

    public String getHseepread() {
        return hseepread;
    }

    public void setHseepread(String hseepread) {
        this.hseepread = hseepread;
    }

    public String getPlatformid() {
        return platformid;
    }

    public void setPlatformid(String platformid) {
        this.platformid = platformid;
    }

    /**
     * Copied from the builder's required appId on every event the tracker creates.
     */
    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
