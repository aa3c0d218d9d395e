/*
 * Keeps two strings in a private SharedPreferences file: the unsent log and the time of the last
 * successful send.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 埋点日志的本地存储
 */
public class ReportPrefs {

	private static final String PREFS_NAME = "report_prefs";
	private static final String KEY_REPORT_LOG_NEW = "report_log_new";
	private static final String KEY_REPORT_LOG_END_TIME = "report_log_end_time";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 未上报的埋点日志(JSON数组)
	 */
	public static String getReportLogNew(Context context) {
		// Returns "" when nothing has been stored yet.
		return prefs(context).getString(KEY_REPORT_LOG_NEW, "");
	}

	public static void setReportLogNew(Context context, String value) {
		// apply updates the in-memory value at once and writes to disk in the background, so a
		// read right after sees the new value.
		prefs(context).edit().putString(KEY_REPORT_LOG_NEW, value).apply();
	}

	/**
	 * 最后一次上报成功的时间
	 */
	public static String getReportLogEndTime(Context context) {
		return prefs(context).getString(KEY_REPORT_LOG_END_TIME, "");
	}

	public static void setReportLogEndTime(Context context, String value) {
		prefs(context).edit().putString(KEY_REPORT_LOG_END_TIME, value).apply();
	}
}
