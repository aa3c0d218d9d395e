/*
 * Deletes a module's directory, optionally with its sibling ".zip" archive, under
 * CacheConfig.rootPath. Each delete first checks that the resolved path stays inside that root, so
 * a name that climbs out deletes nothing.
 */
package web.cache;

import android.text.TextUtils;

import app.update.CacheConfig;
import util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 缓存清理器
 */
public class CacheCleaner {

	private static CacheCleaner instance;

	private CacheCleaner() {
	}

	public static CacheCleaner getInstance() {
		if (instance == null) {
			instance = new CacheCleaner();
		}
		return instance;
	}

	public void deleteModuleWithZip(String moduleName) {
		if (!TextUtils.isEmpty(moduleName)) {
			final String localModulePath = CacheConfig.rootPath + File.separator
					+ moduleName;
			if (!isInsideRoot(new File(localModulePath))) {
				return;
			}
			// 同时删除缓存的zip包
			final String zipPath = localModulePath + ".zip";
			FileUtils.deleteFile(new File(localModulePath));
			FileUtils.deleteFile(zipPath);
		}
	}

	/**
	 * Canonical paths resolve ".." and links. Example: root "/x/public" and module "../other" give
	 * "/x/other", which lacks the "/x/public/" prefix, so the result is false. The added separator
	 * stops a sibling such as "/x/public2" from matching. An IOException also yields false.
	 */
	private static boolean isInsideRoot(File file) {
		try {
			String root = new File(CacheConfig.rootPath + File.separator)
					.getCanonicalPath();
			if (!root.endsWith(File.separator)) {
				root = root + File.separator;
			}
			return file.getCanonicalPath().startsWith(root);
		} catch (IOException e) {
			return false;
		}
	}
	
	public void deleteModuleDir(String moduleName) {
		if (!TextUtils.isEmpty(moduleName)) {
			final String localModulePath = CacheConfig.rootPath + File.separator
					+ moduleName;
			if (!isInsideRoot(new File(localModulePath))) {
				return;
			}
			FileUtils.deleteFile(new File(localModulePath));
		}
	}
}
