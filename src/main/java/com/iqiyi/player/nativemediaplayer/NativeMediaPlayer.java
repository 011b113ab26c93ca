/*
 * Loads the native player libraries, starts the native engine, and then acts as a player object
 * that forwards the playback, track, subtitle, ad and query calls to native_media_player_bridge.
 * The static InitializeIQiyiPlayer must run before any instance is used, because it loads the
 * shared libraries that the native methods here need and sets the static platform that Initialize
 * reads. Surface and context setup go directly to native methods keyed by the native_media_player
 * handle. handler_lock guards the handler that Initialize stores and RecreateSurfaceView reads.
 * The static parsed flag makes the TV/VR white-list configuration reach native code at most once
 * between initialize and uninitialize.
 */
package com.iqiyi.player.nativemediaplayer;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.iqiyi.player.qyplayer.IQYPlayerHandler;
import com.iqiyi.player.qyplayer.IQiyiPlayer;
import com.iqiyi.player.qyplayer.QYPlayerAppInfo;
import com.iqiyi.player.qyplayer.QYPlayerAudioTrackLanguage;
import com.iqiyi.player.qyplayer.QYPlayerError;
import com.iqiyi.player.qyplayer.QYPlayerMovieParams;
import com.iqiyi.player.qyplayer.QYPlayerP2PParams;
import com.iqiyi.player.qyplayer.QYPlayerParams;
import com.iqiyi.player.qyplayer.QYPlayerUserInfo;
import com.iqiyi.player.qyplayer.QYPlayerVideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 基于 native 库的播放器实现，大部分调用转发给 NativeMediaPlayerBridge
 *
 */
@NBSInstrumented
public class NativeMediaPlayer implements IQiyiPlayer{

    /**
     * Native handle passed to native_Release, native_SetContext and native_SetSurface and returned
     * by GetNativePlayerID; this class only reads it.
     */
    protected long native_media_player;
    /**
     * Target of the forwarded interface calls; Initialize and Release call it after the matching
     * native step on the handle.
     */
    protected NativeMediaPlayerBridge native_media_player_bridge;
    /**
     * Static and shared by all instances; InitializeIQiyiPlayer sets it, and Initialize reads it,
     * so the static initializer must run first for the TV/VR config step to see the real platform.
     */
    protected static int platform =0;

    private Surface surface;
    private SurfaceHolder surfaceHolder;

    private IQYPlayerHandler mHd;
    /**
     * Orders the write of mHd in Initialize against the read in RecreateSurfaceView.
     */
    private Object handler_lock = new Object();

    private int codec_type;

    /**
     * Becomes true only when native_InitializeConfigInfo reports success, so a failed push is
     * retried by the next initializer; UnInitializeIQiyiPlayer clears it.
     */
    private static boolean parsed = false;

