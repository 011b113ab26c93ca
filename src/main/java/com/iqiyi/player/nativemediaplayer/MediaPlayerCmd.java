/*
 * Integer codes for player commands: audio passthrough, 3D mode and VR parameters.
 */
package com.iqiyi.player.nativemediaplayer;

public class MediaPlayerCmd {
	public static final int MediaPlayerCmdSetAudioPassthrough = 0;
	public static final int MediaPlayerCmdSet3DMode = 1;
	public static final int MediaPlayerCmdSetVRParams = 2;
}
