/*
 * Passes each connectivity broadcast on to the registered NetworkListener instances. The network
 * type is computed once and given to every non-null listener, and nothing happens when the
 * registry list is null.
 */
package com.quarinex.hhc.updater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.callback.ListenerRegistry;
import app.callback.NetworkListener;

import util.Logger;
import util.NetworkUtils;

import net.telrorex.NetworkType;

public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("网络发生变化！！！！");
        NetworkType nType = NetworkUtils.getNetworkType(context);
        if (ListenerRegistry.listeners != null) {
            for (NetworkListener listener : ListenerRegistry.listeners) {
                if (listener != null) {
                    listener.onNetworkChanged(nType);
                }
            }
        }
    }
}
