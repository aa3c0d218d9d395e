/*
 * Answers connectivity questions about the active network the ConnectivityManager reports: whether
 * it is available, whether it is connected, whether it is Wi-Fi, and a coarse network type. Each
 * method queries afresh and treats a missing manager or no active network as offline.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import net.telrorex.NetworkType;

/**
 * 网络工具类
 */
public class NetworkUtils {

	/**
	 * Null when the system has no connectivity service or no active network; every public method
	 * checks for this.
	 */
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network can be available but not yet connected, so this can be true while isConnected
		// is false.
		return info != null && info.isAvailable();
	}

	/**
	 * 网络是否已连接
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否是WIFI连接
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 获取当前网络类型，未连接时为TYPE_DISCONNECT
	 */
	public static NetworkType getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return NetworkType.TYPE_DISCONNECT;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.TYPE_WIFI;
		}
		// Connected networks that are neither Wi-Fi nor mobile are reported as TYPE_UNKNOWN.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetworkType.TYPE_UNKNOWN;
		}
		String extra = info.getExtraInfo();
		// A mobile network whose extra info contains "wap" in any letter case is reported as
		// TYPE_WAP before the subtype is checked; for example, "net.WAP" matches even on LTE.
		if (!TextUtils.isEmpty(extra) && extra.toLowerCase().contains("wap")) {
			return NetworkType.TYPE_WAP;
		}
		// Each subtype maps to a generation: GPRS, EDGE, CDMA, 1xRTT and iDEN give 2G; UMTS, the
		// EVDO and HSPA variants and eHRPD give 3G; LTE gives 4G; any other subtype gives
		// TYPE_UNKNOWN.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetworkType.TYPE_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return NetworkType.TYPE_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NetworkType.TYPE_4G;
		default:
			return NetworkType.TYPE_UNKNOWN;
		}
	}
}
