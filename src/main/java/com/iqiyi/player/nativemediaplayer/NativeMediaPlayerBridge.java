/*
 * Adapts the player interface onto a native media player addressed by a single long handle. Almost
 * every call is marshalled into a small JSON string and sent through one native dispatcher
 * together with a numeric function id from MediaPlayerFunctionID. Replies come back as JSON
 * strings, and each getter falls back to a fixed default when the reply is empty or cannot be
 * parsed. Initialize must run first: it builds the callback bridge and the settings JSON,
 * initialises the native side, and on success registers a headset-plug receiver that keeps the
 * audio endpoint (speaker or headset) in step with the device. Release unregisters that receiver
 * before releasing the native player.
 */
package com.iqiyi.player.nativemediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.iqiyi.player.qyplayer.IQiyiPlayer;
import com.iqiyi.player.qyplayer.QYPlayerAppInfo;
import com.iqiyi.player.qyplayer.QYPlayerAudioTrackLanguage;
import com.iqiyi.player.qyplayer.QYPlayerError;
import com.iqiyi.player.qyplayer.QYPlayerMovieParams;
import com.iqiyi.player.qyplayer.QYPlayerUserInfo;
import com.iqiyi.player.qyplayer.QYPlayerVideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class NativeMediaPlayerBridge implements IQiyiPlayer
{
	/**
	 * Created in Initialize from the app info's handler and handed to the native side by
	 * InitMediaPlayer, so it is null until Initialize has run.
	 */
	private NativeMediaPlayerCallbackBridge native_player_handler_bridge;
	/**
	 * Native handle given to the constructor; every native call passes it, so it addresses one
	 * native player for the lifetime of this bridge.
	 */
	private long native_media_player_object;

    /**
     * Receiver for headset plug broadcasts, set only after a successful Initialize; it and ctx_
     * must both be non-null for it to be unregistered.
     */
    private BroadcastReceiver headsetPlugReceiver_ = null;
    /**
     * Last known headset state, written by Initialize and by the plug receiver and read by Start
     * to re-send the endpoint before playback.
     */
    private boolean headset_connected_ = false;
    /**
     * Context the receiver was registered with, kept because unregistering must go through that
     * same context.
     */
    private Context ctx_ = null;
    private AudioManager audio_manager = null;

	/**
	 * Only stores the handle; nothing can be sent to the native player until Initialize has built
	 * the callback bridge and settings.
	 */
	public NativeMediaPlayerBridge(long native_media_player_object)
	{
		this.native_media_player_object = native_media_player_object;
	}
	
	/**
	 * Native initialiser taking the handle, the settings JSON built by Initialize and the callback
	 * bridge; the boolean result decides whether Initialize registers the headset receiver.
	 */
	private native boolean native_InitMediaPlayer(long native_media_player_object, String setting_json, NativeMediaPlayerCallbackBridge native_player_handler_bridge);

    /**
     * Sends player command 2006 through InvokeQYPlayerCommand, so the payload arrives
     * double-wrapped, for example {"command":2006,"params":"{\"enable\":1}"} when on is true.
     */
    private void _SetDapOn(boolean on)
    {
        InvokeQYPlayerCommand(2006, on ? "{\"enable\":1}" : "{\"enable\":0}");
    }

    /**
     * Sends command 2007 to select the output; true gives
     * {"command":2007,"params":"{\"speaker\":1}"} and false gives speaker 0 for the headset.
     */
    private void _SetEndPoint(boolean speaker)
    {
        InvokeQYPlayerCommand(2007, speaker ? "{\"speaker\":1}" : "{\"speaker\":0}");
    }

	/**
	 * Forwards the instance's own handle and callback bridge fields rather than the arguments, so
	 * native_player_handler_bridge must already be assigned, as Initialize does just before
	 * calling this.
	 */
	public boolean InitMediaPlayer(long native_media_player_object, String setting_json, NativeMediaPlayerCallbackBridge native_player_handler_bridge)
	{
    	return native_InitMediaPlayer(this.native_media_player_object, setting_json, this.native_player_handler_bridge);
	}

	/**
	 * Single path to the native dispatcher for every other method; callers treat an empty reply
	 * string as no data and substitute their own defaults.
	 */
	private String InvokeMethod(int method_id, String json)
	{
		return NativeInvokeMethod(native_media_player_object, method_id, json);
	}

	/**
	 * Native dispatcher taking the handle, a function id and a JSON argument string, and returning
	 * a JSON reply string.
	 */
	private native String NativeInvokeMethod(long native_media_player_object, int method_id, String json);
	
	// IQiyiPlayer Interface
	@Override
	public boolean Initialize(QYPlayerAppInfo app_info, Context app_context)
	{
		// Must come before InitMediaPlayer, which reads this field and passes it to the native
		// side; a null app_info fails here with a NullPointerException.
		this.native_player_handler_bridge = new NativeMediaPlayerCallbackBridge(app_info.handler);
		
		JSONObject settings_data = new JSONObject();
        // Fetched before the native init so the headset check after a successful init can read the
        // wired-headset state.
        audio_manager = (AudioManager)app_context.getSystemService(Context.AUDIO_SERVICE);

		try
		{
			JSONObject app_info_data = new JSONObject();
			// Without settings the "settings" object stays empty and the native side receives {}
			// for it; string fields that are null are left out, because org.json's put with a null
			// value removes the key.
			if (null != app_info.settings)
			{
				app_info_data.put("preload_offset_endtime", app_info.settings.preload_offset_endtime);
				app_info_data.put("skip_titles", app_info.settings.skip_titles ? 1 : 0);
				app_info_data.put("skip_trailer", app_info.settings.skip_trailer ? 1 : 0);
				app_info_data.put("mute", app_info.settings.mute ? 1 : 0);
				app_info_data.put("adaptive_bitstream", app_info.settings.adaptive_bitstream ? 1 : 0);
				app_info_data.put("bs_lowest", app_info.settings.bs_lowest);
				app_info_data.put("bs_highest", app_info.settings.bs_highest);
				app_info_data.put("scale", app_info.settings.scale);
				app_info_data.put("bitstream", app_info.settings.bitstream);
				// The audio track language is flattened into two dotted keys instead of a nested
				// object.
				app_info_data.put("audiotrack_lang.lang", app_info.settings.audiotrack_lang.lang);
				app_info_data.put("audiotrack_lang.type", app_info.settings.audiotrack_lang.type);	
				app_info_data.put("subtitle_lang", app_info.settings.subtitle_lang);
				app_info_data.put("codec_type", app_info.settings.codec_type);
				app_info_data.put("subtitle_render", app_info.settings.subtitle_render);
				app_info_data.put("codec_flag1", app_info.settings.codec_flag1);
				app_info_data.put("codec_flag2", app_info.settings.codec_flag2);
				app_info_data.put("extend_info", app_info.settings.extend_info);
			}
			
			JSONObject user_info_data = new JSONObject();
			// As with settings, a missing user info produces an empty "user" object.
			if (null != app_info.userinfo)
			{
				user_info_data.put("user_state", app_info.userinfo.user_state);
				user_info_data.put("passport_cookie", app_info.userinfo.passport_cookie);
				user_info_data.put("passport_id", app_info.userinfo.passport_id);
				user_info_data.put("user_mail", app_info.userinfo.user_mail);
				user_info_data.put("extend_info", app_info.userinfo.extend_info);
			}
			
			// Final shape is {"settings":{...},"user":{...},"extend_info":...}, the single
			// settings string given to the native initialiser.
			settings_data.put("settings", app_info_data);
			settings_data.put("user", user_info_data);
			settings_data.put("extend_info", app_info.extend_info);
		}
		catch (JSONException e)
		{
			// A JSONException is only logged, so whatever was added before it is still sent to the
			// native side.
			e.printStackTrace();
		}

		// The instanceof test always holds for a JSONObject, so serialisation always goes through
		// NBSJSONObjectInstrumentation.toString.
		boolean init_result = InitMediaPlayer(this.native_media_player_object, settings_data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(settings_data) : settings_data.toString(), native_player_handler_bridge);

        if(init_result)
        {
            try
            {
                // Unregisters a receiver left from an earlier successful Initialize, so repeated
                // initialisation keeps only one receiver registered.
                if( (headsetPlugReceiver_ != null) && (ctx_ != null) )
                {
                    ctx_.unregisterReceiver(headsetPlugReceiver_);
                    headsetPlugReceiver_ = null;
                }
                headsetPlugReceiver_ = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The plug broadcast's "state" extra is 0 when unplugged, which selects
                        // the speaker, and 1 when plugged, which selects the headset; any other
                        // value or a missing extra leaves the endpoint unchanged.
                        if( intent.hasExtra("state") )
                        {
                            if( intent.getIntExtra("state",0)==0 )
                            {
                                headset_connected_ = false;
                                _SetEndPoint(true);     // speaker
                            }
                            else if( intent.getIntExtra("state",0)==1 )
                            {
                                headset_connected_ = true;
                                _SetEndPoint(false);    // headset
                            }
                        }
                    }
                };
                // Listens only for ACTION_HEADSET_PLUG, which covers wired headsets.
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
                app_context.registerReceiver(headsetPlugReceiver_, intentFilter);
                // Assigned only after registration succeeds, so if registerReceiver throws, the
                // catch below logs it and ctx_ keeps its previous value.
                ctx_ = app_context;
            }
            catch( Throwable throwable )
            {
                throwable.printStackTrace();
            }

            // The receiver only reacts to later broadcasts, so the current wired state is read
            // once here to set headset_connected_ and send the initial endpoint; without an
            // AudioManager both are left as they were.
            if( audio_manager != null )
            {
                if( audio_manager.isWiredHeadsetOn() == false )
                {
                    headset_connected_ = false;
                    _SetEndPoint(true);     // speaker
                    Log.d("CLog", "AudioManager SetEndPoint: Speaker true");
                }
                else
                {
                    headset_connected_ = true;
                    _SetEndPoint(false);    // headset
                    Log.d("CLog", "AudioManager SetEndPoint: Speaker false");
                }
            }
            else
            {
                Log.e("CLog", "AudioManager null");
            }
        }
        else
        {
            // After a failed native init the receiver references are cleared and no headset
            // handling is set up.
            headsetPlugReceiver_ = null;
            ctx_ = null;
        }
		return init_result;
	}

	@Override
	public long GetNativePlayerID()
	{
		// do nothing
		return 0;
	}

	/**
	 * Wraps the caller's params string as a string value rather than as nested JSON, producing
	 * {"command":action,"params":"..."}; if serialisation fails, an empty string is sent to the
	 * dispatcher, and the native reply is returned unchanged.
	 */
	@Override
	public String InvokeQYPlayerCommand(int action, String params)
	{
		JSONObject command_params_json = new JSONObject();
		String command_params = "";
		
		try
		{
			command_params_json.put("command", action);
			command_params_json.put("params", params);
			command_params = command_params_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(command_params_json) : command_params_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return InvokeMethod(MediaPlayerFunctionID.InvokePumaPlayerCommand, command_params);
	}

	/**
	 * Builds the same command envelope as InvokeQYPlayerCommand but dispatches it under the
	 * advertising command function id.
	 */
	@Override
	public String InvokeAdCommand(int action, String params)
	{
		JSONObject command_params_json = new JSONObject();
		String command_params = "";
		
		try
		{
			command_params_json.put("command", action);
			command_params_json.put("params", params);
			command_params = command_params_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(command_params_json) : command_params_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return InvokeMethod(MediaPlayerFunctionID.InvokeAdCommand, command_params);
	}

    @Override
    public void SetEnhanceParam(int v) {}

	@Override
    public int SetEnhance(boolean bOn, int contrast, int bright) { return 0; }

	/**
	 * Sends the same five user fields that Initialize embeds under "user", so a login after
	 * initialisation uses the same key layout; a null userinfo throws before anything is sent.
	 */
	@Override
	public void Login(QYPlayerUserInfo userinfo)
	{
		JSONObject userinfo_json = new JSONObject();
		String userinfo_string = "";
		
		try
		{
			userinfo_json.put("user_state", userinfo.user_state);
			userinfo_json.put("passport_cookie", userinfo.passport_cookie);
			userinfo_json.put("passport_id", userinfo.passport_id);
			userinfo_json.put("user_mail", userinfo.user_mail);
			userinfo_json.put("extend_info", userinfo.extend_info);
			userinfo_string = userinfo_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(userinfo_json) : userinfo_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		InvokeMethod(MediaPlayerFunctionID.Login, userinfo_string);
	}

	@Override
	public void Logout()
	{
		InvokeMethod(MediaPlayerFunctionID.Logout, "{}");
	}
	
	/**
	 * Booleans are sent as 1 or 0, and null strings are dropped from the JSON; the dispatcher's
	 * reply is ignored.
	 */
	public void PrepareMovie(QYPlayerMovieParams params)
	{
		JSONObject params_json = new JSONObject();
		String params_string = "";
		
		try
		{
			params_json.put("type", params.type);
			params_json.put("filename", params.filename);
			params_json.put("tvid", params.tvid);
			params_json.put("vid", params.vid);
			params_json.put("cupid_vvid", params.cupid_vvid);
			params_json.put("is_charge", params.is_charge ? 1 : 0);
			params_json.put("start_time", params.start_time);
			params_json.put("is_video_offline", params.is_video_offline ? 1 : 0);
			params_json.put("vrs_param", params.vrs_param);
			params_json.put("vrs_vd_data", params.vrs_vd_data);
			params_json.put("extend_info", params.extend_info);
			params_string = params_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(params_json) : params_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		InvokeMethod(MediaPlayerFunctionID.PrepareMovie, params_string);
	}
	
	/**
	 * Uses exactly the same key layout as PrepareMovie, only with a different function id.
	 */
	public void SetNextMovie(QYPlayerMovieParams params)
	{
		JSONObject params_json = new JSONObject();
		String params_string = "";
		
		try
		{
			params_json.put("type", params.type);
			params_json.put("filename", params.filename);
			params_json.put("tvid", params.tvid);
			params_json.put("vid", params.vid);
			params_json.put("cupid_vvid", params.cupid_vvid);
			params_json.put("is_charge", params.is_charge ? 1 : 0);
			params_json.put("start_time", params.start_time);
			params_json.put("is_video_offline", params.is_video_offline ? 1 : 0);
			params_json.put("vrs_param", params.vrs_param);
			params_json.put("vrs_vd_data", params.vrs_vd_data);
			params_json.put("extend_info", params.extend_info);
			params_string = params_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(params_json) : params_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		InvokeMethod(MediaPlayerFunctionID.SetNextMovie, params_string);
	}
	
	public void SetMute(boolean mute)
	{
		JSONObject params_json = new JSONObject();
		String params_string = "";
		
		try
		{
			params_json.put("mute", mute ? 1 : 0);
			params_string = params_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(params_json) : params_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		InvokeMethod(MediaPlayerFunctionID.SetMute, params_string);
	}
	
	public void SnapShot()
	{
		InvokeMethod(MediaPlayerFunctionID.SnapShot, "{}");
	}
	
	/**
	 * Reads the integer under "value", the same key SetVideoScale writes; an empty or unparseable
	 * reply yields 0.
	 */
	public int GetVideoScale()
	{
		String scale_data = InvokeMethod(MediaPlayerFunctionID.GetVideoScale, "{}");
		
		if (scale_data.isEmpty())
		{
			return 0;
		}
		
		int scale_value = 0;
		try
		{
			JSONObject scale_json = NBSJSONObjectInstrumentation.init(scale_data);
			scale_value = scale_json.getInt("value");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return 0;
		}
		
		return scale_value;
	}
	
	public String GetMovieJSON()
	{
		return InvokeMethod(MediaPlayerFunctionID.GetMovieJSON, "{}");
	}
	
	/**
	 * Fields are copied one at a time, so a missing key stops the copy part way and returns an
	 * object holding the values read up to that point, with defaults for the rest.
	 */
	public QYPlayerVideoInfo GetVideoInfo()
	{
		String videoinfo_string = InvokeMethod(MediaPlayerFunctionID.GetVideoInfo, "{}");
		
		QYPlayerVideoInfo video_info = new QYPlayerVideoInfo();
		if (videoinfo_string.isEmpty())
		{
			return video_info;
		}
		
		try 
		{
			JSONObject videoinfo_json = NBSJSONObjectInstrumentation.init(videoinfo_string);
			
			video_info.valid = videoinfo_json.getBoolean("valid");
			video_info.tvid = videoinfo_json.getString("tvid");
			video_info.albumid = videoinfo_json.getString("albumid");
			video_info.bitstream = videoinfo_json.getInt("bitstream");
			video_info.has_audio = videoinfo_json.getBoolean("has_audio");
			video_info.hw_acc = videoinfo_json.getBoolean("hw_acc");
			video_info.height = videoinfo_json.getInt("height");
			video_info.width = videoinfo_json.getInt("width");
			video_info.frame_rate = videoinfo_json.getInt("frame_rate");
			video_info.dropped_frames = videoinfo_json.getInt("dropped_frames");
			video_info.average_speed = videoinfo_json.getInt("average_speed");
			video_info.speed = videoinfo_json.getInt("speed");
			video_info.video_codec = videoinfo_json.getString("video_codec");
			video_info.audio_codec = videoinfo_json.getString("audio_codec");
			video_info.total_play_time = videoinfo_json.getInt("total_play_time");
			video_info.total_current_movie_play_time = videoinfo_json.getInt("total_current_movie_play_time");
			video_info.title_time = videoinfo_json.getInt("title_time");
			video_info.trailer_time = videoinfo_json.getInt("trailer_time");
			video_info.dimension_type = videoinfo_json.getInt("dimension_type");
			video_info.pano_type = videoinfo_json.getInt("pano_type");
			video_info.stream_type = videoinfo_json.getInt("stream_type");
			video_info.extend_info = videoinfo_json.getString("extend_info");
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return video_info;
	}
	
	/**
	 * Returns null for an empty reply or a parse failure, and an empty array when "size" is 0;
	 * otherwise each entry of "streams" becomes one QYPlayerAudioTrackLanguage, in order.
	 */
	public QYPlayerAudioTrackLanguage[] GetAudioTracks()
	{
		String audio_tracks = InvokeMethod(MediaPlayerFunctionID.GetAudioTracks, "{}");
		if (audio_tracks.isEmpty())
		{
			return null;
		}
		
		try
		{
			JSONObject audio_track_result = NBSJSONObjectInstrumentation.init(audio_tracks);
			int size = audio_track_result.getInt("size");
			QYPlayerAudioTrackLanguage[] qyplayer_audio_track_arr = new QYPlayerAudioTrackLanguage[size];
			// "streams" is only read when size is positive, so a reply such as {"size":0} needs no
			// array.
			if (size > 0)
			{
				JSONArray audio_track_arr = audio_track_result.getJSONArray("streams");
				for (int i = 0; i < audio_track_arr.length(); i++)
				{
					JSONObject audio_track_json = audio_track_arr.getJSONObject(i);
					QYPlayerAudioTrackLanguage audio_track = new QYPlayerAudioTrackLanguage();
					audio_track.lang = audio_track_json.getInt("lang");
					audio_track.type = audio_track_json.getInt("type");
					audio_track.extend_info = audio_track_json.getString("extend_info");
					qyplayer_audio_track_arr[i] = audio_track;
				}
			}
			return qyplayer_audio_track_arr;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Sends the chosen track as lang, type and extend_info, then reads the integer "stream" from
	 * each entry of "streams"; for example {"size":2,"streams":[{"stream":4},{"stream":8}]} gives
	 * {4, 8}, and an empty or unparseable reply gives null.
	 */
	public int[] GetBitStreams(QYPlayerAudioTrackLanguage audiotrack)
	{
		JSONObject audio_track_data = new JSONObject();
		String audio_track_string = "";
		
		try
		{
			audio_track_data.put("lang", audiotrack.lang);
			audio_track_data.put("type", audiotrack.type);
			audio_track_data.put("extend_info", audiotrack.extend_info);
			audio_track_string = audio_track_data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(audio_track_data) : audio_track_data.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		String bitstream_data = InvokeMethod(MediaPlayerFunctionID.GetBitStreams, audio_track_string);
		if (!bitstream_data.isEmpty())
		{
			try
			{
				JSONObject bitstream_result = NBSJSONObjectInstrumentation.init(bitstream_data);
				int size = bitstream_result.getInt("size");
				int[] bitstream_arr = new int[size];
				if (size > 0)
				{
					JSONArray bitstreams = bitstream_result.getJSONArray("streams");
					for (int i = 0; i < bitstreams.length(); i++)
					{
						JSONObject bitstream_json = bitstreams.getJSONObject(i);
						bitstream_arr[i] = bitstream_json.getInt("stream");
					}
				}
				return bitstream_arr;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Returns a freshly constructed default track, never null, when the reply is empty or
	 * unparseable.
	 */
	public QYPlayerAudioTrackLanguage GetCurrentAudioTrack()
	{
		String current_audio_track = InvokeMethod(MediaPlayerFunctionID.GetCurrentAudioTrack, "{}");
		if (current_audio_track.isEmpty())
		{
			return new QYPlayerAudioTrackLanguage();
		}
		
		try
		{
			JSONObject current_audio_track_json = NBSJSONObjectInstrumentation.init(current_audio_track);
			
			QYPlayerAudioTrackLanguage audio_track = new QYPlayerAudioTrackLanguage();
			
			audio_track.lang = current_audio_track_json.getInt("lang");
			audio_track.type = current_audio_track_json.getInt("type");
			audio_track.extend_info = current_audio_track_json.getString("extend_info");
			
			return audio_track;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return new QYPlayerAudioTrackLanguage();
	}
	
	/**
	 * Reads the "bs" key that SwitchBitStream also writes; an empty or unparseable reply returns 2
	 * instead of 0.
	 */
	public int GetCurrentBitStream()
	{
		String bitstream_data = InvokeMethod(MediaPlayerFunctionID.GetCurrentBitStream, "{}");
		if (!bitstream_data.isEmpty())
		{
			try
			{
				JSONObject current_bitstream = NBSJSONObjectInstrumentation.init(bitstream_data);
				return current_bitstream.getInt("bs");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return 2;
	}
	
	/**
	 * An empty or unparseable reply yields language 0.
	 */
	public int GetCurrentSubtitleLanguage()
	{
	    String result = InvokeMethod(MediaPlayerFunctionID.GetCurrentSubtitleLanguage, "{}");
	    if( result.isEmpty() )
	    {
	    	return 0;
	    }
	    
	    try
	    {
	        JSONObject subtitle_lang_result = NBSJSONObjectInstrumentation.init(result);
	        return subtitle_lang_result.getInt("subtitlelanguage");
	    }
	    catch (JSONException e)
	    {
	        e.printStackTrace();
	    }
	    
	    return 0;
	}
	
	/**
	 * "langs" is fetched before the size check, so a reply such as {"size":0} without a "langs"
	 * key throws and returns null rather than an empty array.
	 */
	public int[] GetSubtitleLanguages()
	{
	    String result = InvokeMethod(MediaPlayerFunctionID.GetSubtitleLanguages, "{}");
	    if( result.isEmpty() )
	    {
	    	return null;
	    }
	    
	    try
	    {
	        JSONObject subtitle_result = NBSJSONObjectInstrumentation.init(result);
	        int size = subtitle_result.getInt("size");
	        int[] languages = new int[size];
	        JSONArray subtitlelangs = subtitle_result.getJSONArray("langs");
	        if (size > 0)
	        {
	            for (int i = 0; i < subtitlelangs.length(); i++)
	            {
	                JSONObject subtitle_lang_json = subtitlelangs.getJSONObject(i);
	                languages[i] = subtitle_lang_json.getInt("lang");
	            }
	        }
	        
	        return languages;
	    }
	    catch (JSONException e)
	    {
	        e.printStackTrace();
	    }
	    
	    return null;
	}
	
	/**
	 * Read as a long under "duration"; an empty or unparseable reply yields 0.
	 */
	public long GetDuration()
	{
		String duration_string = InvokeMethod(MediaPlayerFunctionID.GetDuration, "{}");
		if (!duration_string.isEmpty())
		{
			try
			{
				JSONObject duration_json = NBSJSONObjectInstrumentation.init(duration_string);
				return duration_json.getLong("duration");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return 0;
	}
	
	/**
	 * An empty or unparseable reply yields 0.
	 */
	public int GetBufferLength()
	{
		String buffer_length_string = InvokeMethod(MediaPlayerFunctionID.GetBufferLength, "{}");
		if (!buffer_length_string.isEmpty())
		{
			try
			{
				JSONObject buffer_length_json = NBSJSONObjectInstrumentation.init(buffer_length_string);
				return buffer_length_json.getInt("buffer_length");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return 0;
	}
	
	/**
	 * Reads "time" through the GetCurrentTime function id; an empty or unparseable reply yields 0.
	 */
	public long GetTime()
	{
		String time_string = InvokeMethod(MediaPlayerFunctionID.GetCurrentTime, "{}");
		if (!time_string.isEmpty())
		{
			try
			{
				JSONObject time_json = NBSJSONObjectInstrumentation.init(time_string);
				return time_json.getLong("time");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return 0;
	}
	
	/**
	 * An empty or unparseable reply yields state 0.
	 */
	public int GetState()
	{
		String state_string = InvokeMethod(MediaPlayerFunctionID.GetState, "{}");
		if (state_string.isEmpty())
		{
			return 0;
		}
		
		try
		{
			JSONObject state_json = NBSJSONObjectInstrumentation.init(state_string);
			return state_json.getInt("state");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * A parse failure is swallowed without logging, and both failure paths return a default
	 * QYPlayerError rather than null.
	 */
	public QYPlayerError GetErrorCode()
	{
		String error_code_string = InvokeMethod(MediaPlayerFunctionID.GetErrorCode, "{}");
		
		if (error_code_string.isEmpty())
		{
			return new QYPlayerError();
		}
		
		try
		{
			JSONObject error_code_json = NBSJSONObjectInstrumentation.init(error_code_string);
			
			QYPlayerError error = new QYPlayerError();
			
			error.code = error_code_json.getInt("code");
			error.response_code = error_code_json.getInt("response_code");
			error.server_code = error_code_json.getString("server_code");
			error.extend_info = error_code_json.getString("extend_info");
			
			return error;
		}
		catch (JSONException e)
		{
		}
		
		return new QYPlayerError();
	}
	
	/**
	 * An empty reply returns 2, while a reply that fails to parse returns 0.
	 */
	public int GetEndStateReason()
	{
		String end_state_reason = InvokeMethod(MediaPlayerFunctionID.GetEndStateReason, "{}");
		if (end_state_reason.isEmpty())
		{
			return 2;
		}
		
		try
		{
			JSONObject end_state_reason_json = NBSJSONObjectInstrumentation.init(end_state_reason);
			return end_state_reason_json.getInt("end_state_reason");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * The receiver is unregistered before the native release so that no later plug event sends an
	 * endpoint command to a released player; a failure to unregister is only logged and the native
	 * release still runs.
	 */
	public void Release()
	{
        try {
            if( (headsetPlugReceiver_ != null) && (ctx_ != null) )
            {
                ctx_.unregisterReceiver(headsetPlugReceiver_);
                headsetPlugReceiver_ = null;
            }
        } catch( Throwable throwable) {
            throwable.printStackTrace();
        }
		InvokeMethod(MediaPlayerFunctionID.Release, "{}");
	}
	
	public void Retry()
	{
		InvokeMethod(MediaPlayerFunctionID.Retry, "{}");
	}
	
	/**
	 * Parse failures are swallowed silently; both the empty and the failure paths return 0.
	 */
	public int GetADCountDown()
	{
		String ad_count_down = InvokeMethod(MediaPlayerFunctionID.GetAdCountDown, "{}");
		if (ad_count_down.isEmpty())
		{
			return 0;
		}
		
		try
		{
			JSONObject ad_count_down_json = NBSJSONObjectInstrumentation.init(ad_count_down);

			return ad_count_down_json.getInt("ad_count_down");
		}
		catch (JSONException e)
		{
		}
		return 0;	
	}
	
	/**
	 * Defaults to waiting whenever the reply is empty or unparseable; otherwise only a value of
	 * exactly 1 counts as waiting.
	 */
	public boolean GetWaiting()
	{
		String waiting_string = InvokeMethod(MediaPlayerFunctionID.GetWaiting, "{}");
		if (waiting_string.isEmpty())
		{
			return true;
		}
		
		int waiting = 0;
		try
		{
			JSONObject waiting_json = NBSJSONObjectInstrumentation.init(waiting_string);
			waiting = waiting_json.getInt("waiting");
		}
		catch (JSONException e)
		{
			return true;
		}
		
		return (waiting == 1) ? true : false;
	}
	
	public void Sleep()
	{
		InvokeMethod(MediaPlayerFunctionID.SleepPlayer, "{}");
	}
	
	public void Wakeup()
	{
		InvokeMethod(MediaPlayerFunctionID.WakeupPlayer, "{}");
	}
	
	/**
	 * Maps to the StopLoad function id, as ResumeLoad maps to StartLoad.
	 */
	public void PauseLoad()
	{
		InvokeMethod(MediaPlayerFunctionID.StopLoad, "{}");
	}
	
	public void ResumeLoad()
	{
		InvokeMethod(MediaPlayerFunctionID.StartLoad, "{}");
	}
	
	/**
	 * Re-sends the endpoint from headset_connected_ and sets the DAP flag according to WhiteList
	 * before the Start call, so both commands reach the native side ahead of playback.
	 */
	public void Start()
    {
        if( this.headset_connected_ == false )
        {
            _SetEndPoint(true);
        }
        else
        {
            _SetEndPoint(false);
        }

        // judge whether the model is supported for Dolby
        if( WhiteList.IsDolbySupported() == false )
        {
            _SetDapOn(true);
        }
        else
        {
            _SetDapOn(false);
        }
        InvokeMethod(MediaPlayerFunctionID.Start, "{}");
    }
	
	public void Stop()
	{
		InvokeMethod(MediaPlayerFunctionID.Stop, "{}");
	}
	
	public void Pause()
	{
		InvokeMethod(MediaPlayerFunctionID.Pause, "{}");
	}
	
	public void Resume()
	{
		InvokeMethod(MediaPlayerFunctionID.Resume, "{}");
	}
	
	/**
	 * The position is sent as a long under the key "msec".
	 */
	public void SeekTo(long seek_time)
	{
		JSONObject seek_time_json = new JSONObject();
		String seek_time_string = "";
		
		try
		{
			seek_time_json.put("msec", seek_time);
			seek_time_string = seek_time_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(seek_time_json) : seek_time_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		InvokeMethod(MediaPlayerFunctionID.SeekTo, seek_time_string);
	}
	
	/**
	 * Writes "bs", the same key GetCurrentBitStream reads back.
	 */
	public void SwitchBitStream(int bitstream)
	{
		JSONObject bitstream_json = new JSONObject();
		String bitstream_string = "";
		
		try
		{
			bitstream_json.put("bs", bitstream);
			bitstream_string = bitstream_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(bitstream_json) : bitstream_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		InvokeMethod(MediaPlayerFunctionID.SwitchBitStream, bitstream_string);
	}
	
	/**
	 * Sends the track in the same three-key form that GetBitStreams uses.
	 */
	public void SwitchAudioStream(QYPlayerAudioTrackLanguage audio_track)
	{
		JSONObject audio_track_json = new JSONObject();
		String audio_track_string = "";
		
		try
		{
			audio_track_json.put("lang", audio_track.lang);
			audio_track_json.put("type", audio_track.type);
			audio_track_json.put("extend_info", audio_track.extend_info);
			audio_track_string = audio_track_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(audio_track_json) : audio_track_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		InvokeMethod(MediaPlayerFunctionID.SwitchAudioStream, audio_track_string);
	}
	
	/**
	 * Both bounds go in one call under "lowest" and "highest"; they are not checked against each
	 * other here.
	 */
	public void StartAdaptiveBitStream(int lowest, int highest)
	{
		JSONObject params_json = new JSONObject();
		String params_string = "";
		
		try
		{
			params_json.put("lowest", lowest);
			params_json.put("highest", highest);
			params_string = params_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(params_json) : params_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		InvokeMethod(MediaPlayerFunctionID.StartAdaptiveBitStream, params_string);
	}
	
	/**
	 * Each flag is sent as 1 or 0 under "title" and "tail", using the SetSkipTitles function id.
	 */
	public void SkipTitleAndTail(boolean skip_title, boolean skip_tail)
	{
		JSONObject params_json = new JSONObject();
		String params_string = "";
		
		try
		{
			params_json.put("title", skip_title ? 1 : 0);
			params_json.put("tail", skip_tail ? 1 : 0);
			params_string = params_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(params_json) : params_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		InvokeMethod(MediaPlayerFunctionID.SetSkipTitles, params_string);
	}
	
	/**
	 * Left and right are sent as given, without clamping.
	 */
	public void SetVolume(int left, int right)
	{
		JSONObject params_json = new JSONObject();
		String params_string = "";
		
		try
		{
			params_json.put("left", left);
			params_json.put("right", right);
			params_string = params_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(params_json) : params_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		InvokeMethod(MediaPlayerFunctionID.SetVolume, params_string);
	}
	
	/**
	 * The language is sent under "lang", the same key GetSubtitleLanguages reads for each entry.
	 */
	public void SwitchSubtitle(int language)
    {
        JSONObject language_json = new JSONObject();
        String language_string = "";
        
        try
        {
            language_json.put("lang", language);
            language_string = language_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(language_json) : language_json.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        InvokeMethod(MediaPlayerFunctionID.SwitchSubtitle, language_string);
    }
	
	/**
	 * Writes "value", which GetVideoScale reads back.
	 */
	public void SetVideoScale(int scale_mode)
	{
		JSONObject scale_mode_json = new JSONObject();
		String scale_mode_string = "";
		
		try
		{
			scale_mode_json.put("value", scale_mode);
			scale_mode_string = scale_mode_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(scale_mode_json) : scale_mode_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		InvokeMethod(MediaPlayerFunctionID.SetVideoScale, scale_mode_string);
	}
	
	/**
	 * Also uses the key "value", but dispatches under the Zoom function id.
	 */
	public void Zoom(int factor)
	{
		JSONObject zoom_factor_json = new JSONObject();
		String zoom_factor_string = "";
		
		try
		{
			zoom_factor_json.put("value", factor);
			zoom_factor_string = zoom_factor_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(zoom_factor_json) : zoom_factor_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		InvokeMethod(MediaPlayerFunctionID.Zoom, zoom_factor_string);
	}
	
	/**
	 * Sends the rectangle as four integer keys x, y, width and height, without checking for
	 * negative or zero sizes.
	 */
	public void SetVideoRect(int x, int y, int width, int height)
	{
		JSONObject rect_json = new JSONObject();
		String rect_string = "";
		
		try
		{
			rect_json.put("x", x);
			rect_json.put("y", y);
			rect_json.put("width", width);
			rect_json.put("height", height);
			rect_string = rect_json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(rect_json) : rect_json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		InvokeMethod(MediaPlayerFunctionID.SetVideoRect, rect_string);
	}
	
	// IQiyiPlayer's do-nothing interface
	public void SetWindow(SurfaceHolder surface_holder) {}
	public void SetSurface(Surface surface) {}
}
