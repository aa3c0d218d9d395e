/*
 * Holds one module's name, version and a map from resource URL to ResourceMeta, and looks up a
 * resource by exact URL key.
 */
package app.meta;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 模块元数据
 * 
 */
public class ModuleMeta {


	private String version;
	
	private String moduleName;
	
	private HashMap<String, ResourceMeta> resourceMap;
	
	public ModuleMeta(){
		
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public HashMap<String, ResourceMeta> getResourceMap() {
		return resourceMap;
	}

	public void setResourceMap(HashMap<String, ResourceMeta> resourceMap) {
		this.resourceMap = resourceMap;
	}
	
	/**
	 * 在单个模块的META信息中查找指定地址资源是否存在
	 * 
	 * @param url
	 * @return
	 */
	public ResourceMeta findResource(String url){
		// Returns null for a null or empty url, for a map that was never set, or for a URL that is
		// not a key.
		if(!TextUtils.isEmpty(url) && resourceMap!=null){
			return resourceMap.get(url);	
		}
		return null;		
	}
}
