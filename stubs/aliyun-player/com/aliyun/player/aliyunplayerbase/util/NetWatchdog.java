// Stand-in for the Aliyun player demo module's network watcher (not served): between startWatch and
// stopWatch it follows the system's connectivity broadcasts and tells its listeners when the
// network is lost, comes back, or changes between Wi-Fi and mobile data.
package com.aliyun.player.aliyunplayerbase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWatchdog {
    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    private static final int NONE = -1;

    private final Context context;
    private NetChangeListener netChangeListener;
    private NetConnectedListener netConnectedListener;
    private boolean watching;
    /** The network type last seen (ConnectivityManager.TYPE_*), NONE while there is none. */
    private int lastType = NONE;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            int before = lastType;
            lastType = currentType();
            if (lastType == before) {
                return;
            }
            if (lastType == NONE) {
                if (netChangeListener != null) netChangeListener.onNetDisconnected();
                if (netConnectedListener != null) netConnectedListener.onNetUnConnected();
                return;
            }
            if (netChangeListener != null && before == ConnectivityManager.TYPE_WIFI && lastType == ConnectivityManager.TYPE_MOBILE) {
                netChangeListener.onWifiTo4G();
            } else if (netChangeListener != null && before == ConnectivityManager.TYPE_MOBILE && lastType == ConnectivityManager.TYPE_WIFI) {
                netChangeListener.on4GToWifi();
            }
            if (netConnectedListener != null && before == NONE) {
                netConnectedListener.onReNetConnected(true);
            }
        }
    };

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext();
    }

    private int currentType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : NONE;
    }

    public void setNetChangeListener(NetChangeListener listener) {
        netChangeListener = listener;
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        netConnectedListener = listener;
    }

    public void startWatch() {
        if (watching) {
            return;
        }
        watching = true;
        lastType = currentType();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopWatch() {
        if (watching) {
            watching = false;
            context.unregisterReceiver(receiver);
        }
    }
}
