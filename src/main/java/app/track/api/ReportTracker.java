/*
 * Contract for reporting page visits, in-page clicks, logins and arbitrary events to the analytics
 * pipeline, plus looking up ReportPoint objects and attaching them to an Intent. In the shown
 * implementation trackParam reuses the page data of the last startPage.
 */
package app.track.api;

import android.content.Intent;

import com.quarinex.component.statistic.ReportPoint;

public interface ReportTracker {
    void trackLogin(String pagelevelid, String viewid, String bizType);   //登录埋点

    void startPage(String pageLevelId, String viewId, String viewParam, String bizType); //进入页面埋点

    void endPage();                                                        //离开页面埋点

    void trackParam(String clickId, String clickParam);                     //页面上的事件埋点

    void flush();                                                           //发送埋点

    /**
     * 页面点击触发事件
     */
    void trackEvent(String bizType, String pagelevelid, String viewid, String viewparam, String clickid, String clickparam);


    ReportPoint getReportPoint(String key);

    void attachReportPoint(Intent intent, ReportPoint point);
}
