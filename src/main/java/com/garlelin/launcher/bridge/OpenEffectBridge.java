package com.garlelin.launcher.bridge;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The focus effect of a MainUpView: scales the focused view up, restores the one that lost focus,
 * and draws the shadow and the frame around the focused view.
 */
public class OpenEffectBridge {

    private final View upView;
    private Drawable upRectDrawable;
    private Drawable shadowDrawable;
    private View focusView;

    public OpenEffectBridge(View upView) {
        this.upView = upView;
    }

    public void setUpRectDrawable(Drawable drawable) {
        upRectDrawable = drawable;
        upView.invalidate();
    }

    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        upView.invalidate();
    }

    public View getFocusView() {
        return focusView;
    }

    public void onFocusView(View newFocus, View oldFocus, float scale) {
        if (oldFocus != null) {
            oldFocus.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
        if (newFocus != null) {
            newFocus.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
        }
        focusView = newFocus;
        upView.invalidate();
    }

    /**
     * Draws the shadow, then the frame, over the focused view's bounds in the up view.
     */
    public void onDraw(Canvas canvas) {
        if (focusView == null || !focusView.isShown()) {
            return;
        }
        Rect bounds = new Rect();
        focusView.getDrawingRect(bounds);
        int[] from = new int[2];
        int[] to = new int[2];
        focusView.getLocationInWindow(from);
        upView.getLocationInWindow(to);
        bounds.offset(from[0] - to[0], from[1] - to[1]);
        int growX = (int) (bounds.width() * (focusView.getScaleX() - 1) / 2);
        int growY = (int) (bounds.height() * (focusView.getScaleY() - 1) / 2);
        bounds.inset(-growX, -growY);
        if (shadowDrawable != null) {
            shadowDrawable.setBounds(bounds.left - 8, bounds.top - 8, bounds.right + 8, bounds.bottom + 8);
            shadowDrawable.draw(canvas);
        }
        if (upRectDrawable != null) {
            upRectDrawable.setBounds(bounds);
            upRectDrawable.draw(canvas);
        }
    }
}
