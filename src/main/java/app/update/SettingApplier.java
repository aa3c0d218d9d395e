/*
 * Compares the remote module list with local metadata and decides, module by module, what to serve
 * now, update or remove. A null setting loads all local modules, and a setting with no list loads
 * nothing. Deletions run before the update pool is filled.
 */
package app.update;

import android.text.TextUtils;

import app.meta.ModuleMeta;
import app.meta.UpdateInfo;
import app.meta.UpdateInfo.ModuleInfo;
import util.Logger;
import web.cache.WebResourceInterceptor;

import java.util.List;

public class SettingApplier {
	/**
	 * 将新的设置应用到系统中<BR/>
	 * (1) 如果settingModel为空，则启用本地模块集合<BR/>
	 * (2) 如果模块缺失，则加入到待更新池中<BR/>
	 * (3) 如果模块版本没有变化，则映射本地模块<BR/>
	 * 
	 * @param settingModel
	 *            线上的自己的Model
	 */
	public void applySettings(UpdateInfo settingModel) {
		if (settingModel == null) {
			Logger.log("线上settingModel为空,严格来说,不能加载本地所有模块");
			ModuleUtils.scanModules();
			WebResourceInterceptor.getInstance().recordInterception(
					"读取线上setting文件失败，所以启用本地所有模块缓存", "启用所有模块");
			return;
		}
		List<ModuleInfo> modules = null;
		try {
			// A missing data section throws here and is caught below, so no module is loaded from
			// the cache.
			modules = settingModel.getData().getModuleList();
			if (modules == null) {
				Logger.log("线上settingModel读取到了，但是没有模块，不使用缓存");
				return;
			}
		} catch (Exception e) {
			Logger.log("获取线上模块异常，不使用本地缓存", e);
			return;
		}
		// 需要加入进更新池子的模块
		ModuleCollector updateModules = new ModuleCollector();
		// 需要清理删除本地包和本地文件的模块
		ModuleCollector deleteModules = new ModuleCollector();

		// Three cases per module. With no local copy it is queued. With the same version the local
		// copy is registered. With a different version it is queued and then either deleted
		// (forseupdate == 1) or kept and registered until the update lands. Example: local "1.0",
		// remote "1.1", forseupdate 0 gives queued and 1.0 still served.
		for (ModuleInfo moduleInfo : modules) {
			ModuleMeta localModule = ModuleUtils.readMetadata(moduleInfo
					.getName());
			if (null == localModule) {
				Logger.log("本地没有模块" + moduleInfo.getName() + " 版本号:"
						+ moduleInfo.getVersion() + "因此加入到待更新池中");
				updateModules.addModule(moduleInfo);
			} else if (!TextUtils.equals(localModule.getVersion(),
					moduleInfo.getVersion())) {
				updateModules.addModule(moduleInfo);
				//强制更新时不映射老的模块，并清理此模块
				if(moduleInfo.getForseupdate()==1){
					Logger.log("网络模块" + moduleInfo.getName() + " 版本号:"
							+ moduleInfo.getVersion() + "发生变化，因为强制更新，所以不映射老的，清理此模块");
					deleteModules.addModule(moduleInfo);
				}else{
					//非强制更新时先使用本地模块
					Logger.log("网络模块" + moduleInfo.getName() + " 版本号:"
							+ moduleInfo.getVersion() + "发生变化，因为非强制更新，所以映射本地模块");
					WebResourceInterceptor.getInstance().recordInterception(
							"非强制更新，所以从本地加载此模块",
							moduleInfo.getName() + "_" + moduleInfo.getVersion());
					// 映射本地缓存,直接加入到interceptor的模块库中
					ModuleUtils.registerModule(localModule);
				}
			} else {
				Logger.log("网络模块" + moduleInfo.getName() + " 版本号:"
						+ moduleInfo.getVersion() + "没有发生变化，映射本地的");
				// 映射本地缓存,直接加入到interceptor的模块库中
				ModuleUtils.registerModule(localModule);
				WebResourceInterceptor.getInstance().recordInterception(
						"比较后没有变化，所以从本地加载此模块",
						moduleInfo.getName() + "_" + moduleInfo.getVersion());
			}
		}
		// Either map is null when no module reached it, because ModuleCollector creates its map
		// only on the first add.
		ModuleUtils.removeLocalModules(deleteModules.getModules());
		ModuleUtils.updateModuleMap(updateModules.getModules());
	}
}
