/*
 * Identifies an audio track by language and type codes plus extra text; the no-argument form
 * zeroes both codes and leaves extend_info null.
 */
package com.iqiyi.player.qyplayer;

public class QYPlayerAudioTrackLanguage {
    public int lang;
    public int type;
    public String extend_info;

    public QYPlayerAudioTrackLanguage(int lang, int type, String extend_info) {
        this.lang = lang;
        this.type = type;
        this.extend_info = extend_info;
    }

    public QYPlayerAudioTrackLanguage() {
        lang = 0;
        type = 0;
    }
}
