/*
 * These are the playback state callbacks PlayerView relays after updating its presenter; they
 * mirror PlayerContract.View. PlayerView skips them when no listener was given.
 */
package com.iqiyi.movieksdk.sdk.exported;

public interface OnPlayStateChangeListener {
    void showLoading();

    void showLoadingComplete();

    void showPause();

    void showPlayBegin();

    void showPlayEnd();

    void showPlayError(int code, String msg);

    void showPlaying();

    void showSeek();

    void showValidateFailed(int code, String msg);
}
