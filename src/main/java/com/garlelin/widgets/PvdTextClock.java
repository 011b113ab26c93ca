/*
 * A home-screen clock view that adds nothing to TextClock and only passes the XML attributes on.
 */
package com.garlelin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/**
 * The home screen's clock.
 */
public class PvdTextClock extends TextClock {

    public PvdTextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
