/*
 * Snapshot of the current movie's stream and playback details. The constructor calls Reset, so new
 * and reset objects share the same defaults.
 */
package com.iqiyi.player.qyplayer;

public class QYPlayerVideoInfo {
    public boolean valid;
    public String tvid;
    public String albumid;

    public int bitstream;
    public boolean has_audio;
    public boolean has_video;

    public boolean hw_acc;
    public int height;
    public int width;
    public int dropped_frames;
    public int frame_rate;

    public String video_codec;
    public String audio_codec;

    public long total_play_time;
    public long total_current_movie_play_time;

    public int title_time;
    public int trailer_time;

    public int dimension_type;
    public int pano_type;
    public int stream_type;
    public int average_speed;
    public int speed;
    public String extend_info;

    public QYPlayerVideoInfo() {
        Reset();
    }

    public void Reset() {
        valid = false;
        tvid = "";
        albumid = "";

        bitstream = 2;
        has_audio = false;
        has_video = false;

        hw_acc = false;
        height = 0;
        width = 0;
        dropped_frames = 0;
        frame_rate = 0;

        video_codec = "h264";
        audio_codec = "aac";

        total_play_time = 0;
        total_current_movie_play_time = 0;

        title_time = -1;
        trailer_time = -1;

        dimension_type = 0;
        // PumaPlayer.OnPrepared starts head tracking only when pano_type exceeds 1, so this
        // default of 1 leaves the sensor off.
        pano_type = 1;
        stream_type = 1;
    }
}
