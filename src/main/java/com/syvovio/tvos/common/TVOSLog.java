/*
 * Gates Android log output by a numeric level that starts at 0, so only errors print until
 * TVManager passes in the service and the level is loaded from it. Errors go through at any level.
 */
package com.syvovio.tvos.common;

import android.os.RemoteException;
import android.util.Log;

import com.syvovio.tvos.service.ITVService;

public class TVOSLog {
	private static ITVService mTvService;
	private static int mDebugLevel = 0;
	//Errors are always logged
	//2: Warning
	//3: Information
	//4: Debug
	//5：Verbose
	protected static void setTvService(ITVService tvService){
		// Must come before getDebugLevel, which reads the level from this service.
		mTvService = tvService;
		getDebugLevel();
	}
	
	public static void setDebugLevel(int level){
		mDebugLevel = level;
	}
	
	public static void getDebugLevel(){
		try {
			mDebugLevel = mTvService.getDebugLevel();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public static void e(String tag,String msg){
		Log.e(tag, msg);
	}
	
	public static void i(String tag,String msg){
		// Thresholds are strict: at level 3, info, warnings and errors print, while debug and
		// verbose are dropped.
		if(mDebugLevel > 2){
			Log.i(tag, msg);
		}
	}
	
	public static void d(String tag,String msg){
		if(mDebugLevel > 3){
			Log.d(tag, msg);
		}
	}	

	public static void v(String tag,String msg){
		if(mDebugLevel > 4){
			Log.v(tag, msg);
		}
	}

	public static void w(String tag,String msg){
		if(mDebugLevel > 1){
			Log.w(tag, msg);
		}
	}

}
