/*
 * Turns on web-resource caching and keeps it refreshed. init cancels any earlier polling and
 * requires both switches to be true. It then applies the configuration once at once and schedules
 * the same call on an RxJava interval. Each run flips the intercept switch, fills CacheConfig,
 * empties the module pool and starts CacheUpdateChecker on its own thread. It then records the
 * check time in the interceptor's history. Calling init again replaces the schedule, because the
 * old subscription is unsubscribed before a new one is made.
 */
package app.update;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import util.Logger;
import web.cache.WebResourceInterceptor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 缓存初始化入口
 */
public class CacheInitializer {

	/**
	 * The one live polling schedule; kept so a repeat init can cancel it before creating another.
	 */
	private static Subscription pollSubscription;

	public static void enableInterceptSwitch() {
		CacheConfig.interceptEnabled = true;
	}

	public static void disableInterceptSwitch() {
		CacheConfig.interceptEnabled = false;
	}

	/**
	 * @param configCheckUrl
	 *            检查配置文件快照的连接地址
	 * @param isDebug
	 *            当前是否是debug模式
	 * @param common_webview_upgrade
	 *            公共拦截开关是否开启 为true就是开启
	 * @param pub_old_webview_file_upgrade
	 *            旧的公共拦截开关是否开启 为true就是开启
	 */
	public static void init(final Context context, final String configCheckUrl,
			final Boolean isDebug,
			final Boolean common_webview_upgrade,
			final Boolean pub_old_webview_file_upgrade) {

		// Sets a browser-compatible hostname verifier on the default Apache SSL socket factory
		// before any request is made.
		try {
				SSLSocketFactory socketFactory = SSLSocketFactory
						.getSocketFactory();
				socketFactory.setHostnameVerifier(new BrowserCompatHostnameVerifier());

			// Without this, each repeat init call would add another schedule, and checks would run
			// several times per interval.
			if (pollSubscription != null) {
				pollSubscription.unsubscribe();
			}
			// 如果这两个开关都没开起来,就不执行
			if (common_webview_upgrade && pub_old_webview_file_upgrade) {
				if (isDebug) {
					// Assigned before the interval is built, so debug runs poll every 60 seconds
					// instead of 1800.
					CacheConfig.pollIntervalSeconds = 60l;
				}
				// Runs once right away, since Observable.interval emits its first tick only after
				// one full period.
				applyCacheConfig(context, null, configCheckUrl, isDebug,
						common_webview_upgrade,
						common_webview_upgrade);
				pollSubscription = Observable
						.interval(CacheConfig.pollIntervalSeconds,
								TimeUnit.SECONDS)
						.doOnUnsubscribe(new Action0() {
							@Override
							public void call() {
								Logger.log("init 被重新调用，所有取消之前的订阅以重新订阅");
							}
						}).subscribe(new Action1<Long>() {
							@Override
							public void call(Long tick) {
								Logger.log("init 执行");
								// The tick number is ignored; every tick repeats the same setup
								// with the arguments captured from init.
								applyCacheConfig(context, null, configCheckUrl,
										isDebug, common_webview_upgrade,
										common_webview_upgrade);

							}
						});
			} else {
				Logger.log("init 不执行，因为开关没有完全开启");
			}
		} catch (Throwable e) {
			Logger.log("init 执行异常", e);
		}
	}

	private static void applyCacheConfig(Context context, String rootPath,
			String configCheckUrl, Boolean isDebug,
			Boolean common_webview_upgrade,
			Boolean pub_old_webview_file_upgrade) {
		if (!common_webview_upgrade) {
			Logger.log("网络缓存开关没有开启,本次缓存更新忽略");
			disableInterceptSwitch();
			return;
		}

		if (!pub_old_webview_file_upgrade) {
			Logger.log("本地缓存开关没有开启,本次缓存更新忽略");
			disableInterceptSwitch();
			return;
		}
		enableInterceptSwitch();
		Logger.log("KWEB CHACHE 拦截开关已经开启");

		try {
			if (null == context) {
				throw new Exception("You can't set context to NULL!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (TextUtils.isEmpty(configCheckUrl)) {
				throw new Exception("You can't set empty configCheckUrl!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both callers pass null, so resolveRootPath always builds the default directory here.
		rootPath = resolveRootPath(context, rootPath);
		Logger.log("root Path is===>" + rootPath);
		CacheConfig.rootPath = rootPath;
		CacheConfig.configCheckUrl = configCheckUrl;
		CacheConfig.settingFilePath = CacheConfig.rootPath + File.separator
				+ "setting";
		CacheConfig.appContext = context.getApplicationContext();
		CacheConfig.recordHistory = isDebug;
		// Modules are cleared before the asynchronous check so that only modules registered by
		// this run remain.
		ModulePool.getInstance().clearModules();
		CacheUpdateChecker.getInstance().checkUpdateAsync(
				CacheConfig.appContext, true);
		// 记录更新时间
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Formats the current time, such as "2020-01-01 12:00:00", and stores it as a history
		// entry with a label instead of a module.
		String dateLastTime = simpleDateFormat.format(Long.valueOf(System
				.currentTimeMillis()));
		WebResourceInterceptor.getInstance().recordInterception(dateLastTime,
				"最近检查配置文件时间");

	}

	/**
	 * Returns the given path unchanged if it is non-empty. Otherwise the base is the external
	 * files directory when storage is mounted or not removable, and the internal files directory
	 * in every other case. "public" is appended, giving for example "<filesDir>/public".
	 */
	private static String resolveRootPath(Context context, String rootPath) {
		if (TextUtils.isEmpty(rootPath)) {
			StringBuffer sRootPath = new StringBuffer();
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					|| !Environment.isExternalStorageRemovable()) {
				sRootPath.append(context.getExternalFilesDir(null));
			} else {
				// 使用内部文件目录
				sRootPath.append(context.getFilesDir());
			}
			sRootPath.append(File.separator).append("public");
			rootPath = sRootPath.toString();
			Logger.log("获取到的跟路径是1:" + rootPath);
		} else {
			Logger.log("获取到的跟路径是2:" + rootPath);
		}
		return rootPath;
	}

}
