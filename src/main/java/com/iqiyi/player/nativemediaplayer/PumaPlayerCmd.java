/*
 * Holds one integer command code, PumaPlayerCmdSetDMStatus, equal to 0.
 */
package com.iqiyi.player.nativemediaplayer;

public class PumaPlayerCmd {
	
	public static final int PumaPlayerCmdSetDMStatus = 0;
}
