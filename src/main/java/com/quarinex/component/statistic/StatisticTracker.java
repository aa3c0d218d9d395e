/*
 * Static helpers that forward page and event tracking to the track client held by
 * AppInternal.instance. Every method first checks that the instance and its client exist and
 * otherwise does nothing or returns null, so callers need no guard of their own. A page opened by
 * trackPoint is closed by flush with a non-null point, which calls endPage before flushing.
 */
package com.quarinex.component.statistic;

import api.AppInternal;

import android.text.TextUtils;

public class StatisticTracker {

    public static void trackPoint(ReportPoint point) {
        if (AppInternal.instance != null && AppInternal.instance.getTrackClient() != null && point != null) {
            AppInternal.instance.getTrackClient().startPage(point.getPageId(), point.getEventId(), point.getRepoParam(), point.getBussinessType());
        }
    }

    public static void flush(ReportPoint point) {
        if(AppInternal.instance != null && AppInternal.instance.getTrackClient() != null) {
            if (point != null) {
                AppInternal.instance.getTrackClient().endPage();
            }
            AppInternal.instance.getTrackClient().flush();
        }
    }

    public static void trackEvent(String op) {
        if (AppInternal.instance != null && AppInternal.instance.getTrackClient() != null) {
            AppInternal.instance.getTrackClient().trackParam(op, null);
        }
    }

    public static void trackEventWithData(String op, String data) {
        if (AppInternal.instance != null && AppInternal.instance.getTrackClient() != null) {
            AppInternal.instance.getTrackClient().trackParam(data, null);
        }
    }

    /**
     * Returns null without touching the client when tracking is unavailable or eventId is null or
     * empty.
     */
    public static ReportPoint getReportPoint(String eventId) {
        if (AppInternal.instance == null || AppInternal.instance.getTrackClient() == null || TextUtils.isEmpty(eventId))
            return null;
        return AppInternal.instance.getTrackClient().getReportPoint(eventId);
    }
}
