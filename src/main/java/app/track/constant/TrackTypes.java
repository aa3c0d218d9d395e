/*
 * Codes written into each event's logtype: start, event, reserved and login.
 */
package app.track.constant;

public interface TrackTypes {
    /**
     * 日志类型
     * 10000	启动
     * 20000	事件
     * 30000	预留
     * 40000	登录
     */
    String TYPE_START = "10000",
            TYPE_EVENT = "20000",
            TYPE_RESERVED = "30000",
            TYPE_LOGIN = "40000";

}
