/*
 * Pairs statistics tracking with the span in which the fragment is both resumed and visible to the
 * user, so paged fragments report only while actually on screen. The reportStarted flag makes each
 * start, in onResume or setUserVisibleHint, match exactly one flush, in onPause or
 * setUserVisibleHint. The helper methods forward loading, login and dialog requests to the hosting
 * activity when it is a KidBaseActivity, and do nothing otherwise.
 */
package com.quarinex.component.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import url.UrlInterceptor;

import com.quarinex.component.statistic.ReportPoint;
import com.quarinex.component.statistic.StatisticTracker;

public class KidBaseFragment extends Fragment implements UrlInterceptor.InterceptorContext {
    /**
     * True between a trackPoint and its flush; it stops a point from being started or flushed
     * twice.
     */
    protected boolean reportStarted = false;// 统计限制

    @Override
    public void onResume() {
        super.onResume();
        // Starts only when the fragment is also visible; hidden pages start later, from
        // setUserVisibleHint.
        if (getUserVisibleHint() && !reportStarted) {
            reportStarted = true;
            StatisticTracker.trackPoint(getReportPoint());
            onPageActive(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (reportStarted) {
            reportStarted = false;
            StatisticTracker.flush(getReportPoint());
            onPageActive(false);
        }
    }

    /**
     * The hint can change while the fragment is already resumed, as in paged tabs. Tracking starts
     * (only while resumed) or stops here, and onResume or onPause then skip the duplicate.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (!reportStarted && isResumed()) {
                StatisticTracker.trackPoint(getReportPoint());
                onPageActive(true);
                reportStarted = true;
            }
        } else {
            if (reportStarted) {
                reportStarted = false;
                StatisticTracker.flush(getReportPoint());
                onPageActive(false);
            }
        }
    }


    private void onPageActive(boolean visible) {
    }

    public void resumeHelper() {
        if (getActivity() instanceof KidBaseActivity) {
            ((KidBaseActivity) getActivity()).resumeHelper();
        }
    }

    public void pauseHelper() {
        if (getActivity() instanceof KidBaseActivity) {
            ((KidBaseActivity) getActivity()).onRequestFinished();
        }
    }

    /**
     * Forwards to the activity's onDialogConfirm, the same path a confirmed login dialog takes.
     */
    protected void showLoginConfirm(final int eventId, final int code) {
        if (getActivity() instanceof KidBaseActivity) {
            ((KidBaseActivity) getActivity()).onDialogConfirm(eventId, code);
        }
    }

    /**
     * Forwards to the activity's onRequestResult, which passes the pair to
     * PageHelper.handleResult.
     */
    protected void gotoLogin(int eventId, int code) {
        if (getActivity() instanceof KidBaseActivity) {
            ((KidBaseActivity) getActivity()).onRequestResult(eventId, code);
        }
    }

    @Override
    public int getHostId() {
        return hashCode();
    }

    @Override
    public Context getHostContext() {
        // Null when the fragment is not attached to an activity.
        return getActivity();
    }

    protected ReportPoint getReportPoint() {
        // Looked up by class name only; unlike the activity, no intent extra is consulted.
        return StatisticTracker.getReportPoint(getClass().getName());
    }
}
