/*
 * Player control surface covering initialization, output surface, login, movie preparation,
 * playback and load control, seeking, queries, track and bitstream switching, free-form commands
 * and release.
 */
package com.iqiyi.player.qyplayer;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

public interface IQiyiPlayer {
	/**
	 * PumaPlayer's version replaces appinfo.handler with itself before delegating, so the handler
	 * object passed in receives events through PumaPlayer.
	 */
	boolean Initialize(QYPlayerAppInfo appinfo, Context ctx);

	void SetWindow(SurfaceHolder hd);
	void SetSurface(Surface sur);
	void SetVideoRect(int left, int top, int right, int bottom);

	void Login(QYPlayerUserInfo userinfo);
	void Logout();

	void PrepareMovie(QYPlayerMovieParams params);
	void SetNextMovie(QYPlayerMovieParams params);

	void Start();
	void Pause();
	void Resume();
	void PauseLoad();
	void ResumeLoad();
	void Stop();
	void Retry();

	void SeekTo(long seek_msec);
	QYPlayerVideoInfo GetVideoInfo();
	QYPlayerError GetErrorCode();
	int GetState();

	long GetDuration();

	long GetTime();

	void Zoom(int zoom_width);

	void SetVolume(int left, int right);

	void SetMute(boolean flag);

	void SwitchSubtitle(int curSubTitle);

	int[] GetSubtitleLanguages();

	int GetCurrentSubtitleLanguage();

	void SwitchBitStream(int bitstream);

    int GetADCountDown();

	int GetBufferLength();

    int[] GetBitStreams(QYPlayerAudioTrackLanguage language);

    void StartAdaptiveBitStream(int minBs, int maxBs);

    boolean GetWaiting();

    QYPlayerAudioTrackLanguage[] GetAudioTracks();

    QYPlayerAudioTrackLanguage GetCurrentAudioTrack();

    void SwitchAudioStream(QYPlayerAudioTrackLanguage language);

    int GetCurrentBitStream();

    long GetNativePlayerID();

    /**
     * Takes a numeric command id and a string argument and returns a string; PumaPlayer sends
     * head-view JSON through id 2003.
     */
    String InvokeQYPlayerCommand(int id, String arg);

    void SkipTitleAndTail(boolean skipTitle, boolean skipTail);

    void SnapShot();

    void Wakeup();

    void Sleep();

    /**
     * PumaPlayer's Release also stops and drops its sensor after the inherited release.
     */
    void Release();

    void SetEnhanceParam(int param);

    int SetEnhance(boolean enable, int param1, int param2);

    String GetMovieJSON();

    int GetVideoScale();

    void SetVideoScale(int scale);

    String InvokeAdCommand(int id, String arg);

    int GetEndStateReason();
}
