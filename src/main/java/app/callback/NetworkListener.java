package app.callback;

import net.telrorex.NetworkType;

/**
 * 网络状态回调
 * 
 */
public interface NetworkListener {
	
	
	/**
	 * 网络变化回调
	 * 
	 * @param networkType
	 */
	void onNetworkChanged(NetworkType networkType);
}
