/*
 * Builds analytics events and hands them both to AnalyticsAgent and to TrackUploader, which
 * queues, caches and posts them. The Builder requires appId and platformId, sets the uploader's
 * global debug flag, and can trigger a login event when the tracker is constructed. startPage
 * stores the event it reports in lastEvent and marks the page active; trackParam then copies that
 * page's fields into each click event until endPage clears the flag. trackLogin and trackEvent
 * stand alone and read the current user id and location on every call.
 */
package app.track.api;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.quarinex.component.statistic.ReportPoint;
import com.quarinex.framework.exception.KidException;

import api.AppInternal;

import app.track.constant.TrackTypes;
import app.track.event.TrackEvent;
import app.track.factory.EventFactory;
import app.track.upload.TrackUploader;

import analytics.AnalyticsAgent;

public class ReportTrackerImpl implements ReportTracker {
    private Context context;
    private ArrayMap<String, ReportPoint> reportPoints;
    private String reserved;
    private String guid;
    private String channel;
    private String appId;
    private String platformId;

    private String pageLevelId;
    private String viewId;
    private String viewParam;

    /**
     * Holds the start event from the latest startPage. endPage does not clear it, so trackParam
     * keeps reporting after a page ends, only without page fields.
     */
    TrackEvent lastEvent = null;

    /**
     * True between startPage and endPage. It decides whether trackParam copies the page fields of
     * lastEvent or leaves them blank.
     */
    Boolean pageActive = false;

    private ReportTrackerImpl(Builder builder) {
        context = builder.context;

        platformId = builder.platformId;
        appId = builder.appId;
        guid = builder.guid;
        channel = builder.channel;
        reportPoints = builder.reportPoints;


        pageLevelId = builder.pageLevelId;
        viewId = builder.viewId;
        viewParam = builder.viewParam;
        // A non-empty page level id from the builder makes the new tracker report a login event at
        // once, before any page is started.
        if (!TextUtils.isEmpty(pageLevelId)) {
            trackLogin(pageLevelId, viewId, viewParam);
        }
    }

    /**
     * Any exception while reading the signed-in account, such as when none is present, yields
     * null, so events still go out with an empty user id.
     */
    private String currentUserId() {
        try {
            return AppInternal.instance.getAuthAccount().getUid();
        } catch (Exception e) {
            return null;
        }
    }

