/*
 * Parameters for starting the P2P module; by default strings are empty, type and sizes are zero,
 * and platform is 6.
 */
package com.iqiyi.player.qyplayer;

public class QYPlayerP2PParams {
    public String platform_code;
    public int type;           /* p2p type */
    public int platform;   /* p2p platform */
    public int max_cache_size;
    public long max_cache_file_size;
    public String device_id;
    public String extend_info;

    public QYPlayerP2PParams() {
        platform_code = "";
        type = 0;
        platform = 6;
        max_cache_size = 0;
        max_cache_file_size = 0;
        device_id = "";
        extend_info = "";
    }
}
