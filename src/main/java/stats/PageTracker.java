package stats;

import android.app.Activity;

import analytics.AnalyticsAgent;

/**
 * Page statistics of the app's own screens, by activity class name, through AnalyticsAgent.
 */
public class PageTracker {

    public static void onPageStart(Activity activity) {
        AnalyticsAgent.onPageStart(activity.getClass().getSimpleName());
        AnalyticsAgent.onResume(activity);
    }

    public static void onPageEnd(Activity activity) {
        AnalyticsAgent.onPageEnd(activity.getClass().getSimpleName());
        AnalyticsAgent.onPause(activity);
    }
}
