/*
 * Answers WebView resource requests from module files on disk. Registered modules are searched by
 * URL, and hits are cached by URL. A hit becomes a response built from the local file with the
 * recorded mime type and encoding. It registers modules, resolves their files, and keeps an
 * optional history of interceptions and status notes, capped at 1000 entries.
 */
package web.cache;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import app.update.CacheConfig;
import app.meta.ModuleMeta;
import app.meta.ResourceMeta;
import util.Logger;
import util.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WebResourceInterceptor {

	/**
	 * Module metadata keyed by module name; a later registration under the same name replaces the
	 * earlier one.
	 */
	private HashMap<String, ModuleMeta> metaMap = new HashMap<String, ModuleMeta>();
	/**
	 * Cache of URL to resolved resource. A hit is returned without consulting metaMap again; it is
	 * emptied whenever a module is registered.
	 */
	private HashMap<String, ResourceMeta> resolvedResources = new HashMap<String, ResourceMeta>();
	private static WebResourceInterceptor instance;
	private Map<String, String> headers;

	/**
	 * 拦截历史记录
	 */
	private List<Map<String, String>> interceptHistory;

	public List<Map<String, String>> getInterceptHistoryList() {
		if (interceptHistory == null) {
			interceptHistory = new ArrayList<Map<String, String>>();
		}
		return interceptHistory;
	}

	private WebResourceInterceptor() {
	}

	public static WebResourceInterceptor getInstance() {
		if (instance == null) {
			instance = new WebResourceInterceptor();
		}
		return instance;
	}

	public HashMap<String, ModuleMeta> getMetaMap() {
		return metaMap;
	}

	/**
	 * 注册模块
	 */
	public void registerModule(String moduleName, ModuleMeta meta) {
		// Empty names and null metadata are ignored without logging.
		if (TextUtils.isEmpty(moduleName) || null == meta) {
			return;
		}

		metaMap.put(moduleName, meta);
		// Cleared so that no URL keeps resolving to a resource from a module version that has been
		// replaced.
		resolvedResources.clear();
		Logger.log("恭喜," + "加载模块" + moduleName + " 版本" + meta.getVersion() + "成功啦");
	}

	/**
	 * 判断资源列表中是否包含指定的对象，若包含，则返回本地资源的响应，否则返回空
	 */
	public WebResourceResponse interceptLocalResource(String url) {
		// Stays null when no local file applies, which lets the WebView load the URL normally.
		WebResourceResponse webResourceResponse = null;
		if (!TextUtils.isEmpty(url)) {
			ResourceMeta resourceMeta = findResource(url);
			if (resourceMeta != null) {
				String localResourcePath = resolveLocalPath(resourceMeta);

				if (null != localResourcePath) {
					File localResourceFile = new File(localResourcePath);
					Logger.log("hhhhhhhh" + url + "发现本地资源本地路径为:"
							+ localResourcePath);
					Logger.log("hhhhhhh" + "  " + url + "MINE是:"
							+ resourceMeta.getMime() + "编码是:"
							+ resourceMeta.getEncoding());

					if (!TextUtils.isEmpty(localResourcePath)
							&& localResourceFile.exists()) {
						try {
							if (headers == null) {
								headers = new HashMap<String, String>();
								headers.put("Access-Control-Allow-Origin", "*");
							}
							FileInputStream stream = new FileInputStream(
									localResourceFile);
							// json资源不拦截
							if (resourceMeta.getMime().contains(".json")) {
								stream.close();
							} else {
								Logger.log("hhhhhhhh" + url
										+ "返回本地资源，没有加上跨域设置");
								// The open stream is handed to the response, so it is not closed
								// here.
								webResourceResponse = new WebResourceResponse(
										resourceMeta.getMime(),
										resourceMeta.getEncoding(), stream);
								recordInterception(url, resourceMeta.getModule());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Logger.log("hhhhhhhh" + url + "此资源实际已经不存在");
					}
				}
			}
		}
		return webResourceResponse;

	}

	private ResourceMeta findResource(String localUrl) {
		localUrl = UrlUtils.normalizeUrl(localUrl);
		try {
			// Only .html or .htm URLs lose their query; for example "a/index.html?id=1" becomes
			// "a/index.html". Other URLs keep the query when they are looked up.
			if (localUrl.contains(".html?") || localUrl.contains(".htm?")) {
				Logger.log("hhhhhhhh" + localUrl + "处理之前");
				localUrl = localUrl.substring(0, localUrl.indexOf("?"));
				Logger.log("hhhhhhhh" + localUrl + "处理后是:" + localUrl);
			}
		} catch (Throwable e) {
			Logger.log("处理URL异常", e);
		}
		ResourceMeta result = resolvedResources.get(localUrl);
		// On a miss, modules are tried in HashMap order and the first match wins. A result without
		// a module name takes the map key. Misses are not cached, so they are searched again each
		// time.
		if (result == null) {
			Iterator<String> its = metaMap.keySet().iterator();
			while (its.hasNext()) {
				String key = its.next();
				ModuleMeta meta = metaMap.get(key);
				if (meta != null) {
					result = meta.findResource(localUrl);
					if (result != null) {
						if (TextUtils.isEmpty(result.getModule())) {
							result.setModule(key);
						}
						resolvedResources.put(localUrl, result);
						return result;
					}
				}
			}
		} else {
			return result;
		}
		return null;
	}

	/**
	 * 生成本地资源的路径
	 */
	private String resolveLocalPath(ResourceMeta resourceMeta) {
		// Builds "<rootPath>/<module>/<filename>"; it is non-null whenever resourceMeta is
		// non-null.
		String result = null;
		if (resourceMeta != null) {
			StringBuffer sb = new StringBuffer(CacheConfig.rootPath);
			sb.append(File.separator).append(resourceMeta.getModule());
			sb.append(File.separator).append(resourceMeta.getFilename());
			result = sb.toString();

		}
		return result;
	}

	/**
	 * Records only when recordHistory is on, which init ties to debug mode. Entries go to index 0,
	 * newest first. Once 1000 are stored new ones are dropped rather than replacing old ones.
	 * Callers also pass status notes in place of a URL and module.
	 */
	public void recordInterception(String url, String module) {
		if (CacheConfig.recordHistory) {
			if (interceptHistory == null) {
				interceptHistory = new ArrayList<Map<String, String>>();
			}
			if (interceptHistory.size() < 1000) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("url", url);
				item.put("module", module);
				interceptHistory.add(0, item);
			}
		}
	}

}
