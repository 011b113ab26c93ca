/*
 * Draws the focus frame and shadow through an OpenEffectBridge, which paints over the canvas after
 * the view's own drawing. The view keeps no drawing state itself; it passes the frame and shadow
 * drawables and each focus change to the bridge. Screens call setFocusView from their focus
 * listeners with the new and old focused views and a scale factor.
 */
package com.garlelin.launcher.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.garlelin.launcher.bridge.OpenEffectBridge;

/**
 * A view laid over a screen that draws the focus frame and shadow around the focused view, through
 * its OpenEffectBridge.
 */
public class MainUpView extends View {

    private final OpenEffectBridge effectBridge = new OpenEffectBridge(this);

    public MainUpView(Context context) {
        super(context);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpRectResource(int resId) {
        effectBridge.setUpRectDrawable(getResources().getDrawable(resId));
    }

    public void setShadowResource(int resId) {
        effectBridge.setShadowDrawable(getResources().getDrawable(resId));
    }

    public OpenEffectBridge getEffectBridge() {
        return effectBridge;
    }

    public void setFocusView(View newFocus, View oldFocus, float scale) {
        effectBridge.onFocusView(newFocus, oldFocus, scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super so that the frame and shadow land on top of anything the view itself
        // draws.
        effectBridge.onDraw(canvas);
    }
}
