/*
 * Callbacks through which a player reports preparation, state changes, errors, seeks, buffering,
 * bitstream, subtitle and audio-track switches, ads, audio data and pingbacks. PumaPlayer
 * implements them to intercept each event before passing it on.
 */
package com.iqiyi.player.qyplayer;

public interface IQYPlayerHandler {
    void OnPrepared();
    void OnStart();
    /**
     * PumaPlayer reads only the low 16 bits of state as the player state, but hands the full value
     * to the next handler.
     */
    void OnPlayerStateChanged(int state);
    void OnError(QYPlayerError error);
    void OnSeekSuccess(long new_time);
    void OnWaiting(boolean status);

    void OnBitStreamChanging(int old_bs, int new_bs, int error_code);
    void OnBitStreamChanged(int bitstream, int error_code);
    void OnShowSubtitle(String subtitle);
    void OnSubtitleLanguageChanged(int languageCode);
    void OnAudioTrackChanging(QYPlayerAudioTrackLanguage new_language, QYPlayerAudioTrackLanguage old_language, int error_code);
    void OnAudioTrackChanged(QYPlayerAudioTrackLanguage cur_language, QYPlayerAudioTrackLanguage new_language);
    void OnTrialWatching(int type, long total_seconds, long accumulative_time, String data);

    void OnVideoRenderAreaChanged(int left, int top, int right, int bottom);
    void OnSnapShot(byte[] data, int type, int size, char flip);

    void OnAdPrepared();
    void OnQYPlayerCallback(int so_error_code, String extend_info);
    void OnGotAudioData(int type, byte[] data, int datalen, double pts, double dts);
    void OnLiveStreamCallback(int callback_type, String data);
    void OnSendPingback(int type, int error_code);
    void OnAdCallback(int so_error_code, String extend_info);
}
