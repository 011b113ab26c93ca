/*
 * Wraps an Android MediaPlayer behind On* control calls and forwards its listener callbacks to
 * native methods, passing the stored handler value each time. A caller stores the URI with
 * OnSetDataSource, an optional Surface or SurfaceHolder with OnSetWindow and the handler with
 * OnSetHandler. OnStart then creates the MediaPlayer if needed, registers this object as every
 * listener and starts asynchronous preparation. system_player_status_ is tracked next to the
 * MediaPlayer: OnStart moves it through INITIAL to PREPARING, onPrepared sets PREPARED, OnResume
 * and OnPause switch between PLAYING and PAUSE, onError sets ERROR and OnStop sets STOPPED. Each
 * control method checks this status first. Callbacks are dropped while the handler is 0 or the
 * status is STOPPED, and most are also dropped after an error.
 */
package com.iqiyi.player.nativemediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

public class SystemPlayer implements MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener{

	//-----android---

	public static final int MEDIA_INFO_BUFFERING_START =  701;
	/**
	 * 701, 702 and 3 equal the Android MediaPlayer info codes for buffering start, buffering end
	 * and first video frame rendered, so onInfo can compare what against them directly.
	 */
	public static final int MEDIA_INFO_BUFFERING_END   =  702;
	public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	
	//-----puma----
	private MediaPlayer system_player = null;
	/**
	 * Holds a Surface, a SurfaceHolder or null. OnStart reattaches it to a new MediaPlayer, and
	 * OnInitialize, OnRelease and OnStop clear it.
	 */
	private Object      player_surface_or_surface_holder_;
	/**
	 * Set only by OnSetDataSource. While it is null, OnStart creates the MediaPlayer but prepares
	 * nothing.
	 */
	private String      uri;
	/**
	 * Holds one of the MEDIA_PLAYER_STATUS_* values below and starts at 0 (IDLE). OnStop relies on
	 * their numeric order: PREPARED and above count as prepared, and anything below ERROR counts
	 * as not failed.
	 */
	private int         system_player_status_ ;

	private int         volume_left_  = 100;
	private int         volume_right_ = 100;
	
	/**
	 * Passed first to every native call. While it is 0, every listener method returns without
	 * calling native code. OnRelease resets it to 0.
	 */
	private long        handler = 0;

	private String      TAG     = "SystemPlayer JAVA";

	private static final int MEDIA_PLAYER_STATUS_IDLE       = 0;
	private static final int MEDIA_PLAYER_STATUS_INITIAL    = 1;
	private static final int MEDIA_PLAYER_STATUS_PREPARING  = 2;
	private static final int MEDIA_PLAYER_STATUS_PREPARED   = 3;
	private static final int MEDIA_PLAYER_STATUS_PLAYING    = 4;
	private static final int MEDIA_PLAYER_STATUS_PAUSE      = 5;
	private static final int MEDIA_PLAYER_STATUS_STOPPED    = 6;
	private static final int MEDIA_PLAYER_STATUS_ERROR      = 7;

	/**
	 * Sends a SurfaceHolder to setDisplay and a Surface to setSurface. Any other object, including
	 * null, is only logged. system_player must be non-null when this is called.
	 */
	private void setDisplayOrSurface(Object player_surface_or_surface_holder){

		if(player_surface_or_surface_holder instanceof SurfaceHolder ){
			SurfaceHolder surfaceHolder  = (SurfaceHolder)player_surface_or_surface_holder;
			system_player.setDisplay(surfaceHolder);
			Log.d(TAG, "SystemPlayer::setDisplay : "+ surfaceHolder + "surface is valid: " + surfaceHolder.getSurface().isValid());

		}else if(player_surface_or_surface_holder instanceof Surface ){
			Surface surface = (Surface)player_surface_or_surface_holder;
			system_player.setSurface(surface);
			Log.d(TAG, "SystemPlayer::setSurface : "+surface + "surface is valid: " + surface.isValid());
		}else{
			Log.e(TAG, "SystemPlayer::setDisplayOrSurface " + player_surface_or_surface_holder + "error");
		}
	}

