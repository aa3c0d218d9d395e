/*
 * Manages module metadata files stored at rootPath/<module>/metadata and registers the parsed
 * ModuleMeta with WebResourceInterceptor. rebuildMetadata turns a downloaded JSON array of
 * resources into a ModuleMeta object and writes it back to the same file, which is the form
 * readMetadata parses. scanModules registers every module folder under the root at startup, and
 * updateModuleMap loads the download pool and starts a ModuleUpdater when the pool has entries.
 * removeLocalModules deletes modules by their map keys.
 */
package app.update;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quarinex.hhc.updater.ModuleUpdater;

import app.meta.ModuleMeta;
import app.meta.ResourceMeta;
import app.meta.UpdateInfo.ModuleInfo;
import util.FileUtils;
import util.Logger;
import web.cache.CacheCleaner;
import web.cache.WebResourceInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 模块工具类
 * 
 */
public class ModuleUtils {

	/**
	 * Does nothing when the metadata file is missing, empty or unparsable, since readMetadata then
	 * returns null.
	 */
	public static void registerModuleByName(String moduleName) {
		ModuleMeta metadata = readMetadata(moduleName);
		if(metadata!=null){
			WebResourceInterceptor.getInstance().registerModule(metadata.getModuleName(), metadata);		
		}
	}
	
	public static void registerModule(ModuleMeta metadata) {
		if(metadata!=null){
			WebResourceInterceptor.getInstance().registerModule(metadata.getModuleName(), metadata);		
		}
	}
	
	/**
	 * 重新生成meta文件
	 * 
	 */
	public static void rebuildMetadata(String moduleName, String moduleVersion, String downloadTime) {
		try {
			StringBuffer sb = new StringBuffer();
			String targetFolder = CacheConfig.rootPath;
			// Example: rootPath "/cache" and module "news" give "/cache/news/metadata".
			sb.append(targetFolder).append(File.separator).append(moduleName).append(File.separator).append("metadata");
		    String metadataStr =  FileUtils.readFile(new File(sb.toString()));
		    Logger.log("mmmmmmmmmmmmmm线上的META信息是:" + metadataStr );
		    // The file at this point is read as a JSON array of resources, not the ModuleMeta
		    // object form.
		    List<ResourceMeta> resourceMetaList = JSON.parseArray(metadataStr, ResourceMeta.class);
		    ModuleMeta metadata = new ModuleMeta();
			metadata.setModuleName(moduleName);
			metadata.setVersion(moduleVersion);
			HashMap<String, ResourceMeta> rMap = new HashMap<String, ResourceMeta>();
			metadata.setResourceMap(rMap);
			if(resourceMetaList!=null){
				for (ResourceMeta resourceMeta : resourceMetaList) {
					resourceMeta.setModule(moduleName);
					resourceMeta.setDate(downloadTime);
					// Keys use the normalized URL from getUrl; two entries with the same
					// normalized URL keep only the later one.
					rMap.put(resourceMeta.getUrl(), resourceMeta);
				}	
			}
			String meta =  JSON.toJSONString(metadata);
			// The rebuilt metadata is written back to the path it was read from.
			FileUtils.writeFile(meta, sb.toString(),false);
			
			Logger.log( "重新生成meta文件成功");
			Logger.log( "重新生成meta文件信息是:");
			Logger.log( "META" + meta);
		} catch (Throwable e) {
			Logger.logError( "重新生成meta文件异常", e);
		}
	}

	
	/**
	 * 获取单个模块META信息映射关系
	 * 
	 * @param moduleName 模块名
	 * @return
	 */
	public static ModuleMeta readMetadata(String moduleName) {
		try {
    		if(!TextUtils.isEmpty(moduleName)){
    			StringBuffer sb = new StringBuffer();
        		String targetFolder = CacheConfig.rootPath;
        		sb.append(targetFolder).append(File.separator).append(moduleName).append(File.separator).append("metadata");
        		File metadataFile = new File(sb.toString());       		
        		String metaDataString = FileUtils.readFile(metadataFile);
        		// An empty or unreadable file yields null, the same as a blank module name.
        		if(!TextUtils.isEmpty(metaDataString)){
        			// Expects the object form written by rebuildMetadata, with moduleName, version
        			// and resourceMap.
        			ModuleMeta metaData = JSON.parseObject(metaDataString, ModuleMeta.class);
            		Logger.log( moduleName + "获取单个模块meta映射对象成功");
            		return metaData;
        		}   		
    		}   		
		} catch (Throwable e) {
			Logger.logError(moduleName + "获取单个模块meta映射获取失败", e);		
		}
		return null;
		
	}

	/**
	 * 扫描本地所有模块META信息
	 * 
	 */
	public static void scanModules() {
		StringBuffer sb = new StringBuffer();
        String targetFolder = CacheConfig.rootPath;
        sb.append(targetFolder).append(File.separator);
        File targets = new File(sb.toString());
        if (targets.exists()) {
            String targetName;
            File[] subFiles = targets.listFiles();
            for (File subFile : subFiles) {
                // Each subdirectory name is taken as a module name; plain files in the root are
                // skipped.
                if (subFile.isDirectory()) {
                    targetName = subFile.getName();
                    registerModuleByName(targetName);
                }
            }
        }
	}
	

	
	/**
	 * 删除本地模块
	 * 
	 * @param updateModuleMap
	 */
	public static void removeLocalModules(Map<String, ModuleInfo> updateModuleMap) {
		if (updateModuleMap != null) {
			Set<Entry<String, ModuleInfo>> entrySet = updateModuleMap.entrySet();
    		for (Entry<String, ModuleInfo> entry : entrySet) {
    			String moduleName = entry.getKey();
    			// Only the map keys are used; the ModuleInfo values play no part in deletion.
    			CacheCleaner.getInstance().deleteModuleWithZip(moduleName);
    			Logger.log( "删除本地模块:" + moduleName);
			}
		}
	}
	
	
	/**
	 * 设置更新模块池，有待更新模块时开始下载
	 * 
	 * @param updateModuleMap
	 */
	public static void updateModuleMap(Map<String, ModuleInfo> updateModuleMap){
		// The pool is replaced before the size check, and a null map leaves it unchanged and
		// starts no download.
		ModulePool.getInstance().setUpdateModuleMap(updateModuleMap);
		if(updateModuleMap!=null){
    		if(updateModuleMap.keySet()!=null && updateModuleMap.keySet().size()>0){
    			// A new updater is created per call, and it starts only when the map has at least
    			// one module.
    			ModuleUpdater updater = new ModuleUpdater();		
        		updater.downloadPendingModules();
    		}
    	}
	}
}
