/*
 * Installs pending modules one at a time, always taking the head of the ModulePool's active list.
 * For each module it first looks for a bundled zip named name_version.zip and unpacks it at once.
 * Otherwise it starts an asynchronous download to rootPath/name.zip, and the callbacks either
 * install the file or record a retry. Both install paths clear the old module directory, unpack,
 * rebuild metadata, remove the module from the pool, register it and log where it came from, then
 * delete the temporary zip.
 */
package com.quarinex.hhc.updater;

import app.http.HttpHelper;
import app.meta.UpdateInfo.ModuleInfo;
import app.update.CacheConfig;
import app.update.ModulePool;
import app.update.ModuleUtils;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import util.FileUtils;
import util.Logger;
import util.ZipFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;

import web.cache.CacheCleaner;
import web.cache.WebResourceInterceptor;

public class ModuleUpdater {

	/**
	 * Loops until the pool's active list is null or empty. The bundled-stream branch removes the
	 * head module from the pool on every outcome, which is what lets the next pass reach the
	 * following module.
	 */
	public void downloadPendingModules() {
		do {
			ArrayList<ModuleInfo> list = ModulePool.getInstance()
					.getActiveModules();
			if (null == list || list.size() == 0) {
				break;
			}
			// 只消费第一个
			final ModuleInfo module = list.get(0);

			final String tmpPath = CacheConfig.rootPath;
			Logger.info(module.getName() + "模块zip开始下载,url==>"
					+ module.getDownloadURL());
			final String key = module.getName();
			final String version = module.getVersion();
			// Same path the download handler writes to, so a zip left over from an earlier run is
			// cleared before anything else happens.
			final File zipFile = new File(tmpPath, key + ".zip");
			if (zipFile.exists()) {
				zipFile.delete();
			}
			
			// The bundled asset name joins name and version: module "home" at version "3" looks
			// for home_3.zip.
			InputStream in = FileUtils.openBuiltinStream(key+"_"+version+".zip");
			if(in!=null){
			    Logger.info(key+"存在内置模块,不走下载流程");
			    installFromStream(in,module, zipFile);
			    continue;
			}
			Logger.info(key+"不存在内置模块，走下载流程");
			
			try {
				// The callbacks run later, after this method has moved on. Failures reported there
				// and exceptions thrown while starting the request both go to
				// handleDownloadFailure.
				HttpHelper.getWithLongTimeout(module.getDownloadURL(),
						new FileAsyncHttpResponseHandler(new File(tmpPath,
								module.getName() + ".zip")) {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, File data) {
								installFromFile(data,module, zipFile);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									File errorResponse) {
								handleDownloadFailure(module, zipFile);
							}
						});
			} catch (Throwable e) {
				handleDownloadFailure(module, zipFile);
			}
		} while (true);
		Logger.info("没有要更新的模块!");
	}

	/**
	 * Returns true for every input, so installFromFile unpacks any downloaded file that exists.
	 */
	private boolean checkZip(File file, ModuleInfo module) {
		return true;
	}

	/**
	 * Unpacks a bundled zip stream into rootPath/name. The module is removed from the pool on
	 * success, on IOException and on a null stream alike, so it is not offered again in this run.
	 */
	private void installFromStream(InputStream stream, ModuleInfo module, File zipFile) {
		final String key = module.getName();
		final String version = module.getVersion();
		if (null != stream) {
			CacheCleaner.getInstance().deleteModuleDir(module.getName());
			// 解压缩
			String path = CacheConfig.rootPath + File.separator + key;
			File moduleDir = new File(path);
			if (moduleDir.exists()) {
				moduleDir.delete();
			}
			// Makes sure the target directory exists before unzipStream writes into it.
			moduleDir.mkdirs();

			Logger.info("压缩包下载成功，压缩路径:" + path);
			try {
				FileUtils.unzipStream(moduleDir, stream);
				// Metadata is rebuilt before registration so the registered module sees the new
				// version and date.
				ModuleUtils.rebuildMetadata(key,
						version, module.getDate());
				// 从等待更新池中移除
				ModulePool.getInstance().removeModule(key);
				// 立即注册即生效
				ModuleUtils.registerModuleByName(key);
				// 模块记录，记录是内置模块
				WebResourceInterceptor
						.getInstance()
						.recordInterception("本次从内置模块获取此模块",
								key + "_" + version + ".zip");
			} catch (IOException e) {
				e.printStackTrace();
				Logger.error("移除待更新池中的ZIP包,模块名:" + key);
				ModulePool.getInstance().removeModule(key);
			}
		} else {
			Logger.error("压缩包下载成功,但是解析失败，从待更新池中移除，并且不重新下载");
			ModulePool.getInstance().removeModule(key);
		}
		if (zipFile.exists()) {
			Logger.info("mmmmmmmmmmmmmm下载的压缩包使用完毕，删除压缩包"
					+ zipFile.getName());
			zipFile.delete();
		}
	}
	
	/**
	 * Download counterpart of installFromStream: it unzips the file by path with ZipFileUtils. A
	 * null or missing file removes the module from the pool with no retry.
	 */
	private void installFromFile(File data, ModuleInfo module, File zipFile) {
		final String key = module.getName();
		final String version = module.getVersion();
		if (null != data && data.exists()) {
			if (checkZip(data, module)) {
				CacheCleaner.getInstance().deleteModuleDir(module.getName());
				// 解压缩
				String path = CacheConfig.rootPath + File.separator + key;
				Logger.info("压缩包下载成功，压缩路径:" + path);
				try {
					ZipFileUtils.unzip(data, path);
					ModuleUtils.rebuildMetadata(key,
							version, module.getDate());
					// 从等待更新池中移除
					ModulePool.getInstance().removeModule(key);
					// 立即注册即生效
					ModuleUtils.registerModuleByName(key);
					// 模块记录，记录是线上模块
					WebResourceInterceptor
							.getInstance()
							.recordInterception("本次从线上下载获取此模块",
									key + "_" + version + ".zip");
				} catch (IOException e) {
					e.printStackTrace();
					Logger.error("移除待更新池中的ZIP包,模块名:" + key);
					ModulePool.getInstance().removeModule(key);
				}
			}
		} else {
			Logger.error("压缩包下载成功,但是解析失败，从待更新池中移除，并且不重新下载");
			ModulePool.getInstance().removeModule(key);
		}
		if (zipFile.exists()) {
			Logger.info("mmmmmmmmmmmmmm下载的压缩包使用完毕，删除压缩包"
					+ zipFile.getName());
			zipFile.delete();
		}
	}

	/**
	 * Bumps the retry count in the pool instead of removing the module, and discards any partial
	 * zip.
	 */
	private void handleDownloadFailure(ModuleInfo module, File zipFile) {
		ModulePool.getInstance().increaseRetry(module.getName());
		Logger.error("压缩包下载异常,重新放置到最后");
		if (zipFile.exists()) {
			Logger.info("mmmmmmmmmmmmmm下载的压缩包没有成功，删除压缩包"
					+ zipFile.getName());
			zipFile.delete();
		}
	}
}
