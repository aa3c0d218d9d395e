/*
 * Static wrappers over android.util.Log that all use one fixed tag, at debug, info or error level,
 * some with a throwable's stack trace; String.valueOf turns a null message into "null".
 */
package util;

import android.util.Log;

/**
 * 日志工具类
 */
public class Logger {

	private static final String TAG = "KWebCache";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String msg, Throwable e) {
		Log.d(TAG, String.valueOf(msg), e);
	}

	public static void logError(String msg, Throwable e) {
		Log.e(TAG, String.valueOf(msg), e);
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
