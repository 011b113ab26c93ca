/*
 * Global player start-up parameters: platform, logging, directories, module paths, domain, memory
 * limit, and app and device identity. The constructor sets every field to zero, false or an empty
 * string, so no field is null until a caller assigns one.
 */
package com.iqiyi.player.qyplayer;

public class QYPlayerParams {
    public int platform;
    public String platform_code;
    public boolean print_in_console;
    public String log_path_file;
    public String config_root_directory;
    public String data_root_directory;
    public String module_path_json;
    public String global_domain;
    public int max_memory_size;
    public String app_version;
    public String device_id;
    public int p1_id;
    public int p2_id;
    public String extend_info;

    public QYPlayerParams(){
        platform = 0;
        platform_code = "";
        print_in_console = false;
        log_path_file = "";
        config_root_directory = "";
        data_root_directory = "";
        module_path_json = "";
        global_domain = "";
        max_memory_size = 0;
        app_version = "";
        device_id = "";
        p1_id = 0;
        p2_id = 0;
        extend_info = "";
    }
}
