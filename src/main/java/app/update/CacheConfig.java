/*
 * Process-wide static settings that CacheInitializer writes and the update and interception code
 * reads; no field here is guarded by a lock.
 */
package app.update;

import android.content.Context;

/**
 * 缓存配置类
 */
public class CacheConfig {

	/**
	 * 模块文件存放根目录
	 */
	public static String rootPath;

	public static String settingFilePath;

	/**
	 * 缓存更新检测
	 */
	public static String configCheckUrl;

	/**
	 * 是否开启缓存拦截
	 */
	public static Boolean interceptEnabled = false;

	public static Boolean recordHistory = false;

	/**
	 * 30 * 60 = 1800 seconds; init sets it to 60 when running in debug mode.
	 */
	public static long pollIntervalSeconds = 30 * 60;

	public static Context appContext;

}
