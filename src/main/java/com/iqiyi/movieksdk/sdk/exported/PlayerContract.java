/*
 * Groups the playback control interface (Presenter) with the display callback interface (View).
 * PlayerView implements View and relays its callbacks, and Presenter's type parameter T appears in
 * none of its methods.
 */
package com.iqiyi.movieksdk.sdk.exported;

public interface PlayerContract {
    public interface Presenter<T> {
        String doGetMovieInfo();

        void doPlayOrPause(boolean b);

        void doSeek(long j);

        void doSetCodecType(CodecType codecType);

        void doSetPlayerSize(int width, int height);

        void doStart();

        void doStop();
    }

    public interface View {
        void showLoading();

        void showLoadingComplete();

        void showPause();

        void showPlayBegin();

        void showPlayEnd();

        void showPlayError(final int code, final String msg);

        void showPlaying();

        void showSeek();

        void showValidateFailed(final int code, final String msg);
    }
}
