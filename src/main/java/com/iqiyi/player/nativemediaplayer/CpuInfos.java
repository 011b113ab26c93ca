/*
 * Answers device queries about CPU, RAM, player version and H.265 support. Most calls forward to
 * native methods, and a few results are scaled or given a default on the Java side. The CPU family
 * comes from Build.CPU_ABI instead of native code.
 */
package com.iqiyi.player.nativemediaplayer;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class CpuInfos
{
    private static native int	native_GetCpuCount();
    private static native String native_GetCpuHardware();
    private static native String native_GetIQiyiPlayerVersion();
    private static native float native_GetCpuFreq();
    private static native int	native_GetCpuFeatures();
    private static native boolean native_GetCpuFeaturesVfp();
    private static native boolean native_GetCpuFeaturesNeon();
    private static native int native_GetRamSize();
    private static native boolean native_IsAML();
    private static native boolean native_SupportH265();


    public static int GetCpuCount() {
        return native_GetCpuCount();
    }

    public static String GetCpuFamily() {
        return Build.CPU_ABI;
    }

    public static int GetCpuFeatures() {
        return native_GetCpuFeatures();
    }

    public static float GetCpuFreq() {
        // The native value is read twice. Zero maps to 1; otherwise float division applies, so
        // 1500000 gives 1.5.
        if (native_GetCpuFreq() != 0) {
            return native_GetCpuFreq() / 1000000;
        }else{
            return 1; 
        }
    }

    public static String GetIQiyiPlayerVersion() {
        return native_GetIQiyiPlayerVersion();
    }

    public static String GetPlatform() {
        return native_GetCpuHardware();
    }

    public static boolean ifSupprotVfp() {
        return native_GetCpuFeaturesVfp();
    }

    public static boolean ifSupprotNeon() {
        return native_GetCpuFeaturesNeon(); 
    }
    public static int GetRamSize() {
        // Integer division truncates: 2048000 becomes 2048, and anything below 1000 becomes 0.
        return native_GetRamSize()/1000;
    }
    public static boolean IsAML() {
        return native_IsAML();
    }
    public static boolean SupportH265() {
        return native_SupportH265();
    }
    
    /**
     * Reads a system property by reflection on android.os.SystemProperties. defaultVal is returned
     * only when reflection throws. When the lookup works but the key is unset, the result is the
     * literal "unknown".
     */
    private static String getprop(String strKey, String defaultVal) {
        String ret = defaultVal;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class, String.class);
            ret = (String)get.invoke(SystemProperties, strKey, "unknown");
        } catch (Exception e) {
            Log.d("CLog", "get property error, " + e.getMessage());
        }
        Log.d("CLog", "get property, " + strKey + " = " + ret);
        return ret;
    }

}
