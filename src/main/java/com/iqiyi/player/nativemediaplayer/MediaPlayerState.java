/*
 * Player states as bit flags: MPS_Idle is 0 and each other state is a distinct power of two from 1
 * to 128, so states can be combined in a bitmask.
 */
package com.iqiyi.player.nativemediaplayer;

public class MediaPlayerState {
    public static final int MPS_Idle = 0;
    public static final int MPS_Initialized = 1;
    public static final int MPS_Preparing = 2;
    public static final int MPS_Prepared = 4;
    public static final int MPS_ADPlaying = 8;
    public static final int MPS_MoviePlaying = 16;
    public static final int MPS_Completed = 32;
    public static final int MPS_Error = 64;
    public static final int MPS_End = 128;
}