    /**
     * Runs in three stages: pick library paths, load the libraries, then push the TV/VR white-list
     * config and call the native initializer, which needs the libraries already loaded.
     */
    public static void InitializeIQiyiPlayer(QYPlayerParams qyplayer_params) {
        try {
            platform = qyplayer_params.platform;

            // 应用自己的数据目录 data_root_directory 下存在 puma/force_load 文件时，改为从该目录的 puma 子目录加载各个库
            String force_load_file = qyplayer_params.data_root_directory + "/puma/force_load";
            // When the marker file exists, any module_path_json the caller supplied is replaced by
            // a map pointing at files in data_root_directory/puma/.
            if (new File(force_load_file).exists()) {
                Log.v("CLog", "forceload from data root detected");
                String puma_dir = qyplayer_params.data_root_directory + "/puma/";
                JSONStringer stringer = new JSONStringer();
                try {
                    // Keys are library names and values full paths; the "libcurl.so" key points at
                    // libqycurl.so, and there is no libqyclient_common.so entry, so that library
                    // still falls back to System.loadLibrary below.
                    qyplayer_params.module_path_json = stringer.object()
                            .key("libffmpeg-armv6-vfp.so").value(puma_dir + "libffmpeg-armv6-vfp.so")
                            .key("libffmpeg-armv7-neon.so").value(puma_dir + "libffmpeg-armv7-neon.so")
                            .key("libWasabiJni.so").value(puma_dir + "libWasabiJni.so")
                            .key("libiqiyi_media_player.so").value(puma_dir + "libiqiyi_media_player.so")
                            .key("libcurl.so").value(puma_dir + "libqycurl.so")
                            .key("libmbedtls.so").value(puma_dir + "libmbedtls.so")
                            .key("libmediacodec.so").value(puma_dir + "libmediacodec.so")
                            .key("libsf_23.so").value(puma_dir + "libsf_23.so")
                            .key("libsf_40.so").value(puma_dir + "libsf_40.so")
                            .key("libsf_43.so").value(puma_dir + "libsf_43.so")
                            .key("libdolby_n.so").value(puma_dir + "libdolby_n.so")
                            .key("libHCDNClientNet.so").value(puma_dir + "libHCDNClientNet.so")
                            .key("liblivenet5.so").value(puma_dir + "liblivenet5.so")
                            .key("libvodnet.so").value(puma_dir + "libvodnet.so")
                            .key("libaudio3d_jni.so").value(puma_dir + "libaudio3d_jni.so")
                            .endObject().toString();
                } catch (JSONException e) {
                    // If building the JSON fails, module_path_json keeps the caller's value and
                    // loading continues with it.
                    e.printStackTrace();
                }
            }

            Log.v("CLog", "loading puma list: " + qyplayer_params.module_path_json);
            // A null or empty path map takes the else branch and loads only the three default
            // libraries by name.
            if(qyplayer_params.module_path_json != null && !qyplayer_params.module_path_json.isEmpty()){
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(qyplayer_params.module_path_json);
                    // For each of the five libraries, a path in the map is loaded as an absolute
                    // file with System.load; otherwise the short name is resolved through
                    // System.loadLibrary. The order is fixed, with the main player library last.
                    if(jsonObject.has("libmbedtls.so"))
                        System.load(jsonObject.getString("libmbedtls.so"));
                    else
                        System.loadLibrary("mbedtls");

                    if(jsonObject.has("libcurl.so"))
                        System.load(jsonObject.getString("libcurl.so"));
                    else
                        System.loadLibrary("qycurl");

                    if(jsonObject.has("libmediacodec.so"))
                        System.load(jsonObject.getString("libmediacodec.so"));
                    else
                        System.loadLibrary("mediacodec");

                    if(jsonObject.has("libqyclient_common.so"))
                        System.load(jsonObject.getString("libqyclient_common.so"));
                    else
                        System.loadLibrary("qyclient_common");

                    if(jsonObject.has("libiqiyi_media_player.so"))
                        System.load(jsonObject.getString("libiqiyi_media_player.so"));
                    else
                        System.loadLibrary("iqiyi_media_player");

                } catch (JSONException e) {
                    // A bad value or malformed JSON stops the sequence here; libraries loaded
                    // before the failure stay loaded and the rest are skipped.
                    System.out.println("Jsons parse error !");
                    e.printStackTrace();
                }
            }
            else{
                // This default set omits mbedtls and qyclient_common, unlike the path-map branch.
                System.loadLibrary("qycurl");
                System.loadLibrary("mediacodec");
                System.loadLibrary("iqiyi_media_player");

            }

        }catch (Throwable e){
            // Any Throwable, including UnsatisfiedLinkError from a missing library, is only
            // printed; the method still goes on to the native initializer, which then throws
            // UnsatisfiedLinkError if its library did not load.
            e.printStackTrace();
        }

        if(qyplayer_params.platform == QYPlayerPlatform.P_GPhone_VR || qyplayer_params.platform == QYPlayerPlatform.P_TV) {
            // The config is pushed only when the white-list result is non-empty and no earlier
            // push succeeded.
            if(! com.iqiyi.player.nativemediaplayer.TVWhiteList.GetResult().isEmpty() && !parsed) {
                parsed = native_InitializeConfigInfo(com.iqiyi.player.nativemediaplayer.TVWhiteList.GetResult());
            }
        }

