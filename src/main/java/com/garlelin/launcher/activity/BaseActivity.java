/*
 * Registers a connectivity receiver in onCreate and removes it in onDestroy. On every connectivity
 * broadcast the receiver checks the active network and calls onNetworkConnected only when that
 * network is connected, so subclasses override that hook to react. sendReport broadcasts the given
 * text under the report action.
 */
package com.garlelin.launcher.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * Base of the launcher's screens: tells each screen when the network comes up, and sends its
 * reports as broadcasts.
 */
public class BaseActivity extends Activity {

    public static final String BROADCAST_GARLELIN_REPORT = "broadcast_garlelin_report";

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNetworkConnected()) {
                onNetworkConnected();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Subclasses must call super.onCreate: unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * Called when the network comes up.
     */
    public void onNetworkConnected() {
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the absence of an active network both count as not
        // connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reports what the user opened, such as "系统配置|config".
     */
    public void sendReport(String report) {
        Intent intent = new Intent(BROADCAST_GARLELIN_REPORT);
        intent.putExtra("report", report);
        sendBroadcast(intent);
    }
}
