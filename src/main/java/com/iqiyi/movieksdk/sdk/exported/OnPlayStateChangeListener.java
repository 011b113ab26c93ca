package com.iqiyi.movieksdk.sdk.exported;

/**
 * Player state callbacks forwarded from PlayerView.
 */
public interface OnPlayStateChangeListener {
    void showLoading();

    void showLoadingComplete();

    void showPause();

    void showPlayBegin();

    void showPlayEnd();

    void showPlayError(int i, String str);

    void showPlaying();

    void showSeek();

    void showValidateFailed(int i, String str);
}
