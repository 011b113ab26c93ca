/*
 * Integer constants naming the aspect-ratio modes used to scale video output.
 */
package com.iqiyi.player.nativemediaplayer;

public class VideoScale
{
	public static final int VS_Original = 0;
	public static final int VS_Four_Three = 1;
	public static final int VS_Sixteen_Nine = 2;
	public static final int VS_Overspread = 3;
}