        // Hands the full parameter object, including any rewritten module_path_json, to native
        // code.
        native_InitializeIQiyiPlayer(qyplayer_params);
    }

    private static native void native_InitializeIQiyiPlayer(QYPlayerParams qyplayer_params);

    private static native void native_UnInitializeIQiyiPlayer();

    public static void UnInitializeIQiyiPlayer(){
        // Cleared before the native teardown so the next initialize cycle pushes the white-list
        // config again.
        parsed = false;
        native_UnInitializeIQiyiPlayer();
    }

    public static void SetIQiyiPlayerState(String params){
        native_SetIQiyiPlayerState(params);
    }
    private static native void native_SetIQiyiPlayerState(String params);


    /**
     * Stores the codec type and handler, repeats the TV/VR config push in case the static
     * initializer did not complete it, then sets up the bridge and the native context.
     */
    @Override
    public boolean Initialize(QYPlayerAppInfo info, Context context) {

        codec_type = info.settings.codec_type;

        // Written under the lock so RecreateSurfaceView sees either the old or the new handler,
        // never a torn update.
        synchronized (handler_lock) {
            mHd = info.handler;
        }

        if(platform == QYPlayerPlatform.P_TV || platform == QYPlayerPlatform.P_GPhone_VR) {
            if(! com.iqiyi.player.nativemediaplayer.TVWhiteList.GetResult().isEmpty() && !parsed) {
                parsed = native_InitializeConfigInfo(com.iqiyi.player.nativemediaplayer.TVWhiteList.GetResult());
            }
        }

        // Both calls run before the result is combined, so native_SetContext is attempted even
        // when the bridge fails; true is returned only if both succeed.
        boolean init = native_media_player_bridge.Initialize(info, context);
        boolean native_context = native_SetContext(native_media_player, context);
        return init && native_context;
    }

    @Override
    public void Release() {
        // The native handle is released before the bridge.
        native_Release(native_media_player);
        native_media_player_bridge.Release();

    }

    @Override
    public long GetNativePlayerID() {
        return native_media_player;
    }

    private native int native_Release(long render_player_id);

    @Override
    public void PrepareMovie(QYPlayerMovieParams qyplayer_params) {
        // A null movie is dropped silently; the bridge is not called.
        if (qyplayer_params == null)
            return;

        native_media_player_bridge.PrepareMovie(qyplayer_params);

    }

    @Override
    public void SetNextMovie(QYPlayerMovieParams qyplayer_params) {
        if (qyplayer_params == null)
            return;
        native_media_player_bridge.SetNextMovie(qyplayer_params);
    }

    @Override
    public void Start() {
        native_media_player_bridge.Start();
    }

    @Override
    public void Stop() {
        native_media_player_bridge.Stop();
    }

    @Override
    public void Pause() {
        native_media_player_bridge.Pause();
    }

    @Override
    public void Resume() {
        native_media_player_bridge.Resume();
    }

    @Override
    public void Retry() {
        native_media_player_bridge.Retry();
    }

    @Override
    public void Sleep() {
        // Detaches the MediaCodecPlayer output surface before the bridge is put to sleep.
        MediaCodecPlayer.setSurface(null);
        native_media_player_bridge.Sleep();
    }

    @Override
    public void Wakeup() {
        native_media_player_bridge.Wakeup();

    }

    @Override
    public void SetVolume(int left, int right) {
        native_media_player_bridge.SetVolume(left,right);
    }

    @Override
    public void SetMute(boolean mute) {
        native_media_player_bridge.SetMute(mute);

    }

    @Override
    public int SetEnhance(boolean enable, int type, int value) {
        return native_media_player_bridge.SetEnhance(enable, type, value);
    }

    @Override
    public void SetEnhanceParam(int param) {
        native_media_player_bridge.SetEnhanceParam(param);
    }

    @Override
    public void SeekTo(long msec) {
        native_media_player_bridge.SeekTo(msec);
    }

    @Override
    public void SwitchBitStream(int bitstream) {
        native_media_player_bridge.SwitchBitStream(bitstream);
    }

    @Override
    public QYPlayerAudioTrackLanguage GetCurrentAudioTrack() {
        return native_media_player_bridge.GetCurrentAudioTrack();
    }

    @Override
    public QYPlayerAudioTrackLanguage[] GetAudioTracks() {
        return native_media_player_bridge.GetAudioTracks();
    }

    @Override
    public int[] GetSubtitleLanguages() {
        return native_media_player_bridge.GetSubtitleLanguages();
    }

    @Override
    public void SwitchAudioStream(QYPlayerAudioTrackLanguage language) {
        native_media_player_bridge.SwitchAudioStream(language);
    }

    @Override
    public void SwitchSubtitle(int index) {
        native_media_player_bridge.SwitchSubtitle(index);
    }

    @Override
    public void Login(QYPlayerUserInfo user_info) {
        if (user_info == null)
            return;
        native_media_player_bridge.Login(user_info);
    }

    @Override
    public void Logout() {
        native_media_player_bridge.Logout();
    }

    @Override
    public int GetState() {
        return native_media_player_bridge.GetState();
    }

    @Override
    public QYPlayerError GetErrorCode() {
        return native_media_player_bridge.GetErrorCode();
    }

    @Override
    public int GetEndStateReason() {
        return native_media_player_bridge.GetEndStateReason();
    }

    @Override
    public long GetDuration() {
        return native_media_player_bridge.GetDuration();
    }

    @Override
    public long GetTime() {
        return native_media_player_bridge.GetTime();
    }

    @Override
    public int GetBufferLength() {
        return native_media_player_bridge.GetBufferLength();
    }

    @Override
    public boolean GetWaiting() {
        return native_media_player_bridge.GetWaiting();
    }

    @Override
    public int GetCurrentBitStream() {
        return native_media_player_bridge.GetCurrentBitStream();
    }

    @Override
    public int[] GetBitStreams(QYPlayerAudioTrackLanguage language) {

        // Returns null for a null language without calling the bridge.
        if (language == null)
            return null;

        return native_media_player_bridge.GetBitStreams(language);
    }

    @Override
    public int GetCurrentSubtitleLanguage() {
        return native_media_player_bridge.GetCurrentSubtitleLanguage();
    }

    @Override
    public void StartAdaptiveBitStream(int lowest, int highest) {
        native_media_player_bridge.StartAdaptiveBitStream(lowest,highest);
    }

    @Override
    public QYPlayerVideoInfo GetVideoInfo() {
        return native_media_player_bridge.GetVideoInfo();

    }

    @Override
    public String InvokeQYPlayerCommand(int command, String params) {

        return native_media_player_bridge.InvokeQYPlayerCommand(command,params);
    }

    @Override
    public String InvokeAdCommand(int command, String params) {
        return native_media_player_bridge.InvokeAdCommand(command,params);
    }

    @Override
    public void SnapShot() {
        native_media_player_bridge.SnapShot();
    }

    @Override
    public int GetADCountDown() {
        return native_media_player_bridge.GetADCountDown();
    }

    @Override
    public void SetWindow(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        // The Surface is taken from the holder, so a null holder gives a null surface.
        surface = (surfaceHolder == null) ? null : surfaceHolder.getSurface();

        // MediaCodecPlayer.setSurface is called only in the null case, clearing its surface; a
        // non-null surface reaches native code only through native_SetSurface.
        if (surface == null)
            MediaCodecPlayer.setSurface(surface);

        // Passes the holder, the surface and this Java object to native code together.
        native_SetSurface(native_media_player,this.surfaceHolder,surface,this);
    }

    @Override
    public void SetSurface(Surface surface) {
        // Clearing the holder means GetWindow returns null after a direct surface is set.
        this.surfaceHolder = null;
        this.surface = surface;

        // As in SetWindow, MediaCodecPlayer is updated here only when the surface is null.
        if (this.surface == null)
            MediaCodecPlayer.setSurface(this.surface);

        native_SetSurface(native_media_player,surfaceHolder,this.surface,this);
    }

    @Override
    public void SkipTitleAndTail(boolean skip_title, boolean skip_tail) {
        native_media_player_bridge.SkipTitleAndTail(skip_title,skip_tail);
    }

    @Override
    public void SetVideoScale(int scale) {
        native_media_player_bridge.SetVideoScale(scale);
    }

    @Override
    public int GetVideoScale() {
        return native_media_player_bridge.GetVideoScale();
    }

    @Override
    public void SetVideoRect(int x, int y, int width,
                             int height) {
        native_media_player_bridge.SetVideoRect(x, y, width, height);
    }

    @Override
    public String GetMovieJSON() {
        return native_media_player_bridge.GetMovieJSON();
    }

    @Override
    public void Zoom(int zoomType) {
        native_media_player_bridge.Zoom(zoomType);
    }

    @Override
    public void PauseLoad() {
        native_media_player_bridge.PauseLoad();

    }

    @Override
    public void ResumeLoad() {
        native_media_player_bridge.ResumeLoad();
    }

    public static String GetIQiyiPlayerVersion() {
        return native_GetIQiyiPlayerVersion();
    }

    /**
     * Returns the holder from the last SetWindow call, or null if SetSurface was used since.
     */
    public SurfaceHolder GetWindow() {
        return surfaceHolder;
    }

    protected native long native_CreateNativeMediaPlayer();

    private static native String native_GetIQiyiPlayerVersion();

    private native void native_SetSurface(long native_media_player,
                                          SurfaceHolder surfaceHolder, Surface surface, NativeMediaPlayer native_media_player_java);

    private native boolean native_SetContext(long native_media_player, Context context);

    public static boolean InitializeIQiyiP2PModule(QYPlayerP2PParams qyplayer_p2p_params){
        return native_InitializeIQiyiP2PModule(qyplayer_p2p_params);
    }
    private static native boolean native_InitializeIQiyiP2PModule(QYPlayerP2PParams qyplayer_p2p_params);
    private static native boolean native_InitializeConfigInfo(String json_string);
    public static void UninitializeIQiyiP2PModule(){
        native_UninitializeIQiyiP2PModule();
    }
    private static native void native_UninitializeIQiyiP2PModule();

    public static  String GetQYPlayerInfo(int key){
        return native_GetQYPlayerInfo(key);
    }

    public static String GetIQiyiPlayerLog() {
        return native_GetIQiyiPlayerLog();
    }
    private static native String native_GetQYPlayerInfo(int key);
    private static native String native_GetIQiyiPlayerLog();
    /**
     * Sends command 10 with empty params to the handler stored by Initialize; does nothing if
     * Initialize has not run or was given a null handler.
     */
    public void RecreateSurfaceView(){
        synchronized (handler_lock){
            if(mHd != null){
                // 通知上层重建 SurfaceView
                mHd.OnQYPlayerCallback(10,"");
            }
        }
    }
}
