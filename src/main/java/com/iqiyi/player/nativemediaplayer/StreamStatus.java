/*
 * Integer stream states 0 through 4: unknown, idle, running, paused and stopped.
 */
package com.iqiyi.player.nativemediaplayer;

public class StreamStatus {
	
	public static final int StreamStatus_Unknown = 0;
	public static final int StreamStatus_Idle    = 1;
	public static final int StreamStatus_Running = 2;
	public static final int StreamStatus_Paused  = 3;
	public static final int StreamStatus_Stoped  = 4;

}
