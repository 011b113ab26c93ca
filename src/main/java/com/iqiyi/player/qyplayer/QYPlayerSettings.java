/*
 * Per-player playback preferences: preload offset, title and trailer skipping, mute, adaptive
 * bitstream bounds, scale, starting bitstream, audio track, subtitle and codec options. Defaults
 * include preload_offset_endtime 30000, bs_lowest 96, bs_highest 2 and bitstream 1.
 */
package com.iqiyi.player.qyplayer;

public class QYPlayerSettings {
    public int preload_offset_endtime;
    public boolean skip_titles;
    public boolean skip_trailer;
    public boolean mute;
    public boolean adaptive_bitstream;
    public int bs_lowest;
    public int bs_highest;
    public int scale;
    public int bitstream;

    public QYPlayerAudioTrackLanguage audiotrack_lang;
    public int subtitle_lang;
    public int codec_type;
    public int subtitle_render;
    public int codec_flag1;
    public int codec_flag2;

    public String extend_info;

    public QYPlayerSettings() {
        preload_offset_endtime = 30000;
        skip_titles = false;
        skip_trailer = false;
        mute = false;
        adaptive_bitstream = false;
        bs_lowest = 96;
        bs_highest = 2;
        scale = 0;

        bitstream = 1;

        // A fresh track object with both codes at 0 keeps audiotrack_lang non-null by default.
        audiotrack_lang = new QYPlayerAudioTrackLanguage();
        subtitle_lang = 0;
        codec_type = 0;
        subtitle_render = 0;
        codec_flag1 = 0;
        codec_flag2 = 0;

        extend_info = "";
    }
}
