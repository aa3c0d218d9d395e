/*
 * Static readers of device facts: OS release, model, network type and screen size. Each value is
 * read fresh on every call.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import util.NetworkUtils;

/**
 * 设备信息
 */
public class DeviceInfo {

	/**
	 * 系统版本，例如 "7.1.1"
	 */
	public static String getRelease() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 网络类型，例如 "wifi"、"4g"、"disconnect"
	 */
	public static String networkType(Context context) {
		return NetworkUtils.getNetworkType(context).getValue();
	}

	/**
	 * 设备型号
	 */
	public static String getDeviceType() {
		return Build.MODEL;
	}

	/**
	 * 屏幕分辨率，宽*高，例如 "1080*1920"
	 */
	public static String screenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first and both are raw pixel counts, joined with "*".
		return dm.widthPixels + "*" + dm.heightPixels;
	}
}
