/*
 * Describes the signed-in user; user_state starts at -1 and every string field starts empty.
 */
package com.iqiyi.player.qyplayer;

public class QYPlayerUserInfo {
    public int user_state;
    public String passport_cookie;
    public String passport_id;
    public String user_mail;
    public String extend_info;

    public QYPlayerUserInfo() {
        user_state = -1;
        passport_cookie = "";
        passport_id = "";
        user_mail = "";
        extend_info = "";
    }
}
