/*
 * Exposes four native methods implemented in the ybcltcrypt library. The static initializer loads
 * that library once, when the class is first used, so a missing library fails at that first use.
 */
package com.iqiyi.moviebar;

import android.content.Context;

public class YbCltCrypt {
    static {
        // This runs before any native method below can be called.
        System.loadLibrary("ybcltcrypt");
    }

    /**
     * 设置注册码
     */
    public static native byte[] SetRegInfo(Context context, int param1, int param2);

    public static native String getRDrmKey(long param1, String param2);

    public static native byte[] encryptjString(Context context, String param1);

    public static native String decryptjArray(Context context, byte[] param1);
}