	/**
	 * Returns the position in milliseconds only in PREPARED, PLAYING or PAUSE, and -1 in any other
	 * state. If getCurrentPosition throws, the result is 0, which lets a caller tell an invalid
	 * state (-1) from a failed read (0).
	 */
	public int OnCurrentPosition(){
		if(system_player_status_ == MEDIA_PLAYER_STATUS_PAUSE ||
				system_player_status_ == MEDIA_PLAYER_STATUS_PLAYING ||
				system_player_status_ == MEDIA_PLAYER_STATUS_PREPARED){

			int time = 0;
			try{
				time = system_player.getCurrentPosition();
			} catch (Exception e){
			}

			return time;
		}
		return -1;
	}

	/**
	 * Forgets the URI and window only. The MediaPlayer, the status and the handler keep their
	 * values.
	 */
	public void OnInitialize(){
		player_surface_or_surface_holder_= null;
		uri = null;
	}		

	/**
	 * Pauses only from PLAYING. Any other state is logged and ignored, so a repeated call does
	 * nothing. If pause throws, the status stays PLAYING.
	 */
	public void OnPause(){
		try{
			if(system_player_status_ == MEDIA_PLAYER_STATUS_PLAYING ){ 
				Log.d(TAG, "OnPause ...............");
				system_player.pause();
				system_player_status_ = MEDIA_PLAYER_STATUS_PAUSE;

			}else{
				Log.d(TAG, "OnPause invalid: " + system_player_status_);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * If system_player is already null, release throws a NullPointerException that is swallowed
	 * here. Unlike OnStop, this leaves system_player_status_ unchanged, so only the handler reset
	 * below stops later callbacks from reaching native code.
	 */
	public void OnRelease(){
		try{
			system_player.release();
			player_surface_or_surface_holder_ = null;
			system_player = null;
	
		} catch (Exception e){ 
		}

		handler = 0;
		Log.d(TAG, "this player has been released :" + this +"  "  + system_player_status_);
	}

	 /**
	  * Returns the MediaPlayer to its idle state. system_player_status_ keeps whatever value it
	  * had.
	  */
	 public void OnReset(){
		 if(system_player != null)
			 system_player.reset();
	 }

	 /**
	  * Starts playback from PREPARED or PAUSE. OnStart only prepares and nothing else here calls
	  * start(), so this call also begins the first playback after onPrepared.
	  */
	 public void OnResume(){
		 try{
			 if(system_player_status_  == MEDIA_PLAYER_STATUS_PREPARED	|| system_player_status_ == MEDIA_PLAYER_STATUS_PAUSE){
				 Log.d(TAG, "OnResume ...............");
				 system_player.start();
				 system_player_status_ = MEDIA_PLAYER_STATUS_PLAYING;
	
			 }else{
				 Log.d(TAG, "OnResume invalid: " + system_player_status_);
			 }
		 }
		 catch (Exception e){
			 e.printStackTrace();
		 }

	 }

	 /**
	  * Seeks only in PREPARED, PLAYING or PAUSE and passes msec through unchanged. onSeekComplete
	  * reports completion later.
	  */
	 public void OnSeekTo(int msec){
		 try{
			if(system_player_status_ == MEDIA_PLAYER_STATUS_PLAYING || 
					system_player_status_ == MEDIA_PLAYER_STATUS_PAUSE|| 
					system_player_status_ == MEDIA_PLAYER_STATUS_PREPARED){
				Log.d(TAG, "OnSeekTo ( " + msec + ")");
				 system_player.seekTo(msec);
			}else{
				Log.d(TAG, "OnSeekTo invalid: " + system_player_status_);
			}
		 }catch (Exception e){
			 e.printStackTrace();
		 }
	}

	 /**
	  * Only stores the URI. It reaches the MediaPlayer on the next OnStart.
	  */
	 public void OnSetDataSource(String uri){
		Log.d(TAG, "OnSetDataSource : " + uri + " " + this);
		this.uri = uri;
	 }

	 /**
	  * Until this is given a non-zero value, every listener event is dropped.
	  */
	 public void OnSetHandler(long handler){
		 Log.d(TAG, "OnSetHandler " + handler + " " + this);
		 this.handler =  handler;
	 }

	 public void OnSetMute(boolean isMuted){
		 
	 }

	// value_left :volume value_right_ volume
	public void OnSetVolume( int value_left,int value_right){
		// The inputs are percentages: 100 becomes 1.0f and 50 becomes 0.5f for each channel. They
		// are applied only in PREPARED, PAUSE or PLAYING; in any other state the call is just
		// logged.
		if(system_player_status_  == MEDIA_PLAYER_STATUS_PREPARED 
				|| system_player_status_ == MEDIA_PLAYER_STATUS_PAUSE
				|| system_player_status_ == MEDIA_PLAYER_STATUS_PLAYING){
			system_player.setVolume((float)(value_left*0.01),(float)( value_right*0.01));

		}else{
			Log.d(TAG, "OnSetVolume system_player_status_ = " + system_player_status_); 
		}

	 }

	 /**
	  * A non-null window is attached at once unless the status is STOPPED. A null window calls
	  * OnPause, which pauses only if playing. In every case the value is stored so the next
	  * OnStart can reattach it.
	  */
	 public void OnSetWindow(Object player_surface_or_surface_holder){
		 if(system_player != null ){
		
			if(player_surface_or_surface_holder != null && system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED   ){
				setDisplayOrSurface(player_surface_or_surface_holder);
			}else if(player_surface_or_surface_holder == null){
				 	OnPause();
			}
		}
		player_surface_or_surface_holder_ = player_surface_or_surface_holder;
	 }

	 /**
	  * Lazily creates the MediaPlayer. If a URI is set, it turns looping off, selects the music
	  * audio stream, sets the source and window, and calls prepareAsync. The outcome arrives later
	  * in onPrepared or onError.
	  */
	 public void OnStart(){
		 
		 Log.d(TAG, "JAVA OnStart.....");

		 if(system_player == null){
			 Log.d(TAG, "OnStart new systemplayer  ");
			 // A new player starts in IDLE. This also clears the STOPPED status left by OnStop, so
			 // callbacks are delivered again.
			 system_player_status_ = MEDIA_PLAYER_STATUS_IDLE;
			 system_player    = new MediaPlayer();
			 system_player.setOnPreparedListener        ( this );
		     system_player.setOnBufferingUpdateListener ( this ); //---准备好数据后端会当前缓冲的百分比
		     system_player.setOnCompletionListener      ( this );//------准备结束，（正常播放完毕后停止）
		     system_player.setOnErrorListener           ( this );
		     system_player.setOnInfoListener            ( this );
		     system_player.setOnSeekCompleteListener    ( this );//---调用seek完成后会调自该回调函数
		     system_player.setOnVideoSizeChangedListener( this );		     

		 }

		 // Without a URI the new player stays in IDLE and nothing is prepared.
		 if(system_player == null || uri == null)
		 {
			 return ;
		 }
		 
		try{
			Log.d(TAG, "OnStart : " + uri + "  " + this);
			system_player.setLooping(false);//---是否循环播放
			system_player.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置播放的音量调节,硬件上的音量调节
			Log.d(TAG, "before setDataSource : " + uri + "  " + this);
			// setDataSource can throw, for example IllegalStateException when this MediaPlayer
			// already has a source from an earlier OnStart. The catch below reports that through
			// onError.
			system_player.setDataSource(uri);
			Log.d(TAG, "after setDataSource : " + uri + "  " + this);
  
			// Attaches a window stored earlier by OnSetWindow, which matters when the MediaPlayer
			// was just created.
			if(player_surface_or_surface_holder_ != null){
				setDisplayOrSurface(player_surface_or_surface_holder_);
			}
			
			// The status goes to INITIAL, then to PREPARING once prepareAsync returns.
			// prepareAsync does not wait, and onPrepared later sets PREPARED.
			system_player_status_ = MEDIA_PLAYER_STATUS_INITIAL;
			Log.d(TAG, "Onstart before prepareAsync");
			system_player.prepareAsync(); // 缓冲        
			Log.d(TAG, "Onstart after prepareAsync");
			system_player_status_ = MEDIA_PLAYER_STATUS_PREPARING;
			
		} catch (Exception e){
			Log.d(TAG, "Onstart Exception: ");
			e.printStackTrace();
			// Reports the failure the same way a MediaPlayer error is reported: if a handler is
			// set and no error is already recorded, the status becomes ERROR and native code is
			// told.
			onError(system_player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	 }

	 /**
	  * Returns at once if there is no player or the status is already STOPPED. Otherwise it stops
	  * or resets the player and then releases it, so the next OnStart builds a fresh MediaPlayer.
	  */
	 public void OnStop(){
		 if ( system_player == null){
			 return;

		 }else if ( system_player_status_ == MEDIA_PLAYER_STATUS_STOPPED){
			 return;

		 }else{

			Log.d(TAG, "OnStop ...............");
			try{
			
				// From PREPARED upward, including ERROR, stop() is called only when the player is
				// actually playing and not in ERROR, and a paused player goes straight to release.
				// States before PREPARED, such as PREPARING, are reset instead. Both paths block
				// the caller for 50 ms.
				if(system_player_status_  >= MEDIA_PLAYER_STATUS_PREPARED ){
	
					if(system_player.isPlaying() && system_player_status_ < MEDIA_PLAYER_STATUS_ERROR  ){
						system_player.stop();
						Thread.sleep(50);
					}
	
				}else{
					Log.d(TAG, "OnStop 1...............");
					system_player.reset();
					Thread.sleep(50);
				}
			}catch(Exception e){
				Log.d(TAG, "OnStop() exception");
			}finally{
				// The finally block runs even if stop, reset or the sleep threw, so past the early
				// returns the player is always released, dropped and marked STOPPED.
				system_player.release();
				system_player = null;
				system_player_status_ = MEDIA_PLAYER_STATUS_STOPPED;
				player_surface_or_surface_holder_= null;
			}

			Log.d(TAG, "OnStop End ...............");
		}

	 }


	//-- MediaPlayer.OnBufferingUpdateListener-----------
	/**
	 * mediaPlayer 缓冲的百分比，当播放网络媒体文件时，会调用这个函数
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// A null mp is only logged. The event is still forwarded if the check below passes.
		if(mp == null){
			Log.d(TAG, "onBufferingUpdate MediaPlayer is null");
		}
		
		if(handler == 0 || system_player_status_ == MEDIA_PLAYER_STATUS_STOPPED || system_player_status_ == MEDIA_PLAYER_STATUS_ERROR ){
			return;
		}
		Log.d(TAG, "onBufferingUpdate ... " + this+" : "+percent +"% handler: "+ handler);
		// percent is forwarded exactly as MediaPlayer reports it, 0 to 100.
		native_NativeOnBufferingUpdate(handler, percent);	
	}
	//-- MediaPlayer.OnBufferingUpdateListener-----------

	//-- MediaPlayer.onCompletionListener-----------
	@Override
	public void onCompletion(MediaPlayer mp) {

		// Unlike most listeners here, this does not check for ERROR. The status stays as it was
		// (for example PLAYING), so OnPause and OnSeekTo still treat the player as active after
		// completion.
		if(handler == 0 || system_player_status_ == MEDIA_PLAYER_STATUS_STOPPED){
			return;
		}

		Log.d(TAG, "onCompletion ... " + this);
		native_NativeOnCompletion(handler);

	}
	//-- MediaPlayer.onCompletionListener-----------

	//-- MediaPlayer.OnErrorListener-----------
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d(TAG, "onError ... " + this + "system_player: "+system_player + " arg0 :"+mp +" arg1=" + what + " arg2 = "
				+ extra+" system_player_stopped "+system_player_status_+"handler "+handler);
		// Returning true tells MediaPlayer the error was handled, so it does not also call
		// onCompletion. Only the first error is forwarded; once ERROR is set, later errors return
		// at this check.
		if(handler == 0 || system_player_status_ == MEDIA_PLAYER_STATUS_STOPPED || system_player_status_ == MEDIA_PLAYER_STATUS_ERROR){
			return true;
		}
		Log.d(TAG, "onError ... " + this);
		// After this, buffering, info, seek and size events are dropped, and OnResume, OnPause and
		// OnSeekTo do nothing, until OnStop and OnStart build a new player.
		system_player_status_ = MEDIA_PLAYER_STATUS_ERROR;
		native_NativeOnError(handler, what, extra);
		return true;
	}

	//-- MediaPlayer.OnErrorListener-----------

	//-- MediaPlayer.OnInfoListener-----------
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if(handler == 0 || system_player_status_ == MEDIA_PLAYER_STATUS_STOPPED || system_player_status_ == MEDIA_PLAYER_STATUS_ERROR){
			return true;
		}
	    
		// These branches only log. Every info code that passes the check above is forwarded,
		// including codes not listed here.
		if( what == MEDIA_INFO_BUFFERING_START ){//缓冲开始
			Log.d(TAG,"MEDIA_INFO_BUFFERING_START ......");
	    	
	
	    }else if(what == MEDIA_INFO_BUFFERING_END ){//缓冲结束
	    	Log.d(TAG,"MEDIA_INFO_BUFFERING_END ......");
	    	
	    }else if(what == MEDIA_INFO_VIDEO_RENDERING_START){
	    	Log.d(TAG,"MEDIA_INFO_VIDEO_RENDERING_START ......");
	    }

		native_NativeOnInfo(handler, what, extra);

        return true;
	}

	//-- MediaPlayer.OnInfoListener-----------

	//-- MediaPlayer.OnPreparedListener-----------
	/**
	 * 缓冲后的回调函数
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {

		// This does not check for ERROR, so a preparation that finishes after an error sets the
		// status back to PREPARED.
		if(handler == 0 || system_player_status_ == MEDIA_PLAYER_STATUS_STOPPED){

			Log.d(TAG, "onPrepared invalid: " + system_player_status_);
			return;
		}

		// PREPARED enables OnResume, OnSeekTo, OnSetVolume and OnCurrentPosition. Playback waits
		// for OnResume.
		system_player_status_ = MEDIA_PLAYER_STATUS_PREPARED;
		Log.d(TAG, "onPrepared ... "+ this );
		native_NativeOnPrepared(handler);

	}
	//-- MediaPlayer.OnPreparedListener-----------
	
	//-- MediaPlayer.OnSeekCompleteListener------
	/**
	 * seek后回调
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if(handler == 0 || system_player_status_ == MEDIA_PLAYER_STATUS_STOPPED || system_player_status_ == MEDIA_PLAYER_STATUS_ERROR){
			Log.d(TAG, "onSeekComplete invalid: " + system_player_status_);
			return;
		}
		
		native_NativeOnSeekComplete(handler);
	}
	//-- MediaPlayer.OnSeekCompleteListener------
	
	//-- MediaPlayer.OnVideoSizeChangedListener------
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if(handler == 0 || system_player_status_ == MEDIA_PLAYER_STATUS_STOPPED || system_player_status_ == MEDIA_PLAYER_STATUS_ERROR){
			return;
		}
		
		Log.d(TAG, "onVideoSizeChanged ... " + this);
		// width and height are passed on as MediaPlayer reports them, which can be 0 x 0 when
		// there is no video or the size is not yet known.
		native_NativeOnVideoSizeChanged(handler, width, height);		
	}
	//-- MediaPlayer.OnVideoSizeChangedListener------

	//---assist 
	private native void native_NativeOnCompletion      (long handler);
	/**
	 * Each native method takes the handler first. The listener methods above call them only with a
	 * non-zero handler.
	 */
	private native void native_NativeOnError           (long handler, int code, int extra);
	private native void native_NativeOnInfo            (long handler, int what, int extra);
	private native void native_NativeOnBufferingUpdate (long handler, int percent);
	private native void native_NativeOnPrepared        (long handler);
	private native void native_NativeOnSeekComplete    (long handler);
	private native void native_NativeOnVideoSizeChanged(long handler, int width,int height);

	
}
