/*
 * Builds a request signature. signParams sorts parameters by key, adds the timestamp, joins them
 * as key=value pairs separated by & and passes that text to the native getNetworkKey. loadLibrary
 * has to run before any signing call, because the native method has no implementation until the
 * KWKeyUtils library is loaded.
 */
package com.quarinex.ss.util.encryption;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.getkeepsafe.relinker.ReLinker;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class KWKeyUtils {

	public static Comparator keyComparator = new KeyComparator();

	/**
	 * Every block is guarded by Boolean.FALSE, which unboxes to false, so none of them runs and
	 * construction does nothing else.
	 */
	public KWKeyUtils() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static void loadLibrary(Context context) throws Exception {
		ReLinker.loadLibrary(context, "KWKeyUtils");
	}

	public static native String getNetworkKey(String data, boolean isDebug);

	/**
	 * Example: {b=2, a=1} with timestamp 100 becomes a=1&b=2&signtimestamp=100. A null paramMap
	 * yields just signtimestamp=100. A null value is appended as the text null, and a null key
	 * throws from the comparator.
	 */
	public static String signParams(Map<String, String> paramMap, String timestamp, boolean isDebug) {
		Map<String, String> sortParam = new TreeMap<String, String>(keyComparator);

		if (paramMap != null) {
			sortParam.putAll(paramMap);
		}
		// Put after putAll, so a caller-supplied signtimestamp entry is replaced by the timestamp
		// argument.
		sortParam.put("signtimestamp", timestamp);

		StringBuilder builder = new StringBuilder();

		Set<Map.Entry<String, String>> entrys = sortParam.entrySet();
		
		for (Map.Entry<String, String> entry : entrys) {
			if (builder.length() > 0) {
				builder.append("&");
			}
			builder.append(entry.getKey());
			builder.append("=");
			builder.append(entry.getValue());
		}
		return getNetworkKey(builder.toString(), isDebug);
	}
}
