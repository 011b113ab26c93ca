/*
 * Hosts a SurfaceView inside a RelativeLayout, sizes it to the video's aspect ratio, and relays
 * surface and playback events between a presenter and an optional OnPlayStateChangeListener.
 * Subclasses name the layout and SurfaceView ids; the constructor builds the presenter, points its
 * b field back at this view, then inflates the layout. When the presenter's c_3 is set, surface
 * changes pass the holder and on-screen rectangle to it and call Wakeup, and surface destruction
 * calls Sleep. onDestory detaches the view from the presenter.
 */
package com.iqiyi.movieksdk.sdk.exported;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.movieksdk.sdk.e;
import com.iqiyi.movieksdk.utils.LogUtils;

public abstract class PlayerView extends RelativeLayout implements SurfaceHolder.Callback, PlayerContract.View {
    private static final String TAG = "PlayerView";
    private Context mContext;
    private SurfaceView mPlayView;
    private e mPresenter;
    private OnPlayStateChangeListener onPlayStateChangeListener;

    /**
     * getLayoutId and getSurfaceViewId run inside this constructor, before subclass field
     * initializers, so they must return values that do not depend on subclass fields.
     */
    public PlayerView(Context context, long j, OnPlayStateChangeListener onPlayStateChangeListener) {
        super(context);
        this.mContext = context;
        this.onPlayStateChangeListener = onPlayStateChangeListener;
        this.mPresenter = new e(this.mContext, j);
        this.mPresenter.b = this;
        initView(this.mContext);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this view, so findViewById searches the inflated
        // children; the id must resolve to a SurfaceView for the cast.
        this.mPlayView = (SurfaceView) LayoutInflater.from(context).inflate(getLayoutId(), this, true).findViewById(getSurfaceViewId());
        this.mPlayView.getHolder().addCallback(this);
    }

    /**
     * There are three cases. When both sizes are 0 the surface fills its parent. When the
     * presenter's d_3 is false (or there is no presenter) the current layout size is kept.
     * Otherwise the surface is fitted inside its current size while keeping the video ratio.
     */
    public void OnVideoRenderAreaChanged(int left, int top, int videoWidth, int videoHeight) {
        if (this.mPlayView == null) {
            initView(this.mContext);
        }

        LogUtils.d("OnVideoRenderAreaChanged()");
        SurfaceView surfaceView = this.mPlayView;
        if (videoWidth == 0 && videoHeight == 0) {
            ViewGroup.LayoutParams layoutParams = this.mPlayView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.mPlayView.setLayoutParams(layoutParams);
            // surfaceView and mPlayView are the same object, so this fixes the buffer to the
            // surface's current laid-out pixel size.
            this.mPlayView.getHolder().setFixedSize(surfaceView.getWidth(), surfaceView.getHeight());
            LogUtils.d("OnVideoRenderAreaChanged() videoViewSize: lp.width : " + layoutParams.width + " lp.height: " + layoutParams.height);
        } else if (this.mPresenter == null || !this.mPresenter.d_3) {
            ViewGroup.LayoutParams layoutParams = this.mPlayView.getLayoutParams();
            LogUtils.d("OnVideoRenderAreaChanged() videoViewSize: lp.width : " + layoutParams.width + " lp.height: " + layoutParams.height);
            this.mPlayView.setLayoutParams(layoutParams);
            this.mPlayView.getHolder().setFixedSize(layoutParams.width, layoutParams.height);
        } else {
            ViewGroup.LayoutParams layoutParams = this.mPlayView.getLayoutParams();
            // Before layout, the width and height are 0, and both branches below then produce a 0
            // by 0 size, through an Infinity or NaN ratio.
            float viewRatio = ((float) surfaceView.getWidth()) / ((float) surfaceView.getHeight());
            float videoRatio = ((float) videoWidth) / ((float) videoHeight);
            // For example, a 1920x1080 surface (ratio 1.78) with 640x480 video (1.33) takes this
            // branch: the height stays 1080 and the width becomes 1440. 1920x800 video (2.4) takes
            // the else branch: the width is 1920 and the height 800.
            if (viewRatio > videoRatio) {
                layoutParams.height = surfaceView.getHeight();
                layoutParams.width = (int) (videoRatio * layoutParams.height);
            } else {
                layoutParams.width = surfaceView.getWidth();
                layoutParams.height = (int) (layoutParams.width / videoRatio);
            }
            this.mPlayView.setLayoutParams(layoutParams);
            this.mPlayView.getHolder().setFixedSize(layoutParams.width, layoutParams.height);
            LogUtils.d("OnVideoRenderAreaChanged() videoViewSize: lp.width : " + layoutParams.width + " lp.height: " + layoutParams.height);
        }
    }

    public abstract int getLayoutId();

    /**
     * Callers drive playback through the returned presenter.
     */
    public e getPlayImp() {
        return this.mPresenter;
    }

    public SurfaceView getSurface() {
        return this.mPlayView;
    }

    protected abstract int getSurfaceViewId();

