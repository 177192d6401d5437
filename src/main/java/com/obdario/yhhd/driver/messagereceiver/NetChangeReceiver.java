/*
 * A BroadcastReceiver that, between register and unregister, reports to one listener whether the
 * device is connected, reading the active network afresh each time.
 */
package com.obdario.yhhd.driver.messagereceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener whether the device is connected: once when registered, then on every
 * connectivity broadcast.
 */
public class NetChangeReceiver extends BroadcastReceiver {

    private NetChangeListener listener;

    public interface NetChangeListener {
        void onNetworkChanged(boolean isConnected);
    }

    public void register(Context context, NetChangeListener listener) {
        // The listener is set before registering because CONNECTIVITY_ACTION is sticky.
        // Registration may deliver a broadcast at once, so the listener can hear the state twice
        // at the start.
        this.listener = listener;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        listener.onNetworkChanged(isConnected(context));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
        // Cleared so that a broadcast arriving after unregistering is ignored.
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onNetworkChanged(isConnected(context));
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as disconnected.
        return info != null && info.isConnected();
    }
}
