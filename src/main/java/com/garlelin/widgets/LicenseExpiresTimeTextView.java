package com.garlelin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view for the licence's expiry time.
 */
public class LicenseExpiresTimeTextView extends TextView {

    public LicenseExpiresTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