    public void onCreate() {
        LogUtils.d("onCreate()");
    }

    /**
     * The presenter is detached first, its e_2 flag cleared and its a_3 queue emptied, and only
     * then is a() called. Any exception is printed and swallowed, so destruction never throws.
     */
    public void onDestory() {
        e presenter;
        LogUtils.d("onDestory()");
        if (this.mPresenter != null) {
            presenter = this.mPresenter;

            try {
                presenter.b = null;
                presenter.e_2 = false;
                // A null token removes every pending callback and message, not one specific
                // message.
                presenter.a_3.removeCallbacksAndMessages(null);
                LogUtils.d("detachView");
                presenter.a();
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }

    /**
     * 播放状态回调
     */

    public final void showLoading() {
        // The loading callbacks only notify the listener; the playback callbacks below first pass
        // an int to mPresenter.a.
        LogUtils.d("showLoading()");
        if (this.onPlayStateChangeListener != null) {
            this.onPlayStateChangeListener.showLoading();
        }
    }

    public final void showLoadingComplete() {
        LogUtils.d("showLoadingComplete()");
        if (this.onPlayStateChangeListener != null) {
            this.onPlayStateChangeListener.showLoadingComplete();
        }
    }

    public final void showPause() {
        LogUtils.d("showPause()");
        // The presenter is updated even when no listener is set. showPlayBegin and showPlaying
        // pass the same value, 4, and showPlayEnd and showValidateFailed both pass 6.
        this.mPresenter.a(5);
        if (this.onPlayStateChangeListener != null) {
            this.onPlayStateChangeListener.showPause();
        }
    }

    /**
     * This method and showValidateFailed are not final, so an override that skips super also skips
     * the presenter update and the listener.
     */
    public void showPlayBegin() {
        LogUtils.d("showPlayBegin()");
        this.mPresenter.a(4);
        if (this.onPlayStateChangeListener != null) {
            this.onPlayStateChangeListener.showPlayBegin();
        }
    }

    public final void showPlayEnd() {
        LogUtils.d("showPlayEnd()");
        this.mPresenter.a(6);
        if (this.onPlayStateChangeListener != null) {
            this.onPlayStateChangeListener.showPlayEnd();
        }
    }

    public final void showPlayError(int code, String msg) {
        LogUtils.d("showPlayError()");
        this.mPresenter.a(7);
        if (this.onPlayStateChangeListener != null) {
            this.onPlayStateChangeListener.showPlayError(code, msg);
        }
    }

    public final void showPlaying() {
        LogUtils.d("showPlaying()");
        this.mPresenter.a(4);
        if (this.onPlayStateChangeListener != null) {
            this.onPlayStateChangeListener.showPlaying();
        }
    }

    public final void showSeek() {
        LogUtils.d("showSeek()");
        this.mPresenter.a(3);
        if (this.onPlayStateChangeListener != null) {
            this.onPlayStateChangeListener.showSeek();
        }
    }

    public void showValidateFailed(int code, String msg) {
        LogUtils.d("showValidateFailed() code=" + code + "error:" + msg);
        this.mPresenter.a(6);
        if (this.onPlayStateChangeListener != null) {
            this.onPlayStateChangeListener.showValidateFailed(code, msg);
        }
    }

    /**
     * SurfaceHolder.Callback 回调
     */

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        e presenter = this.mPresenter;
        LogUtils.d("surfaceChanged width: " + width + " height: " + height);
        int[] iArr;
        // The surface is read through presenter.b, so this relies on the constructor's
        // back-reference still being in place.
        if (presenter.c_3 != null) {
            SurfaceView surface = presenter.b.getSurface();
            presenter.c_3.SetWindow(surfaceHolder);
            iArr = new int[2];
            // getLocationOnScreen fills the array with the view's absolute x and y.
            surface.getLocationOnScreen(iArr);
            presenter.c_3.SetVideoRect(iArr[0], iArr[1], surface.getWidth(), surface.getHeight());
            LogUtils.d("surfaceChanged() videoViewSize: mPlayView.getWidth() : " + surface.getWidth() + " mPlayView.getHeight(): " + surface.getHeight());
        }

        if (presenter.c_3 != null) {
            int[] iArr2 = new int[2];
            presenter.b.getSurface().getLocationOnScreen(iArr2);
            presenter.c_3.SetVideoRect(iArr2[0], iArr2[1], presenter.b.getSurface().getWidth(), presenter.b.getSurface().getHeight());
            // The window and video rectangle are set before Wakeup is called.
            presenter.c_3.Wakeup();
        }
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtils.d("surfaceCreated()");
        // The pixel format is requested as soon as the surface exists, before surfaceChanged hands
        // the holder to the presenter.
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        e presenter;
        LogUtils.d("surfaceDestroyed()");
        presenter = this.mPresenter;
        LogUtils.d("....surfaceDestroyed");
        // Sleep pairs with the Wakeup in surfaceChanged, so playback rendering pauses while no
        // surface exists.
        if (presenter.c_3 != null) {
            presenter.c_3.Sleep();
        }

    }
}
