/*
 * Exposes the 3D picture settings of the TV service through one call, chtvCommonApi, in the THREED
 * group. Getters send an item's ENUMTV3dApi ordinal with OUT and 0, and setters send it with IN
 * and the new value. Most setters report success only when the service answers 1, and a failed
 * remote call leads them to return false. Most getters print the stack trace and carry on with 0
 * or false. One static listener slot receives 3D mode changes once add3DModeListener has
 * registered the shared callback handler for the 3D item.
 */
package com.syvovio.tvos.common;

import android.os.RemoteException;

import com.syvovio.tvos.common.exception.IllegalValueException;
import com.syvovio.tvos.common.exception.TVCommonException;
import com.syvovio.tvos.model.ChOsType;
import com.syvovio.tvos.model.ENUMTVApiGrp;
import com.syvovio.tvos.model.ENUMTVApiType;
import com.syvovio.tvos.service.ITVService;
import com.syvovio.tvos.service.TVCallBackHandler;

import java.util.List;

public class ThreeDimensionManager {
	private static final String TAG = "[TVOS]"+ThreeDimensionManager.class.getSimpleName();
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built object.
	 */
	private static volatile ThreeDimensionManager _s3dManager = null;
	/**
	 * Taken from the first getInstance call only; later calls with another service keep the first
	 * one.
	 */
	private static ITVService mTVService = null;

	public static interface CH3DModeListener {
		public void onDetected3D(ChOsType.ENUM3DMode mode);
	}

	/**
	 * A single static slot: each add3DModeListener call replaces the previous listener for all
	 * callers.
	 */
	private static CH3DModeListener mCh3DListerner;

	protected static ThreeDimensionManager getInstance(ITVService tvService) {
		if (_s3dManager == null) {
			synchronized (ThreeDimensionManager.class) {
				if (_s3dManager == null) {
					mTVService = tvService;
					_s3dManager = new ThreeDimensionManager();
				}
			}
		}

		return _s3dManager;
	}

	private ThreeDimensionManager() {}

	/***************************** Common **********************************/
	// 3D模式改变监听
	public boolean add3DModeListener(CH3DModeListener listener) {
		// The listener is stored before registering, so it stays set even when registration fails
		// and false is returned.
		mCh3DListerner = listener;
		try{
			mTVService.registerCallback(TVCallBackHandler.getInstance(),
				ChOsType.ENUMCallBackItem.CH_CALLBACK_3D.ordinal());
		}catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	// 3D模式改变,callback接口
	public static void onDetected3D(int mode) {
		// Static, so it can be reached without an instance. mode must be a valid ENUM3DMode
		// ordinal, or the array lookup throws ArrayIndexOutOfBoundsException.
		if (mCh3DListerner != null) {
			mCh3DListerner.onDetected3D(ChOsType.ENUM3DMode.values()[mode]);
		}
	}

	// 查询支持的3D模式,结果未解析,始终返回null
	public List<ChOsType.ENUM3DMode> getSupport3DMode(){
		try {
			mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.SUPPORT_3D_MODE.ordinal(),ENUMTVApiType.OUT,0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return null;
	}

	/***************************** Interface **********************************/
	//是否是3D信号
	public boolean getReal3DFlag() {
		int value = 0;
		try {
			value = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.REAL_3D_FLAG.ordinal(),ENUMTVApiType.OUT,0);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}

		// Only an answer of exactly 1 counts as a 3D signal; 0, any other number or a failed call
		// give false.
		return value == 1;
	}

	// 获取3D模式
	public ChOsType.ENUM3DMode get3DMode() throws TVCommonException {
		int mode = 0;
		try {
			mode = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.THREED_MODE.ordinal(),ENUMTVApiType.OUT,0);
		} catch (RemoteException e) {
			// On failure mode stays 0 and still goes through the range check and conversion below.
			e.printStackTrace();
		}

		// Values outside the OFF to NOTSUPORT ordinal span are rejected. The service numbers
		// 2DTO3D and AUTO the other way round from ENUM3DMode, so those two are swapped: an answer
		// equal to AUTO's ordinal comes back as CH_3D_MODE_2DTO3D, and the reverse.
		if(mode < ChOsType.ENUM3DMode.CH_3D_MODE_OFF.ordinal() || 
			mode > ChOsType.ENUM3DMode.CH_3D_MODE_NOTSUPORT.ordinal()){
			throw new IllegalValueException();
		}else if(mode == ChOsType.ENUM3DMode.CH_3D_MODE_2DTO3D.ordinal()){
			mode = ChOsType.ENUM3DMode.CH_3D_MODE_AUTO.ordinal();
		}else if(mode == ChOsType.ENUM3DMode.CH_3D_MODE_AUTO.ordinal()){
			mode = ChOsType.ENUM3DMode.CH_3D_MODE_2DTO3D.ordinal();
		}

		return ChOsType.ENUM3DMode.values()[mode];

	}

