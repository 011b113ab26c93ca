/*
 * Returns the model name that the system build reports for this device.
 */
package com.garlelin.launcher.utils;

import android.os.Build;

/**
 * Device facts.
 */
public class DeviceUtils {

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
