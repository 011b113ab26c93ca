/*
 * Turns native player callbacks, each an integer id plus a JSON string, into typed calls on one
 * IQYPlayerHandler. OnNativeCallback switches on the id, reads the expected keys from the JSON and
 * calls the matching handler method. If the JSON is malformed or a key is missing, it logs the raw
 * params instead and skips the handler. Snapshot and audio data take separate methods and are
 * passed through unparsed. The handler is fixed at construction and shared by every dispatch.
 */
package com.iqiyi.player.nativemediaplayer;

import android.util.Log;

import com.iqiyi.player.qyplayer.IQYPlayerHandler;
import com.iqiyi.player.qyplayer.QYPlayerAudioTrackLanguage;
import com.iqiyi.player.qyplayer.QYPlayerError;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器 native 回调桥，根据传回的回调类型解析 JSON 参数，并调用 player_handler 对应的回调函数，
 * 同时转发截图和音频数据。
 */
@NBSInstrumented
class NativeMediaPlayerCallbackBridge {
    /**
     * Set once in the constructor; a null handler makes the first dispatch throw
     * NullPointerException.
     */
    private IQYPlayerHandler player_handler;

    public NativeMediaPlayerCallbackBridge(IQYPlayerHandler handler) {
        player_handler = handler;
    }

    /**
     * Each case parses params on its own. A JSONException from any getter aborts that case before
     * the handler call and logs the id name with the raw params under the "CLog" tag. An id with
     * no matching case is ignored.
     */
    public void OnNativeCallback(int which_callback, String params) {
        switch (which_callback) {
            case MediaPlayerHandlerFunctionID.OnSeekSuccess:
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    // getLong also accepts a numeric string, so {"msec":"1500"} and {"msec":1500}
                    // both yield 1500.
                    long msec = json_obj.getLong("msec");
                    player_handler.OnSeekSuccess(msec);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnSeekSuccess," + params);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerHandlerFunctionID.OnWaiting:
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    boolean value = json_obj.getBoolean("value");
                    player_handler.OnWaiting(value);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnWaiting," + params);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerHandlerFunctionID.OnPlayerStateChanged:
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    // The new state is passed through as the raw integer read from "to_state".
                    int to_state = json_obj.getInt("to_state");
                    player_handler.OnPlayerStateChanged(to_state);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnPlayerStateChanged," + params);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerHandlerFunctionID.OnVideoRenderAreaChanged:
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    int x = json_obj.getInt("x");
                    int y = json_obj.getInt("y");
                    int width = json_obj.getInt("width");
                    int height = json_obj.getInt("height");
                    // The four values are read in order, and the handler is called only after all
                    // four are present.
                    player_handler.OnVideoRenderAreaChanged(x, y, width, height);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnVideoRenderAreaChanged," + params);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerHandlerFunctionID.OnBitStreamChanging:
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    int from_bitstream = json_obj.getInt("from_bitstream");
                    int to_bitstream = json_obj.getInt("to_bitstream");
                    int duration = json_obj.getInt("duration");
                    player_handler.OnBitStreamChanging(from_bitstream, to_bitstream, duration);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnBitStreamChanging," + params);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerHandlerFunctionID.OnBitStreamChanged:
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    int from_bitstream = json_obj.getInt("from_bitstream");
                    int to_bitstream = json_obj.getInt("to_bitstream");
                    player_handler.OnBitStreamChanged(from_bitstream, to_bitstream);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnBitStreamChanged," + params);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerHandlerFunctionID.OnTryAndSee:
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    // The trial-watching case reads four keys and passes them to OnTrialWatching
                    // in the same order.
                    int try_and_see_type = json_obj.getInt("try_and_see_type");
                    long start_time = json_obj.getLong("start_time");
                    long end_time = json_obj.getLong("end_time");
                    String auth_result = json_obj.getString("auth_result");
                    player_handler.OnTrialWatching(try_and_see_type, start_time, end_time, auth_result);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnTryAndSee," + params);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerHandlerFunctionID.OnError:
                // The error object is built before parsing; if any of the four keys is missing it
                // is discarded, and OnError is not called.
                QYPlayerError error = new QYPlayerError();
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    // The keys are flat top-level names containing a dot, such as
                    // {"error_no.code":5,"error_no.server_code":"A","error_no.response_code":200,"error_no.extend_info":""},
                    // not nested objects.
                    error.code = json_obj.getInt("error_no.code");
                    error.server_code = json_obj.getString("error_no.server_code");
                    error.response_code = json_obj.getInt("error_no.response_code");
                    error.extend_info = json_obj.getString("error_no.extend_info");
                    player_handler.OnError(error);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnError," + params);
                    e.printStackTrace();
                }
                break;
            // Matched by the literal id 23 rather than a named constant, and dispatched to
            // OnSubtitleLanguageChanged.
            case 23:
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    int current_subtitle_language = json_obj.getInt("current_subtitle_language");
                    player_handler.OnSubtitleLanguageChanged(current_subtitle_language);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnSubtitleLanguageChanged," + params);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerHandlerFunctionID.OnSubtitle:
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    String subtitle = json_obj.getString("subtitle");
                    player_handler.OnShowSubtitle(subtitle);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnSubtitle," + params);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerHandlerFunctionID.OnAudioTrackChanging:
                // Both track objects are filled from flat dotted keys; if any of the seven keys is
                // missing, including "duration", nothing is delivered.
                QYPlayerAudioTrackLanguage from_audiotrack_changing = new QYPlayerAudioTrackLanguage();
                QYPlayerAudioTrackLanguage to_audiotrack_changing = new QYPlayerAudioTrackLanguage();
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    from_audiotrack_changing.lang = json_obj.getInt("from_audiotrack.lang");
                    from_audiotrack_changing.type = json_obj.getInt("from_audiotrack.type");
                    from_audiotrack_changing.extend_info = json_obj.getString("from_audiotrack.extend_info");

                    to_audiotrack_changing.lang = json_obj.getInt("to_audiotrack.lang");
                    to_audiotrack_changing.type = json_obj.getInt("to_audiotrack.type");
                    to_audiotrack_changing.extend_info = json_obj.getString("to_audiotrack.extend_info");

                    int duration = json_obj.getInt("duration");

                    player_handler.OnAudioTrackChanging(from_audiotrack_changing, to_audiotrack_changing, duration);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnAudioTrackChanging," + params);
                    e.printStackTrace();
                }
                break;
            // Same key layout as the changing case but with no duration.
            case MediaPlayerHandlerFunctionID.OnAudioTrackChanged:
                QYPlayerAudioTrackLanguage from_audiotrack_changed = new QYPlayerAudioTrackLanguage();
                QYPlayerAudioTrackLanguage to_audiotrack_changed = new QYPlayerAudioTrackLanguage();
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    from_audiotrack_changed.lang = json_obj.getInt("from_audiotrack.lang");
                    from_audiotrack_changed.type = json_obj.getInt("from_audiotrack.type");
                    from_audiotrack_changed.extend_info = json_obj.getString("from_audiotrack.extend_info");

