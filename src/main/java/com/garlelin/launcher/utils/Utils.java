package com.garlelin.launcher.utils;

/**
 * State shared between the launcher's screens.
 */
public class Utils {

    /**
     * Whether the main screen is paused; the config screen clears it when it opens.
     */
    public static boolean mainPause = false;
}
