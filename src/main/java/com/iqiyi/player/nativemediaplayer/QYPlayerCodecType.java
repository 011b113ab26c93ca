/*
 * Integer codes 0 through 6 for how video is decoded or played, from software-only decoding to
 * using the system player for online video.
 */
package com.iqiyi.player.nativemediaplayer;

public class QYPlayerCodecType {
	
	public static final int Software             = 0;//无硬解
	public static final int SystemPlayer         = 1;//系统player
	public static final int ACC_By_SDK           = 2;
	public static final int ACC_By_StageFright   = 3;
	public static final int ACC_By_MediaCodec    = 4;
	public static final int ACC_By_MediaCodecEGL = 5;
	public static final int Online_SystemPlayer  = 6;//使用系统player，播放在线视频

}
