package com.garlelin.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

/**
 * The home screen's menu strip: the selector list laid out horizontally.
 */
public class ClassicalHomeHorizontalMenu extends ListViewWithSelector {

    public ClassicalHomeHorizontalMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayoutManager.HORIZONTAL);
    }
}
