/*
 * Integer codes 0 through 11 for the kind of media source, such as live, local download, cloud
 * video, HLS or RTMP, with 0 meaning unknown.
 */
package com.iqiyi.player.nativemediaplayer;

public class QYPlayerSourceType {
	public static final int AT_Unknown    = 0;
	public static final int AT_IQIYI      = 1;
	public static final int AT_PPS        = 2;
	public static final int AT_M3U8       = 3;
	public static final int AT_MP4        = 4;
	public static final int AT_LIVE       = 5;//直播
	public static final int AT_LOCAL      = 6;//本地下载
	public static final int AT_PFVS       = 7;
	public static final int AT_CLOUDVIDEO = 8;//云视频
	public static final int AT_CLOUDQSV   = 9;//云视频QSV
	public static final int AT_HLS        = 10;
	public static final int AT_RTMP       = 11;
	
}
