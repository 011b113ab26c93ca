package com.garlelin.launcher;

import android.app.Application;
import android.content.IntentFilter;

import com.garlelin.launcher.receiver.ActivitySwitchReceiver;
import com.garlelin.model.AppModel;
import com.tencent.mmkv.MMKV;

/**
 * Opens the launcher's stores before any screen starts, and listens for the broadcasts that bring
 * the home screen back (apps that target Android 8 or later get no implicit broadcast through the
 * manifest).
 */
public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        AppModel.mContext = this;
        AppModel.ToolAidlService = null;
        IntentFilter filter = new IntentFilter(ActivitySwitchReceiver.CONFIG_UPDATE_COMPLETED);
        filter.addAction(ActivitySwitchReceiver.WELCOME_VIDEO_COMPLETED);
        registerReceiver(new ActivitySwitchReceiver(), filter);
    }
}
