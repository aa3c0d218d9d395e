/*
 * Keeps one shared pool of modules waiting for download, keyed by module name, and registers
 * itself for network changes when it is first created. getActiveModules picks the modules allowed
 * on the current connection, sorts them by index and stores the highest index in updateIndex.
 * increaseRetry uses that counter to push a failed module behind all others, or drops it after
 * MAX_RETRY failures. When the network comes back, a non-empty pool triggers a new update check
 * unless one is already running.
 */
package app.update;

import android.text.TextUtils;

import app.callback.NetworkListener;
import app.callback.ListenerRegistry;
import app.meta.UpdateInfo.ModuleInfo;
import util.Logger;
import util.NetworkUtils;
import net.telrorex.NetworkType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 更新模块池
 * 
 */
public class ModulePool implements NetworkListener {

	/**
	 * Created lazily by getInstance; the methods below reach the map through this field, which
	 * holds the same object as this.
	 */
	private static ModulePool instance = null;
	
	private static final int MAX_RETRY = 3;
	
	/**
	 * Shared counter of the highest index handed out, used to send failed modules to the back of
	 * the order.
	 */
	private static int updateIndex = 0;
	
	private ModulePool(){
		
	}
	
	private ConcurrentHashMap<String , ModuleInfo> modules;
	
	
	/**
	 * 获取实例
	 * @return
	 */
	public static ModulePool getInstance() {
		// init must run right after construction, because it creates the map that every other
		// method uses.
		if (instance == null) {
			instance = new ModulePool();
			instance.init();
		}

		return instance;
	}
	
	public void setUpdateModuleMap(Map<String, ModuleInfo> updateModuleMap) {
		if (updateModuleMap!=null) {
			// The pool is cleared and refilled only for a non-null map; a null map leaves the
			// current modules unchanged.
			instance.modules.clear();
			instance.modules.putAll(updateModuleMap);
		}
	}
	
	
	/**
	 * 清空模块池
	 */
	public void clearModules(){
		instance.modules.clear();
	}

	
	/**
	 * 从更新池移除模块
	 * 
	 * @param moduleName
	 */
	public void removeModule(String moduleName) {
		if(!TextUtils.isEmpty(moduleName)){
			instance.modules.remove(moduleName);
		}
		
	}
	
	/**
	 * 增加模块重试次数，超过最大重试次数则从更新池移除
	 * 
	 * @param moduleName
	 */
	public void increaseRetry(String moduleName){
		if(!TextUtils.isEmpty(moduleName)){
			ModuleInfo m = instance.modules.get(moduleName);
			int count = m.getRetry();
			int newcount = ++count;
			// With MAX_RETRY 3, a module whose stored retry is 3 reaches 4 here and is removed, so
			// three failures are retried and the fourth drops it.
			if(newcount>MAX_RETRY){
				Logger.log("超过最大重试次数，从更新池移除模块" + m.getName() + "版本号:" + m.getVersion());
				removeModule(moduleName);
			}else{
				// 如果某个模块下载失败，则被移到最后一个位置
				m.setIndex(++updateIndex);
				m.setRetry(newcount);
			}

		}
		
	}

	@Override
	public void onNetworkChanged(NetworkType networkType) {
    	// 网络变为连接状态时，重新检查
    	if(networkType != NetworkType.TYPE_DISCONNECT){
    		Logger.log( "检测到网络变化，当前为连接状态");
    		// 如果上次不是运行状态，则重新检查
			if(CacheUpdateChecker.getInstance().updating == false && modules!=null && modules.keySet() !=null && modules.keySet().size() > 0){
				CacheUpdateChecker.getInstance().checkUpdateAsync(CacheConfig.appContext, false);
			}else{
				Logger.log( "不重新检查,上次运行状态:" + CacheUpdateChecker.getInstance().updating);
				int count = 0;
				if(modules!=null && modules.keySet() !=null && modules.keySet().size() > 0){
					count = modules.size();
				}
				Logger.log( "不重新检查,上次更新池数量为:" + count +"个模块");
			}

    	}
	}
	
	private void init() {
		modules = new ConcurrentHashMap<String, ModuleInfo>();
		ListenerRegistry.addListener(this);
		
	}
	
	/**
	 * 获取当前可下载的模块
	 * 
	 * @return
	 */
	public ArrayList<ModuleInfo> getActiveModules() {
		// Returns null rather than an empty list when offline, so callers must check for null.
		if (NetworkUtils.isConnected(CacheConfig.appContext) == false) {
			return null;
		}
		ArrayList<ModuleInfo> activeModules = new ArrayList<ModuleInfo>();
		boolean isWifi = NetworkUtils.isWifi(CacheConfig.appContext);
		Set<Entry<String, ModuleInfo>> entrySet = modules.entrySet();
		for (Entry<String, ModuleInfo> entry : entrySet) {
			ModuleInfo moduleInfo = entry.getValue();// 获取模块信息
			Logger.log( " 准备下载此模块:" +
					moduleInfo.getName() + " forseupdate " + moduleInfo.getForseupdate());
			if(isWifi){
				Logger.log( " 当前是WIFI,准备下载此模块:" +
						moduleInfo.getName() + " 版本号 " + moduleInfo.getVersion());
				activeModules.add(moduleInfo);	
			}else{
				// Off WiFi, only modules with forseupdate equal to 1 are downloaded; the rest wait
				// for WiFi.
				if(moduleInfo.getForseupdate() == 1){
					Logger.log( " 当前不是WIFI,因为强制更新,准备下载此模块:" +
							moduleInfo.getName() + " 版本号 " + moduleInfo.getVersion());
					activeModules.add(moduleInfo);
				} 
			}		
		}
		// Sorting by index puts modules that failed, and so got a higher index, after the others.
		Collections.sort(activeModules);
		if(activeModules!=null && activeModules.size()>0){
			ModuleInfo last = activeModules.get(activeModules.size()-1);
			// Example: sorted indexes 0, 0, 2 set updateIndex to 2, so the next failure gives
			// index 3.
			updateIndex = last.getIndex();
		}
		
		
		return activeModules;
	}

}
