/*
 * Looks up the system binder registered as "TVService", wraps it as ITVService and hands that one
 * service to every feature object it returns. getInstance builds the single TVManager and throws
 * it away again when the lookup fails, so callers get null and a later call retries. Every getter
 * first checks the shared static service and throws TVManagerNotInitException when it is null. The
 * ITVPlayer, IATVPlayer, IResourceManager and ISourceManager getters build a fresh proxy per call,
 * while the other managers come from their own getInstance. The constructor also gives the service
 * to TVOSLog so logging can read its level.
 */
package com.syvovio.tvos.common;

import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import com.syvovio.tvos.atv.ATVChannelManager;
import com.syvovio.tvos.atv.ATVPlayerImplProxy;
import com.syvovio.tvos.atv.IATVPlayer;
import com.syvovio.tvos.atv.TVTeleTextManager;
import com.syvovio.tvos.common.exception.TVManagerNotInitException;
import com.syvovio.tvos.service.ITVService;

public class TVManager {
	private static final String TAG = "[TVOS]"+TVManager.class.getSimpleName();
	private static TVManager tvManager = null;
	/**
	 * Static and shared by all getters; only the constructor sets it, and it stays null when the
	 * binder lookup or the conversion fails.
	 */
	private static ITVService tvService = null;	
	
	private Context mContext;
	
	private TVManager(Context context) {
		try{
			// Any exception from the lookup is caught below, so construction always finishes and a
			// null tvService is the only sign of failure.
			IBinder bi = ServiceManager.getService("TVService");
			
			if(bi!=null){
				Log.d(TAG, bi.toString());
				tvService = ITVService.Stub.asInterface(bi);
				if(tvService == null){
					Log.e(TAG, "Can not get TV Service!");
				}else{
					// Done only on success, so TVOSLog can pull its debug level from the service
					// straight away.
					TVOSLog.setTvService(tvService);
				}
			}else{
				Log.e(TAG, "Can not get TV Service!");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}		
		// The context from the first successful getInstance call is kept; contexts passed on later
		// calls are ignored.
		mContext = context;
	}
	
	public static synchronized TVManager getInstance(Context context){
		if(tvManager == null){
			synchronized(TVManager.class){
				if(tvManager == null){
					Log.d(TAG, "Create TVManager");
					tvManager = new TVManager(context);
					// Dropping the instance when no service was found makes this call return null.
					// The next call then tries the lookup again instead of caching a manager with
					// no service.
					if(tvService == null){
						tvManager = null;
					}
				}
			}
		}
		Log.d(TAG, "return TVManager instance " + tvManager);
		return tvManager;
	}
	
	public Context getContext(){
		return mContext;
	}
	
	public ITVPlayer getTVPlayer() throws TVManagerNotInitException{
		if (tvService == null)
			throw new TVManagerNotInitException();
		// A new proxy object is made on each call, and the shared service is passed to it to
		// obtain the player.
		TVPlayerImplProxy proxy = new TVPlayerImplProxy();
		return proxy.getPlayerImplInstance(tvService);
	}
	
	public IATVPlayer getATVPlayer() throws TVManagerNotInitException{
		if (tvService == null)
			throw new TVManagerNotInitException();
		ATVPlayerImplProxy proxy = new ATVPlayerImplProxy();
		return proxy.getPlayerImplInstance(tvService);
	}	
	
	public IResourceManager getResourceManager() throws TVManagerNotInitException{
		if (tvService == null)
			throw new TVManagerNotInitException();
		ResourceManagerImplProxy proxy = new ResourceManagerImplProxy();
		return proxy.getPlayerImplInstance(tvService);				
	}
	
	public ISourceManager getSourceManager() throws TVManagerNotInitException{
		if (tvService == null)
			throw new TVManagerNotInitException();
		SourceManagerImplProxy proxy = new SourceManagerImplProxy();
		return proxy.getPlayerImplInstance(tvService);				
	}
	
	/**
	 * Unlike the player getters, these return whatever the manager's own getInstance yields for
	 * the shared service.
	 */
	public ATVChannelManager getATVChannelManager() throws TVManagerNotInitException{
		
		if (TVManager.tvService == null)
			throw new TVManagerNotInitException();
		return ATVChannelManager.getInstance(tvService);
	}
	
	public SoundManager getSoundManager() throws TVManagerNotInitException{		
		if (TVManager.tvService == null)
			throw new TVManagerNotInitException();
		return SoundManager.getInstance(tvService);
	}
	
	public PictureManager getPictureManager() throws TVManagerNotInitException{		
		if (TVManager.tvService == null)
			throw new TVManagerNotInitException();
		return PictureManager.getInstance(tvService);
	}
	
	public ThreeDimensionManager getThreeDimensionManager() throws TVManagerNotInitException{
		if (TVManager.tvService == null)
			throw new TVManagerNotInitException();
		return ThreeDimensionManager.getInstance(tvService);
	}
	
	public MiscManager getMiscManager() throws TVManagerNotInitException{
		if (TVManager.tvService == null)
			throw new TVManagerNotInitException();
		return MiscManager.getInstance(tvService);
	}
	
	public SystemManager getSystemManager() throws TVManagerNotInitException{
		if (TVManager.tvService == null)
			throw new TVManagerNotInitException();
		return SystemManager.getInstance(tvService);
	}
	
	public HotelManager getHotelManager() throws TVManagerNotInitException{
		if (TVManager.tvService == null)
			throw new TVManagerNotInitException();
		return HotelManager.getInstance(tvService);
	}
	
	public CECManager getCECManager() throws TVManagerNotInitException{
		if (TVManager.tvService == null)
			throw new TVManagerNotInitException();
		return CECManager.getInstance(tvService);
	}
	public TVTeleTextManager getTVTeleTextManager() throws TVManagerNotInitException{
		if (TVManager.tvService == null)
			throw new TVManagerNotInitException();
		return TVTeleTextManager.getInstance(tvService);
	}
	
}
