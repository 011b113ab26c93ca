/*
 * Defines three int constants for the play type, numbered 0 to 2, with 0 meaning unknown.
 */
package com.iqiyi.player.nativemediaplayer;

/**
 * 播放类型
 */
public class PlayType {
    public static final int E_PlayType_Unknown  = 0;
    public static final int E_PlayType_Native = 1;
    public static final int E_PlayType_RealSystem  = 2;
}
