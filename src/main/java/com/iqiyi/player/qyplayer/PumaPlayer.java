/*
 * Adds head tracking and callback interception on top of the native media player. Initialize swaps
 * the app's handler for this object, so every callback lands here first and is forwarded to the
 * saved handler mHd when it is non-null. A Sensor created in Initialize starts on OnPrepared when
 * pano_type is above 1, feeds head-view matrices back into the native player as JSON commands from
 * its own thread, and stops on end or completion states and on Release. The static helpers
 * delegate directly to NativeMediaPlayer's global entry points.
 */
package com.iqiyi.player.qyplayer;

import android.content.Context;
import android.util.Log;

import com.iqiyi.player.nativemediaplayer.MediaPlayerState;
import com.iqiyi.player.nativemediaplayer.NativeMediaPlayer;
import com.iqiyi.player.nativemediaplayer.NativeMediaPlayerBridge;
import com.iqiyi.player.nativemediaplayer.TVWhiteList;
import com.iqiyi.player.nativemediaplayer.WhiteList;
import com.iqiyi.player.nativemediaplayer.sensor.ISensorDataListener;
import com.iqiyi.player.nativemediaplayer.sensor.Sensor;
import com.iqiyi.player.nativemediaplayer.sensor.SensorData;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

@NBSInstrumented
public class PumaPlayer extends NativeMediaPlayer implements ISensorDataListener, IQYPlayerHandler {
    /**
     * The application's own handler, saved by Initialize; null before Initialize or when the app
     * supplied none, in which case callbacks are dropped.
     */
    private IQYPlayerHandler mHd = null;
    /**
     * Created in Initialize and cleared in Release; callbacks outside that window find it null and
     * skip the sensor.
     */
    private Sensor mSensor = null;

    /**
     * Throws when the inherited platform field is 3 or 9 and the white-list flag is unset; only
     * otherwise is a native player created and wrapped in a bridge.
     */
    public PumaPlayer() throws CreatePumaPlayerException {
        super();
        if ((platform == 3 || platform == 9)
                && !TVWhiteList.canCreatePumaPlayer) {
            throw new CreatePumaPlayerException("NO WHITE LIST, NOT ALLOWED TO CREATE PumaPlayer!!");
        } else {
            native_media_player = native_CreateNativeMediaPlayer();
        }
        Log.v("CLog", "NativeMediaPlayer:" + native_media_player);
        native_media_player_bridge = new NativeMediaPlayerBridge(native_media_player);
    }

    @Override
    public boolean Initialize(QYPlayerAppInfo appinfo, Context context) {
        mHd = appinfo.handler;
        // The swap must precede super.Initialize, which then receives appinfo with this object as
        // handler; the caller's appinfo is changed as a side effect.
        appinfo.handler = this;
        mSensor = new Sensor(context);
        mSensor.registerListener(this);
        // String concatenation inserts WhiteList.hevc's value unquoted as the hevc_flag field of
        // the global state JSON.
        SetIQiyiPlayerState("{\"hevc_flag\":" + WhiteList.hevc + "}");

        return super.Initialize(appinfo, context);
    }

