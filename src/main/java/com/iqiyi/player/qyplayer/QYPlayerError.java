/*
 * Carries a player error as a code, a response code, a server code string and extra text. The
 * no-argument form zeroes both integers and leaves both strings null.
 */
package com.iqiyi.player.qyplayer;

public class QYPlayerError {
    public int code;
    public int response_code;
    public String server_code;
    public String extend_info;

    public QYPlayerError(int so_code, int res_code, String s_code, String info) {
        code = so_code;
        response_code = res_code;
        server_code = s_code;
        extend_info = info;
    }

    public QYPlayerError() {
        code = 0;
        response_code = 0;
    }
}
