/*
 * Static logging helper that stays silent until printLog(true) is called. While it is on, each
 * call sends a non-empty message to logcat and appends every message to an hourly text file under
 * /sdcard/MBLibLogs. The on/off switch is one static flag, so toggling it affects every caller in
 * the process.
 */
package com.iqiyi.movieksdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
    private static final String TAG = "moviebarsdk";
    private static final String SUFFIX_DIR = "MBLibLogs";
    private static final String FILEPATH_STRING = "/sdcard/" + SUFFIX_DIR;
    private static boolean OPENLOG = false;//默认为不打印log


    public static void d(final String logmsg) {
        if (OPENLOG) {
            if (!TextUtils.isEmpty(logmsg)) {
                Log.d(TAG, logmsg);
            }
            // Runs even for an empty message, which adds a bare line break to the file; a null
            // message skips logcat but makes writeLogToFile throw IllegalArgumentException.
            writeLogToFile(logmsg);
        }
    }

    public static void e(final String logmsg) {
        if (OPENLOG) {
            if (!TextUtils.isEmpty(logmsg)) {
                Log.e(TAG, logmsg);
            }
            writeLogToFile(logmsg);
        }
    }

    public static void d(final String tag, final String logmsg) {
        if (OPENLOG) {
            if (!TextUtils.isEmpty(logmsg)) {
                Log.e(tag, logmsg);
            }
            writeLogToFile(logmsg);
        }
    }

    /**
     * 打印log
     * @param boolValue true:打印，false:不打印
     */
    public static void printLog(boolean boolValue) {
        OPENLOG = boolValue;
    }

    private static String getComDate() {
        // The pattern changes once per clock hour, so all messages within the same hour append to
        // one file and the next hour starts a new one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
        return sdf.format(new Date());
    }

    public static void writeLogToFile(String logmsg) {
        String date = getComDate();

        File root = new File(FILEPATH_STRING);
        // The directory is created before the null check, so it can appear even when the call then
        // throws.
        if (root.exists() == false) {
            root.mkdirs();
        }
        if (logmsg == null) {
            throw new IllegalArgumentException("logmsg must not be null---------" + " ");
        }
        File logFile = new File(root, date + ".txt");
        FileOutputStream out = null;
        try {
            // Append mode keeps earlier lines; any failure while opening or writing is printed and
            // swallowed, so only a null message reaches the caller as an exception.
            out = new FileOutputStream(logFile, true);
            out.write((logmsg + "\r\n").getBytes());   // \r\n是换行
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
