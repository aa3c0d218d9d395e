/*
 * Collects modules by name. The map is created on the first addModule call, so getModules returns
 * null if addModule never ran. A later module with the same name replaces the earlier one.
 */
package app.update;

import app.meta.UpdateInfo.ModuleInfo;

import java.util.HashMap;
import java.util.Map;

public class ModuleCollector {
	private Map<String, ModuleInfo> modules;

	public Map<String, ModuleInfo> getModules() {
		return modules;
	}

	public void addModule(ModuleInfo module) {
		if (modules == null) {
			modules = new HashMap<String, ModuleInfo>();
		}
		if (module != null) {
			modules.put(module.getName(), module);
		}
	}
}
