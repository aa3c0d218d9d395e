/*
 * Keeps a process-wide list of network change listeners, created on the first registration; null
 * listeners are ignored.
 */
package app.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听器注册表
 * 
 */
public class ListenerRegistry {

	public static List<NetworkListener> listeners;
	
	/**
	 * 添加网络变化监听器
	 * 
	 * @param listener
	 */
	public static void addListener(NetworkListener listener) {
		if (listener == null) {
			return;
		}
		if (listeners == null) {
			listeners = new ArrayList<NetworkListener>();
		}
		listeners.add(listener);
	}

	
}