    private String currentLocation() {
        try {
            return AppInternal.instance.getAuthAccount().getLocation();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void trackLogin(String pageLevelId, String viewId, String bizType) {
        AnalyticsAgent.setDebugMode(false);
        AnalyticsAgent.setDebugFlag(false);
        AnalyticsAgent.setScenarioType(context, AnalyticsAgent.ScenarioType.E_UM_NORMAL);
        TrackEvent event = EventFactory.getInstance(context, channel, guid).newEvent(TrackTypes.TYPE_LOGIN, bizType, pageLevelId, viewId, "", currentLocation());
        event.setUserid(currentUserId());
        event.setPlatformid(platformId);
        event.setAppid(appId);
        // This only queues the event; TrackUploader decides on its worker thread whether to post
        // it now.
        TrackUploader.report(context, event);
    }

    @Override
    public void startPage(String pageLevelId, String viewId, String viewParam, String bizType) {
        AnalyticsAgent.onPageStart(viewId);
        AnalyticsAgent.onResume(context);

        // Kept so that later trackParam and endPage calls can reuse its view id, page level id,
        // biz type, view param and user id.
        lastEvent = EventFactory.getInstance(context, channel, guid).newEvent(TrackTypes.TYPE_START, bizType, pageLevelId, viewId, viewParam, currentLocation());
        lastEvent.setUserid(currentUserId());
        lastEvent.setPlatformid(platformId);
        lastEvent.setAppid(appId);

        TrackUploader.report(context, lastEvent);
        pageActive = true;
    }

    @Override
    public void endPage() {
        // Before any startPage there is no view id to end, but onPause is still sent.
        if (lastEvent != null) {
            AnalyticsAgent.onPageEnd(lastEvent.getViewid());
        }
        AnalyticsAgent.onPause(context);
        pageActive = false;
    }

    @Override
    public void trackParam(String clickId, String clickParam) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // The click parameter goes to AnalyticsAgent under the fixed key param, even when nothing
        // is sent to TrackUploader below.
        map.put("param", clickParam);
        AnalyticsAgent.onEvent(context, clickId, map);
        // 页面未激活时不带页面信息
        if (lastEvent != null) {
            TrackEvent event;
            if (pageActive) {
                event = EventFactory.getInstance(context, channel, guid).newEvent(TrackTypes.TYPE_EVENT, lastEvent.getBiztype(), lastEvent.getPagelevelid(), lastEvent.getViewid(), lastEvent.getViewparam(), clickId, clickParam, currentLocation());
            } else {
                event = EventFactory.getInstance(context, channel, guid).newEvent(TrackTypes.TYPE_EVENT, "", "", "", "", clickId, clickParam, currentLocation());
            }

            // The user id is the one captured at the last startPage, not the current account's, so
            // a login change in between is not reflected here.
            event.setUserid(lastEvent.getUserid());
            event.setPlatformid(platformId);
            event.setAppid(appId);
            TrackUploader.report(context, event);
        }

    }


    @Override
    public void flush() {
        // Queues a pass that posts every cached event regardless of the count and time limits.
        TrackUploader.flush(context);
    }

    @Override
    public void trackEvent(String bizType, String pagelevelid, String viewid, String viewparam, String clickid, String clickparam) {
        // Unlike trackParam, this needs no prior startPage and leaves lastEvent and pageActive
        // untouched.
        TrackEvent event = EventFactory.getInstance(context, channel, guid).newEvent(TrackTypes.TYPE_EVENT, bizType, pagelevelid, viewid, viewparam, clickid, clickparam, currentLocation());
        event.setUserid(currentUserId());
        event.setPlatformid(platformId);
        event.setAppid(appId);
        TrackUploader.report(context, event);
    }

    @Override
    public ReportPoint getReportPoint(String key) {
        return reportPoints == null ? null : reportPoints.get(key);
    }

    @Override
    public void attachReportPoint(Intent intent, ReportPoint point) {
        if (intent != null && point != null) {
            intent.putExtra("key_page_point", point);
        }
    }


    public static class Builder {
        private Context context;

        private String platformId;
        private String appId;
        private String guid;
        private String channel;


        private String pageLevelId;
        private String viewId;
        private String viewParam;

        private Boolean debug;

        private ArrayMap<String, ReportPoint> reportPoints;

        /**
         * A null context fails fast. The application context is kept instead of the one passed, so
         * the tracker and the shared EventFactory hold no Activity.
         */
        public Builder(Context context) {
            if (context == null) {
                throw new KidException("context == null");
            }
            this.context = context.getApplicationContext();
        }

        public Builder setPlatformId(String platformId) {
            this.platformId = platformId;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setGuid(String guid) {
            this.guid = guid;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDebug(Boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setReportPoints(ArrayMap<String, ReportPoint> reportPoints) {
            this.reportPoints = reportPoints;
            return this;
        }

        public Builder setPageLevelId(String pageLevelId) {
            this.pageLevelId = pageLevelId;
            return this;
        }

        public Builder setViewId(String viewId) {
            this.viewId = viewId;
            return this;
        }

        public Builder setViewParam(String viewParam) {
            this.viewParam = viewParam;
            return this;
        }

        public ReportTrackerImpl build() {
            // debugMode is static, so this sets it for every tracker and upload in the process,
            // and it does so even when the checks below then throw. A null debug leaves it null,
            // which report treats as false.
            TrackUploader.debugMode = debug;
            if (TextUtils.isEmpty(appId)) {
                throw new KidException("appid is must!");
            }
            if (TextUtils.isEmpty(platformId)) {
                throw new KidException("platformid is must!");
            }

            return new ReportTrackerImpl(this);
        }
    }
}