	// 选择3D模式
	public boolean select3DMode(ChOsType.ENUM3DMode mode)throws IllegalValueException {
		int value = 0;
		// A null mode throws NullPointerException here, before anything is sent.
		int modeItem = mode.ordinal();
		if(modeItem < ChOsType.ENUM3DMode.CH_3D_MODE_OFF.ordinal() || 
			modeItem > ChOsType.ENUM3DMode.CH_3D_MODE_NOTSUPORT.ordinal()){
			throw new IllegalValueException();
		}else if(modeItem == ChOsType.ENUM3DMode.CH_3D_MODE_2DTO3D.ordinal()){
			modeItem = ChOsType.ENUM3DMode.CH_3D_MODE_AUTO.ordinal();
		}else if(modeItem == ChOsType.ENUM3DMode.CH_3D_MODE_AUTO.ordinal()){
			modeItem = ChOsType.ENUM3DMode.CH_3D_MODE_2DTO3D.ordinal();
		}
		try {
			value = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.THREED_MODE.ordinal(),ENUMTVApiType.IN,modeItem);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Any nonzero answer counts as success here, unlike the other setters, which need exactly
		// 1. A failed call leaves 0 and gives false.
		return (value !=0);
	}
	
	public int get3Dto2DFlag(){
		int value = 0;
		try {
			value = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.THREED_TO_2D_FLAG.ordinal(),ENUMTVApiType.OUT,0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Raw flag value from the service, or 0 when the call fails.
		return value;
	}
	//3D信号强制以2D显示
	public boolean select3Dto2DFlag(boolean value){
		// The boolean is sent as 1 or 0, and true is returned only when the service answers 1; the
		// LR switch and auto-detect setters follow the same pattern.
		int result = 0;
		try {
			result = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.THREED_TO_2D_FLAG.ordinal(),ENUMTVApiType.IN,value ? 1 : 0);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
		return (result == 1);
	}
	
	
	public int getLRSwitchFlag(){
		int value = 0;
		try {
			value = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.LR_SWITCH_FLAG.ordinal(),ENUMTVApiType.OUT,0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return value;
	}
	//左右镜像
	public boolean selectLRSwitchFlag(boolean value){
		int result = 0;
		try {
			result = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.LR_SWITCH_FLAG.ordinal(),ENUMTVApiType.IN,value ? 1 : 0);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
		return (result == 1);
	}
	
	public int getWatchDistance(){
		int value = 0;
		try {
			value = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.WATCH_DISTANCE.ordinal(),ENUMTVApiType.OUT,0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public boolean setWatchDistance(int distance){
		int result = 0;
		try {
			// The distance is sent without any check, so its range is left to the service.
			result = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.WATCH_DISTANCE.ordinal(),ENUMTVApiType.IN,distance);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
		return (result == 1);
	}
		
	public ChOsType.ENUM3DComfortable getComfortable() throws IllegalValueException{
		int value = 0;
		try {
			value = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.COMFORTABLE.ordinal(),ENUMTVApiType.OUT,0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// A failed call leaves value at 0, which is then checked like any other answer against the
		// MANUAL to HIGH ordinal span.
		if(value < ChOsType.ENUM3DComfortable.CH_3D_COMFORTABLE_MANUAL.ordinal() || 
			value > ChOsType.ENUM3DComfortable.CH_3D_COMFORTABLE_HIGH.ordinal()){
			throw new IllegalValueException();
		}

		return ChOsType.ENUM3DComfortable.values()[value];
	}

	//设置舒适度
	public boolean setComfortable(ChOsType.ENUM3DComfortable comfortable) throws IllegalValueException{
		int result = 0;
		int value = comfortable.ordinal();
		// Checks the constant's own ordinal against the MANUAL to HIGH span, so constants outside
		// it throw before anything is sent.
		if(value < ChOsType.ENUM3DComfortable.CH_3D_COMFORTABLE_MANUAL.ordinal() || 
			value > ChOsType.ENUM3DComfortable.CH_3D_COMFORTABLE_HIGH.ordinal()){
			throw new IllegalValueException();
		}
	
		try {
			result = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.COMFORTABLE.ordinal(),ENUMTVApiType.IN,value);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
		return (result == 1);
	}
		
	public int get3Ddepth(){
		int value = 0;
		try {
			value = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.THREED_DEPTH.ordinal(),ENUMTVApiType.OUT,0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public boolean select3Ddepth(int depth){
		int result = 0;
		try {
			// Depth is passed as given with no range check, as is the OSD depth below.
			result = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.THREED_DEPTH.ordinal(),ENUMTVApiType.IN,depth);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
		
		return (result == 1);
	}
	
	public int getOSD3Ddepth(){
		int value = 0;
		try {
			value = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.OSD_3D_DEPTH.ordinal(),ENUMTVApiType.OUT,0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return value;
	}

	//设置OSD 3D效果
	public boolean selectOSD3Ddepth(int depth){
		int result = 0;
		try {
			result = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.OSD_3D_DEPTH.ordinal(),ENUMTVApiType.IN,depth);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}

		return (result == 1);
	}
	
	/**
	 * Unlike the other flag getters, this one returns a boolean: true only for an answer of 1,
	 * false for anything else or a failed call.
	 */
	public boolean getAutoDetectFlag(){
		int result = 0;
		try {
			result = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.AUTO_DETECT_FLAG.ordinal(),ENUMTVApiType.OUT,0);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
		return (result == 1);
	}
	//自动检测3D信号
	public boolean selectAutoDetectFlag(boolean value){
		int result = 0;
		try {
			result = mTVService.chtvCommonApi(ENUMTVApiGrp.THREED,
				ChOsType.ENUMTV3dApi.AUTO_DETECT_FLAG.ordinal(),ENUMTVApiType.IN,value ? 1 : 0);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
		return (result == 1);

	}
	
	
}
