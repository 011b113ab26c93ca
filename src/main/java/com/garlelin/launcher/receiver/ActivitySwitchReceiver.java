package com.garlelin.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garlelin.launcher.activity.ClassicalHome;

/**
 * Brings the home screen back when the welcome video or an update of menus and config is done.
 */
public class ActivitySwitchReceiver extends BroadcastReceiver {

    public static final String WELCOME_VIDEO_COMPLETED = "com.garlelin.WELCOME_VIDEO_COMPLETED";
    public static final String CONFIG_UPDATE_COMPLETED = "com.garlelin.CONFIG_UPDATE_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CONFIG_UPDATE_COMPLETED.equals(intent.getAction()) || WELCOME_VIDEO_COMPLETED.equals(intent.getAction())) {
            Intent home = new Intent(context, ClassicalHome.class);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(home);
        }
    }
}
