/*
 * Fetches the remote cache configuration and decides which modules to load. It sends a conditional
 * request using the saved Last-Modified and ETag values. A fresh body is saved to the setting file
 * and applied. A 304 reapplies the cached copy. Any other outcome applies null, and SettingApplier
 * then loads every local module. When fetchSetting is false it only downloads pending modules.
 * checkUpdate is synchronized, so checks started on separate threads run one after another.
 */
package app.update;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quarinex.hhc.updater.ModuleUpdater;
import com.loopj.android.http.JsonHttpResponseHandler;

import app.http.HttpHelper;
import app.meta.UpdateInfo;
import util.FileUtils;
import util.Logger;
import util.NetworkUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动更新核心类
 */
public class CacheUpdateChecker {

	private static CacheUpdateChecker instance;

	private CacheUpdateChecker() {
	}

	public static CacheUpdateChecker getInstance() {
		if (instance == null) {
			instance = new CacheUpdateChecker();
		}
		return instance;
	}

	/**
	 * Starts a new thread for every call; overlapping calls wait on checkUpdate's lock rather than
	 * running in parallel.
	 */
	public void checkUpdateAsync(final Context context, final Boolean fetchSetting) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				checkUpdate(context, fetchSetting);
			}
		}).start();
	}

	/**
	 * Set while checkUpdate runs its body. It is cleared once the request is issued, whenever the
	 * response callbacks happen to run.
	 */
	public boolean updating = false;

	/**
	 * 执行检查更新的方法<BR/>
	 * (1) 获取线上的配置的快照信息<BR/>
	 * (2) 用线上快照的配置与本地配置快照相比较<BR/>
	 * (3) 如果版本不一致，则下载更新并解压<BR/>
	 * (4) 加载模块列表中的所有模块<BR/>
	 */
	synchronized public void checkUpdate(Context context, final Boolean fetchSetting) {
		updating = true;
		if (!fetchSetting) {
			// 只有通过Zip方式才更新
			ModuleUpdater mUpdater = new ModuleUpdater();
			mUpdater.downloadPendingModules();
			updating = false;
			return;
		} else {
			// With no network the outcome matches an absent remote configuration, so all local
			// modules are loaded.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				// 无网络时按线上配置为空处理
				Logger.log("检查配置信息不存在5");
				applyRemoteSettings(null, "", "");
				updating = false;
				return;
			}
		}

		String eTag = "";
		String lastModifiedTime = "";
		try {
			// Reads the saved setting to get the validators for the conditional request. If the
			// file is missing or unparsable, both stay empty strings.
			String settingContent = FileUtils.readFile(new File(
					CacheConfig.settingFilePath));
			if (!TextUtils.isEmpty(settingContent)) {
				// Kept in a field so the 304 handlers can reapply it without reading the file
				// again.
				cachedSetting = JSON.parseObject(settingContent,
						UpdateInfo.class);
				if (null != cachedSetting) {
					lastModifiedTime = cachedSetting.getLastModifiedTime();
					eTag = cachedSetting.geteTag();
				}
			}
		} catch (Throwable e) {
			Logger.log("检查配置信息解析本地失败", e);
		}

		//传递时间戳和eTag进行检查是否更新了
		responseReceived = false;
		HttpHelper.getConditional(CacheConfig.configCheckUrl, lastModifiedTime,
				eTag, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						String eTag = "";
						String lastModified = "";
						// Header names are compared case-sensitively, so only exactly
						// "Last-Modified" and "ETag" are captured.
						for (Header header : headers) {
							if (header.getName().equals("Last-Modified")) {
								lastModified = header.getValue();
								Logger.log("Last-Modified:" + lastModified);

							} else if (header.getName().equals("ETag")) {
								eTag = header.getValue();
								Logger.log("ETag:" + eTag);
							}
						}
						if (null != response) {
							Logger.log("检查配置信息存在");
							applyRemoteSettings(response.toString(),
									lastModified, eTag);
						} else {
							Logger.log("检查配置信息不存在2");
							applyRemoteSettings(null, lastModified, "");
						}
						responseReceived = true;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Only a 304 counts as handled. Any other failure status leaves
						// responseReceived false, so onFinish falls back to loading all local
						// modules.
						if (statusCode == 304) {
							Logger.log("检查配置信息304,优先使用本地的1");
							Logger.log("responseString:" + responseString);
							new SettingApplier().applySettings(cachedSetting);
							responseReceived = true;
						}
					}

					// This overload and the next one repeat the 304 handling for failures whose
					// body was parsed as a JSON object or array.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (statusCode == 304) {
							Logger.log("检查配置信息304,优先使用本地的2");
							new SettingApplier().applySettings(cachedSetting);
							responseReceived = true;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (statusCode == 304) {
							Logger.log("检查配置信息304,优先使用本地的3");
							new SettingApplier().applySettings(cachedSetting);
							responseReceived = true;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (!responseReceived) {
							Logger.log("检查配置信息不存在4");
							applyRemoteSettings(null, "", "");
						}
					}

				});
		updating = false;
	}

	private boolean responseReceived = false;

	/**
	 * Non-empty JSON is parsed and stamped with the response validators. It overwrites the setting
	 * file, so the next check sends these values, and is then applied. A parse or write failure is
	 * only logged and nothing is applied. Empty or null input goes to applySettings(null).
	 */
	private void applyRemoteSettings(String settingJsonModel,
			String lastModified, String eTag) {
		if (!TextUtils.isEmpty(settingJsonModel)) {
			try {
				UpdateInfo settingModel = JSON.parseObject(settingJsonModel,
						UpdateInfo.class);
				settingModel.setLastModifiedTime(lastModified);
				settingModel.seteTag(eTag);
				FileUtils.writeFile(JSON.toJSONString(settingModel),
						CacheConfig.settingFilePath, false);
				new SettingApplier().applySettings(settingModel);
			} catch (Exception e) {
				Logger.log("解析线上数据并且加入到缓存中异常，因此不使用本地缓存", e);
			}
		} else {
			Logger.log("解析线上数据为空，执行compareSettings null");
			new SettingApplier().applySettings(null);
		}
	}

	UpdateInfo cachedSetting;

}
