/*
 * Stand-in for the third-party page/event analytics SDK that the code calls as
 * analytics.AnalyticsAgent (a MobclickAgent-style API; no served version of that SDK has setDebugFlag).
 * It keeps the settings it is given, times page and session spans, and writes each page
 * span and event to the Android log; it sends nothing anywhere.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsAgent {

    private static final String TAG = "AnalyticsAgent";

    public enum ScenarioType {
        E_UM_NORMAL
    }

    private static boolean debugMode;
    private static boolean debugFlag;
    private static ScenarioType scenarioType = ScenarioType.E_UM_NORMAL;

    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
    private static long sessionStart;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setDebugFlag(boolean flag) {
        debugFlag = flag;
    }

    public static void setScenarioType(Context context, ScenarioType type) {
        scenarioType = type;
    }

    public static synchronized void onPageStart(String page) {
        pageStarts.put(page, System.currentTimeMillis());
    }

    public static synchronized void onPageEnd(String page) {
        Long start = pageStarts.remove(page);
        if (start != null) {
            Log.i(TAG, "page " + page + " " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    public static synchronized void onResume(Context context) {
        sessionStart = System.currentTimeMillis();
    }

    public static synchronized void onPause(Context context) {
        if (sessionStart > 0) {
            Log.i(TAG, "session " + (System.currentTimeMillis() - sessionStart) + "ms");
            sessionStart = 0;
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.i(TAG, "event " + eventId + " " + params
                + (debugMode || debugFlag ? " (" + scenarioType + ")" : ""));
    }
}
