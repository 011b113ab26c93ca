/*
 * Exercises the player layer under Robolectric: the log switch, closing decoders that were never
 * started, and giving back an input buffer when a sample does not fit. Before each test, one AAC
 * audio decoder and one AVC video decoder are added to the shadow codec list.
 */
package com.iqiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.iqiyi.movieksdk.utils.LogUtils;
import com.iqiyi.player.nativemediaplayer.AudioMediaCodec;
import com.iqiyi.player.nativemediaplayer.MediaCodecPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The player layer of job 12.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerLayerTest {

    @Before
    public void registerDecoders() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2)).build())
                .build());
        // The video decoder also declares the flexible YUV 4:2:0 colour format, alongside its 1280
        // by 720 AVC format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))
                        .setColorFormats(new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible }).build())
                .build());
    }

    @Test
    public void logCallsWriteNoFileWhileLoggingIsOff() {
        // The log file is named by the current hour, and File.length gives 0 when the file does
        // not exist, so the check holds whether or not it exists.
        File log = new File("/sdcard/MBLibLogs", new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + ".txt");
        long before = log.length();
        LogUtils.printLog(false);
        LogUtils.d("onCreate()");
        LogUtils.e("onCreate()");
        // Both the untagged and the tagged forms of d are covered.
        LogUtils.d("PlayerView", "onCreate()");
        assertEquals(before, log.length());
    }

    /**
     * A decoder that was made but never started is still stopped and released on close.
     */
    @Test
    public void closingADecoderThatNeverStartedReleasesIt() {
        assertTrue(AudioMediaCodec.createByCodecName(MediaFormat.MIMETYPE_AUDIO_AAC));
        assertTrue(AudioMediaCodec.Close());

        // AudioMediaCodec is used through static calls; the video decoder is used as an instance.
        MediaCodecPlayer player = new MediaCodecPlayer();
        assertTrue(player.createByCodecName(MediaFormat.MIMETYPE_VIDEO_AVC));
        assertTrue(player.Close());
    }

    /**
     * A sample too large for its input buffer gives the buffer back, so later samples still find one.
     */
    @Test
    public void anOversizedSampleGivesItsInputBufferBack() {
        MediaCodecPlayer player = new MediaCodecPlayer();
        assertTrue(player.createByCodecName(MediaFormat.MIMETYPE_VIDEO_AVC));
        assertTrue(player.ConfigureMediaCodec(1280, 720, new byte[0], 0, 0, 0, null));
        assertTrue(player.start());
        // 1 << 24 is 16,777,216 bytes. Forty failed adds come before the small sample, whose add
        // must then still get a buffer.
        byte[] oversized = new byte[1 << 24];
        for (int i = 0; i < 40; i++) {
            assertEquals(-1, player.addSample(oversized, oversized.length, i));
        }
        // The six-byte sample fits, so any result other than -1 means a free input buffer was
        // found.
        assertNotEquals(-1, player.addSample(new byte[] { 0, 0, 0, 1, 9, 16 }, 6, 40));
    }
}
