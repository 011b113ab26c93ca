/*
 * Integer identifiers for player event callbacks, one per listener event. Values run from 1 to 23
 * with 11 and 22 unused. OnWaiting (3) is declared before OnError (2), so declaration order does
 * not follow numeric order.
 */
package com.iqiyi.player.nativemediaplayer;

public class MediaPlayerHandlerFunctionID {
	// MediaPlayer EventListener
	public static final int OnSeekSuccess = 1;
	public static final int OnWaiting = 3;
	public static final int OnError = 2;
	public static final int OnPlayerStateChanged = 4;
	public static final int OnVideoRenderAreaChanged = 5;
	public static final int OnBitStreamChanging = 6;
	public static final int OnBitStreamChanged = 7;
	public static final int OnTryAndSee = 8;
	public static final int OnSubtitle = 9;
	public static final int OnStart = 10;
	public static final int OnSendPingback = 12;
	public static final int OnP2PCallback = 13;
	public static final int OnAdCallback = 14;
	public static final int OnLiveStreamCallback = 15;
	public static final int OnAudioTrackChanging = 16;
	public static final int OnAudioTrackChanged = 17;
	public static final int OnAdPrepared = 18;
	public static final int OnPrepared = 19;
	public static final int OnSubtitleLanguageChanged = 20;
	public static final int OnQYPlayerCallback = 21;
	public static final int OnSubtitleChanged = 23;
}