                    to_audiotrack_changed.lang = json_obj.getInt("to_audiotrack.lang");
                    to_audiotrack_changed.type = json_obj.getInt("to_audiotrack.type");
                    to_audiotrack_changed.extend_info = json_obj.getString("to_audiotrack.extend_info");

                    player_handler.OnAudioTrackChanged(from_audiotrack_changed, to_audiotrack_changed);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnAudioTrackChanged," + params);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerHandlerFunctionID.OnSendPingback:
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    int type = json_obj.getInt("type");
                    // The JSON key is "param" and its value is passed as the handler's second
                    // argument.
                    int quality = json_obj.getInt("param");
                    player_handler.OnSendPingback(type, quality);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnSendPingback," + params);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerHandlerFunctionID.OnQYPlayerCallback:
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    int command = json_obj.getInt("command");
                    String s_params = json_obj.getString("params");
                    // The "params" value is handed on as a string, still unparsed, for the handler
                    // to interpret.
                    player_handler.OnQYPlayerCallback(command, s_params);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnQYPlayerCallback," + params);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerHandlerFunctionID.OnPrepared:
                // OnPrepared, OnAdPrepared and OnStart ignore params and never parse JSON, so they
                // cannot fail on bad input.
                player_handler.OnPrepared();
                break;
            /** 广告播放准备回调 */
            case MediaPlayerHandlerFunctionID.OnAdPrepared:
                player_handler.OnAdPrepared();
                break;
            case MediaPlayerHandlerFunctionID.OnStart:
                player_handler.OnStart();
                break;
            case MediaPlayerHandlerFunctionID.OnAdCallback:
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    int command = json_obj.getInt("command");
                    String other_params = json_obj.getString("params");
                    // Ad and live-stream callbacks share the command-plus-params shape and differ
                    // only in the handler method called.
                    player_handler.OnAdCallback(command, other_params);
                } catch (JSONException e) {
                    Log.v("CLog","Error:OnAdCallback," + params);
                    e.printStackTrace();
                }
                break;
            case MediaPlayerHandlerFunctionID.OnLiveStreamCallback:
                try {
                    JSONObject json_obj = NBSJSONObjectInstrumentation.init(params);
                    int command = json_obj.getInt("command");
                    String other_params = json_obj.getString("params");
                    player_handler.OnLiveStreamCallback(command, other_params);

                } catch (JSONException e) {
                    Log.v("CLog","Error:OnLiveStreamCallback," + params);
                    e.printStackTrace();
                }
                break;

        }
    }
    /** 截图回调 */
    public void OnSnapShot(byte[] data, int width, int height, char bpp) {
        // Forwards the raw frame bytes and size unchanged, with no JSON step.
        player_handler.OnSnapShot(data, width, height, bpp);
    }
    /** 音频数据回调 */
    public void OnGotAudioData(int decode_done, byte[] data, int channel_num, double pts,
                               double duration) {
        // Forwards decoded audio and its timing values unchanged, with no JSON step.
        player_handler.OnGotAudioData(decode_done, data, channel_num, pts, duration);
    }
}