    @Override
    public String InvokeQYPlayerCommand(int id, String arg) {

        // For command 2008 the argument is parsed and its integer enabled field read; a malformed
        // or missing field only prints the JSONException, and the command is forwarded either way.
        if (id == 2008) {
            try {
                JSONObject state = NBSJSONObjectInstrumentation.init(arg);
                state.getInt("enabled");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.InvokeQYPlayerCommand(id, arg);
    }

    @Override
    public void Sleep() {
        // Detaches the output window before the native player sleeps.
        super.SetWindow(null);
        super.Sleep();
    }

    //sensor
    @Override
    public void onSensorDataChanged(SensorData data) {
        // Runs on the sensor's polling thread. Builds {"head_view":[16 values]} in array order and
        // passes it to the inherited command entry with id 2003, bypassing this class's own
        // InvokeQYPlayerCommand override. JSONStringer rejects NaN or infinite values with a
        // JSONException, so such a sample is printed and dropped.
        try {
            JSONStringer js = new JSONStringer();
            js.object().key("head_view").array();
            for (float f : data.headView) {
                js.value(f);
            }
            js.endArray().endObject();

            super.InvokeQYPlayerCommand(2003, js.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These static helpers only delegate to NativeMediaPlayer's static methods and hold no state
     * of their own.
     */
    public static String GetIQiyiPlayerVersion() {
        return NativeMediaPlayer.GetIQiyiPlayerVersion();
    }

    public static String GetIQiyiPlayerInfo(int id) {
        return NativeMediaPlayer.GetQYPlayerInfo(id);
    }

    public static String GetIQiyiPlayerLog() {
        return NativeMediaPlayer.GetIQiyiPlayerLog();
    }

    public static void InitializeIQiyiPlayer(QYPlayerParams params) {
        NativeMediaPlayer.InitializeIQiyiPlayer(params);
    }

    public static void UnInitializeIQiyiPlayer() {
        NativeMediaPlayer.UnInitializeIQiyiPlayer();
    }

    public static void SetIQiyiPlayerState(String json) {
        NativeMediaPlayer.SetIQiyiPlayerState(json);
    }

    public static boolean InitializeIQiyiP2PModule(QYPlayerP2PParams p2pParams) {
        return NativeMediaPlayer.InitializeIQiyiP2PModule(p2pParams);
    }

    public static void UninitializeIQiyiP2PModule() {
        NativeMediaPlayer.UninitializeIQiyiP2PModule();
    }

    @Override
    public void OnPrepared() {
        // QYPlayerVideoInfo.Reset sets pano_type to 1, so tracking starts only when the prepared
        // movie reports a larger value; a repeated prepare is harmless because Sensor.start
        // returns early once started.
        QYPlayerVideoInfo info = GetVideoInfo();
        if (mSensor != null && info.pano_type > 1) {
            mSensor.start();
        }
        if (mHd != null) {
            mHd.OnPrepared();
        }
    }

    /**
     * This and the remaining callbacks forward their arguments unchanged to mHd and do nothing
     * when it is null.
     */
    @Override
    public void OnStart() {
        if (mHd != null) {
            mHd.OnStart();
        }
    }

    @Override
    public void OnPlayerStateChanged(int state) {
        // only the low 16 bits carry the state
        int maskedState = 0xFFFF & state;
        // Stops the sensor when the masked state is MPS_End or MPS_Completed; the handler still gets
        // the full unmasked value.
        if ((maskedState == MediaPlayerState.MPS_End || maskedState == MediaPlayerState.MPS_Completed) && mSensor != null) {
            mSensor.stop();
        }
        if (mHd != null) {
            mHd.OnPlayerStateChanged(state);
        }
    }

    @Override
    public void OnError(QYPlayerError error) {
        if (mHd != null) {
            mHd.OnError(error);
        }
    }

    @Override
    public void OnSeekSuccess(long new_time) {
        if (mHd != null) {
            mHd.OnSeekSuccess(new_time);
        }
    }

    @Override
    public void OnWaiting(boolean status) {
        if (mHd != null) {
            mHd.OnWaiting(status);
        }
    }

    @Override
    public void OnBitStreamChanging(int old_bs, int new_bs, int error_code) {
        if (mHd != null) {
            mHd.OnBitStreamChanging(old_bs, new_bs, error_code);
        }
    }

    @Override
    public void OnBitStreamChanged(int bitstream, int error_code) {
        if (mHd != null) {
            mHd.OnBitStreamChanged(bitstream, error_code);
        }
    }

    @Override
    public void OnShowSubtitle(String subtitle) {
        if (mHd != null) {
            mHd.OnShowSubtitle(subtitle);
        }
    }

    @Override
    public void OnSubtitleLanguageChanged(int languageCode) {
        if (mHd != null) {
            mHd.OnSubtitleLanguageChanged(languageCode);
        }
    }

    @Override
    public void OnAudioTrackChanging(QYPlayerAudioTrackLanguage new_language, QYPlayerAudioTrackLanguage old_language, int error_code) {
        if (mHd != null) {
            mHd.OnAudioTrackChanging(new_language, old_language, error_code);
        }
    }

    @Override
    public void OnAudioTrackChanged(QYPlayerAudioTrackLanguage cur_language, QYPlayerAudioTrackLanguage new_language) {
        if (mHd != null) {
            mHd.OnAudioTrackChanged(cur_language, new_language);
        }
    }

    @Override
    public void OnTrialWatching(int type, long total_seconds, long accumulative_time, String data) {
        if (mHd != null) {
            mHd.OnTrialWatching(type, total_seconds, accumulative_time, data);
        }
    }

    @Override
    public void OnVideoRenderAreaChanged(int left, int top, int right, int bottom) {
        if (mHd != null) {
            mHd.OnVideoRenderAreaChanged(left, top, right, bottom);
        }
    }

    @Override
    public void OnSnapShot(byte[] data, int type, int size, char flip) {
        if (mHd != null) {
            mHd.OnSnapShot(data, type, size, flip);
        }
    }

    @Override
    public void OnAdPrepared() {
        if (mHd != null) {
            mHd.OnAdPrepared();
        }
    }

    @Override
    public void OnQYPlayerCallback(int so_error_code, String extend_info) {
        if (mHd != null) {
            mHd.OnQYPlayerCallback(so_error_code, extend_info);
        }
    }

    @Override
    public void OnGotAudioData(int type, byte[] data, int datalen, double pts, double dts) {
        if (mHd != null) {
            mHd.OnGotAudioData(type, data, datalen, pts, dts);
        }
    }

    @Override
    public void OnLiveStreamCallback(int callback_type, String data) {
        if (mHd != null) {
            mHd.OnLiveStreamCallback(callback_type, data);
        }
    }

    @Override
    public void OnSendPingback(int type, int error_code) {
        if (mHd != null) {
            mHd.OnSendPingback(type, error_code);
        }
    }

    @Override
    public void OnAdCallback(int so_error_code, String extend_info) {
        if (mHd != null) {
            mHd.OnAdCallback(so_error_code, extend_info);
        }
    }

    @Override
    public void Release() {
        // The native player is released first, then the sensor is stopped and dropped, so a late
        // OnPrepared or state change skips the sensor; the polling thread exits on its next pass
        // once isStarted is cleared.
        super.Release();
        if (mSensor != null) {
            mSensor.stop();
            mSensor = null;
        }
    }
}
