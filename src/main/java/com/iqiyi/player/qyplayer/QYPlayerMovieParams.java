/*
 * Describes a movie to prepare or to queue next. The constructor sets every field, with strings
 * empty rather than null, type 1, start_time -1 and both flags false.
 */
package com.iqiyi.player.qyplayer;

public class QYPlayerMovieParams {
       public int type;
       public int cupid_vvid;
       public String filename;
       public String tvid;
       public String vid;
       public boolean is_charge;
       public long start_time;
       public boolean is_video_offline;

       public String vrs_param;
       public String vrs_vd_data;

       public String extend_info;

       public QYPlayerMovieParams(){
           type = 1;
           cupid_vvid = 0;
           filename = "";
           tvid = "";
           vid = "";
           is_charge = false;
           start_time = -1;
           extend_info = "";
           is_video_offline = false;

           vrs_param = "";
           vrs_vd_data = "";
       }
}
