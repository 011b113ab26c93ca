/*
 * Shows the text as a short-duration toast; the calling thread needs a Looper, as Toast requires.
 */
package com.garlelin.launcher.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short tips for the user.
 */
public class ToastTip {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
