/*
 * Passes each SurfaceTexture frame-available callback to a native method, with calls serialized on
 * this listener instance's lock.
 */
package com.iqiyi.player.nativemediaplayer.internal;

import android.graphics.SurfaceTexture;

public class ST_FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        signalNewFrame(surfaceTexture);
    }

    private synchronized void signalNewFrame(SurfaceTexture st) {
        _onFrameAvailable(st);
    }

    native void _onFrameAvailable(SurfaceTexture st);
}
