/*
 * An immutable set of four strings that can cross an intent through Parcel. The constructor and
 * getters serve plain Java callers, and writeToParcel with CREATOR turn it into parcel data and
 * back. Any of the strings may be null, because the constructor does not check its arguments and
 * Parcel strings accept null.
 */
package com.quarinex.component.statistic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page's tracking point: page level id, view (event) id, view parameter and business type, as
 * StatisticTracker hands them to the track client's startPage. It travels in an intent as the
 * "key_page_point" extra.
 */
public class ReportPoint implements Parcelable {

    private final String pageId;
    private final String eventId;
    private final String repoParam;
    private final String bussinessType;

    public ReportPoint(String pageId, String eventId, String repoParam, String bussinessType) {
        this.pageId = pageId;
        this.eventId = eventId;
        this.repoParam = repoParam;
        this.bussinessType = bussinessType;
    }

    /**
     * The reads must keep the exact order of writeToParcel; if the two orders differ, the fields
     * are swapped silently.
     */
    private ReportPoint(Parcel in) {
        pageId = in.readString();
        eventId = in.readString();
        repoParam = in.readString();
        bussinessType = in.readString();
    }

    public String getPageId() {
        return pageId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getRepoParam() {
        return repoParam;
    }

    public String getBussinessType() {
        return bussinessType;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageId);
        dest.writeString(eventId);
        dest.writeString(repoParam);
        dest.writeString(bussinessType);
    }

    /**
     * Android's Parcelable lookup needs this static CREATOR field to rebuild the object on the
     * receiving side.
     */
    public static final Creator<ReportPoint> CREATOR = new Creator<ReportPoint>() {
        @Override
        public ReportPoint createFromParcel(Parcel in) {
            return new ReportPoint(in);
        }

        @Override
        public ReportPoint[] newArray(int size) {
            return new ReportPoint[size];
        }
    };
}
