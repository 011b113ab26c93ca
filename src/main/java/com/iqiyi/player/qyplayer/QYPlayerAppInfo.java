/*
 * Groups the handler, settings, user info and extra text given to player initialization.
 */
package com.iqiyi.player.qyplayer;

public class QYPlayerAppInfo {
    public IQYPlayerHandler handler = null;
    public QYPlayerSettings settings = null;
    public QYPlayerUserInfo userinfo = null;
    public String extend_info = "";
}
