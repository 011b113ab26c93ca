/*
 * Integer platform codes: the device kinds use 3 through 9, and P_Mobile stands apart at 100.
 */
package com.iqiyi.player.nativemediaplayer;

public class QYPlayerPlatform {
	
	public static final int P_Mobile    = 100;
	
	public static final int P_TV        = 3;
	
	public static final int P_Ipad      = 4;
	public static final int P_Iphone    = 5;
	public static final int P_GPhone    = 6;
	public static final int P_GPad      = 7;
	public static final int P_GStick    = 8;
	public static final int P_GPhone_VR = 9;
}
