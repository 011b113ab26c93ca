package com.iqiyi;

import static org.junit.Assert.assertEquals;

import com.iqiyi.movieksdk.utils.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The player layer of job 12.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerLayerTest {

    @Test
    public void logCallsWriteNoFileWhileLoggingIsOff() {
        File log = new File("/sdcard/MBLibLogs", new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + ".txt");
        long before = log.length();
        LogUtils.printLog(false);
        LogUtils.d("onCreate()");
        LogUtils.e("onCreate()");
        LogUtils.d("PlayerView", "onCreate()");
        assertEquals(before, log.length());
    }
}
