/*
 * Gives callers system-level TV control over an ITVService: screen saver, standby, sleep and
 * wakeup, schedule tasks, resets, versions, app launches, MHL, the wizard flag and UART
 * color-temperature notifications. A single instance is made by getInstance, which stores the
 * service in a static field that every method then calls through. Each service call catches
 * RemoteException, prints the trace and falls back to false, null, 0 or nothing. Many settings go
 * through chtvCommonApi with the SYSTEM group, an ENUMTVSystemApi ordinal, a direction type and an
 * int, and a reply of exactly 1 is read as true. Color-temperature events reach the one stored
 * listener through the static onUartColorTempNotify.
 */
package com.syvovio.tvos.common;

import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.android.server.NetworkTimeUpdateService;
import com.syvovio.tvos.model.CHMWVersion;
import com.syvovio.tvos.model.ChOsType.ENUMCallBackItem;
import com.syvovio.tvos.model.ChOsType.ENUMTVSystemApi;
import com.syvovio.tvos.model.ChOsType.ENUMTaskType;
import com.syvovio.tvos.model.ENUMTVApiGrp;
import com.syvovio.tvos.model.ENUMTVApiType;
import com.syvovio.tvos.model.ScheduleTask;
import com.syvovio.tvos.model.TVOSVersion;
import com.syvovio.tvos.service.ITVService;
import com.syvovio.tvos.service.TVCallBackHandler;

import java.util.Calendar;
import java.util.List;

public class SystemManager {
    /**
     * Receives true when the service's notify value is 1 and false for any other value.
     */
    public interface UartColorTempListener {
    	public void UartColorTempNotifyInfo(Boolean enable);
    }

    private static final String TAG = "[TVOS]SystemManager";
    private static volatile SystemManager _systemManager;
    /**
     * Holds at most one listener; registering another replaces it.
     */
    static UartColorTempListener UartColorTemplistener;

    /**
     * Double-checked creation: only the first caller builds the instance and stores its service,
     * and a service passed on later calls is ignored. The service is assigned before the volatile
     * instance field is written, so a thread that sees the instance also sees the service.
     */
    protected static SystemManager getInstance(ITVService itvService) {
        if (_systemManager == null) {
            synchronized (SoundManager.class) {
                if (_systemManager == null) {
                    mTVService = itvService;
                    _systemManager = new SystemManager();
                }
            }
        }
        return _systemManager;
    }

    /**
     * Static and set once in getInstance; every instance method dereferences it.
     */
    private static ITVService mTVService;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private SystemManager() {
    }

    public void reboot(){
    }
    
    /**
     * Writes the flag with direction IN; true only when the service replies exactly 1, and false
     * on any other reply or on RemoteException.
     */
    public boolean Set_Uart_Communication_Flag(int Res_Falg){
    	try {
			return mTVService.chtvCommonApi(ENUMTVApiGrp.SYSTEM,
					ENUMTVSystemApi.UART_COMMUNICATION_FLAG.ordinal(),
					ENUMTVApiType.IN, Res_Falg) == 1;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return false;    	
    }
    
    /**
     * Reads the same flag with direction NON and a dummy 0; a reply of 1 means set.
     */
    public boolean Get_Uart_Communication_Flag(){
    	try {
			return mTVService.chtvCommonApi(ENUMTVApiGrp.SYSTEM,
					ENUMTVSystemApi.UART_COMMUNICATION_FLAG.ordinal(),
					ENUMTVApiType.NON, 0) == 1;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return false;    	
    }    

    public boolean enterScreenSaver() {
        boolean bRet = false;
        try {
            bRet = mTVService.enterScreenSaver();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    public boolean lockScreenSaver() {
        boolean bRet = false;
        try {
            // Hands the shared TVCallBackHandler to the service with the request;
            // unlockScreenSaver passes the same handler.
            bRet = mTVService.lockScreenSaver(TVCallBackHandler.getInstance());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    public boolean unlockScreenSaver() {
        boolean bRet = false;
        try {
            bRet = mTVService.unlockScreenSaver(TVCallBackHandler.getInstance());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    public boolean leaveScreenSaver() {
        boolean bRet = false;
        try {
            bRet = mTVService
                    .leaveScreenSaver();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    public void systemStandby(boolean enter) {
        try {
            mTVService.systemStandby(enter);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public void setDTVPlayingInfo(String name,String info){
    	try {
    		mTVService.setDTVPlayingInfo(name,info);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    public void addAnScheduleTask(ScheduleTask task) {
        // A null task returns quietly without reaching the service.
        if(task == null){
        	return;
        }
        try {
        	mTVService.addAnScheduleTask(task);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }

    public void delAnScheduleTask(ScheduleTask task) {
        try {
        	mTVService.delAnScheduleTask(task);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }

    /**
     * Package-private; sends the enum's ordinal, so a null type throws NullPointerException before
     * the remote call. Returns null if the call fails.
     */
    List<ScheduleTask > getTaskList(ENUMTaskType taskTye) {
        List<ScheduleTask> list = null;
        try {
        	list = mTVService.getTaskList(taskTye.ordinal());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return list;
    }

    public boolean postSystemKeyEvent(int keyEvent) {
    	boolean result = false;
        try {
        	result = mTVService.postSystemKeyEvent_proxy(keyEvent);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return result;
    }

    /**
     * The caller's flag is passed through together with the shared callback handler.
     */
    public boolean restorePlayerScenes(boolean autoSourcedSwitch) {
    	boolean result = false;
        try {
        	result = mTVService.restorePlayerScenes_proxy(
                    TVCallBackHandler.getInstance(), autoSourcedSwitch);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return result;
    }

    /**
     * Makes the same call as restorePlayerScenes(false).
     */
    public boolean restorePoweroffPlayerScenes() {
        boolean result = false;
        try {
			result = mTVService.restorePlayerScenes_proxy(
			        TVCallBackHandler.getInstance(), false);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return result;
    }

    /**
     * Returns null when the remote call fails, so callers must handle a null array.
     */
    public String[] getSettingUnResetPackages() {
        String[] list = null;
        try {
        	list = mTVService.getSettingUnResetPackages();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return list;
    }

    public String[] getFactoryUnResetPackages() {
        String[] list = null;
        try {
        	list = mTVService.getFactoryUnResetPackages();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return list;
    }

    /**
     * The int flag is forwarded unchanged to the service's reset call.
     */
    public boolean resetTVOSIntSettings(int flag) {
        boolean result = false;
        try {
        	result = mTVService.resetTVOSIntSettings_proxy(flag);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return result;
    }

    public boolean enterFactoryMode() {
        boolean res = false;
        try {
			res = mTVService.enterFactoryMode_proxy();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return res;
    }

    public TVOSVersion getTVOSVersion() {
    	TVOSVersion version = null;
    	try {
    		version = mTVService.getTVOSVersion();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return version;
    }

    public void enterSetting() {
        try {
        	mTVService.enterSetting();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    public void enterInfo() {
        try {
        	mTVService.enterInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    public boolean SetApStatus(boolean status) {
    	boolean result = false;
        try {
			result = mTVService.SetApStatus(status);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return result;
    }
    public boolean isAtvDtvApkRunning() {
    	boolean result = false;
        try {
			result = mTVService.isAtvDtvApkRunning();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return result;
    }
    public boolean isAtvDtvMainActivityRunning() {
    	boolean result = false;
        try {
			result = mTVService.isAtvDtvMainActivityRunning();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return result;
    }
    public void enterCommonSetting() {
        try {
			mTVService.enterCommonSetting();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }    
    public CHMWVersion getCHMWSVersion() {
    	CHMWVersion version = null;
    	try {
    		version = mTVService.getCHMWSVersion();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return version;
    }

    public void updateKeyboardConvertFlag(boolean isOpen) {
    	try {
    		mTVService.updateKeyboardConvertFlag(isOpen);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Sends both the key code and the event's scan code, so event must be non-null.
     */
    public boolean isKeyboardKey(int keyCode, KeyEvent event) {
    	try {
    		return mTVService.isKeyboardKey(keyCode, event.getScanCode());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	return false;
    }
    
    public boolean isHelpOn(){
    	boolean isOn = false;
    	try {
    		isOn = mTVService.isHelpOn();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	return isOn;
    }
    
    public void setHelpOnOff(boolean isOn){
    	try {
    		mTVService.setHelpOnOff(isOn);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
    public void startSearch() {
        try {
        	mTVService.startSearch();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
    public void startFileManager() {
        try {
        	mTVService.startFileManager();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
    public void startApplicationlist() {
        try {
        	mTVService.startApplicationlist();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
    public void startHotel() {
    	try {
        	mTVService.startHotel();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }

    /**
     * Fire-and-forget: the service's reply is discarded.
     */
    public void enterPCSleep(){
    	try {
			mTVService.chtvCommonApi(ENUMTVApiGrp.SYSTEM,
					ENUMTVSystemApi.ENTER_PC_SLEEP.ordinal(), ENUMTVApiType.NON, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    public boolean fastBootInit(){
    	boolean result = false;
    	try {
    		result =  mTVService.fastBootInit();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	return result;
    }
    public boolean fastBootStandby(){
    	boolean result = false;
    	try {
    		result =  mTVService.fastBootStandby();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	return result;
    }
    /**
    * Sends a key and two data values to the MHL device.
    * @return true if the service reports success
    */
    public boolean MHLSendKey(int keyEvent, int data_p1, int data_p2){
    	
      	boolean result = false;
    	try {
    		// The array order keyEvent, data_p1, data_p2 is what the service receives, so it must
    		// not be rearranged.
    		int param[] ={keyEvent,data_p1,data_p2};
    		
    		int ret =  mTVService.chtvCommonApiIntArr(ENUMTVApiGrp.SYSTEM,
					ENUMTVSystemApi.MHL_KEY.ordinal(),
					ENUMTVApiType.IN, param);
    		if(ret == 1){
    			result = true;
    		}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
 	 * Returns the connection state with the MHL device.
 	 */
    public int getMHLDeviceConnectstate(){
    	// Starts at 0, so a failed call returns the same value as a service reply of 0.
    	int result = 0;
    	try {
    		result =  mTVService.chtvCommonApi(ENUMTVApiGrp.SYSTEM,
					ENUMTVSystemApi.MHL_STATE.ordinal(),ENUMTVApiType.OUT,0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    public long getLastKeyTime(){
    	// Returns 0 when the call fails.
    	long result = 0;
    	try {
    		result =  mTVService.getLastKeyTime();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
	/**
	 * Records the power-off time, then puts the tv into sleep state.
	 */
    public void sleep(boolean standby){
    	try {
    		// Runs before the sleep request so the power-off time is stored first. It catches its
    		// own RemoteException, so a failure there does not stop the sleep call.
    		setSystemPowerOffTime();
			mTVService.sleep(standby);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * tv enter wakeup state
	 */
    public void wakeup(){
    	try {
			mTVService.wakeup();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * to see if it is auto sleep or not !
	 * @result : true ---> is auto sleep
	 */
    public boolean isAutoSleep(){
    	// Returns false when the service cannot be reached, which looks the same as auto sleep
    	// being off.
    	try {
			return mTVService.isAutoSleep();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	return false;
    }

	/**
	 * to set auto sleep state !
	 * @param : true ---> set auto sleep
	 */
    public void setAutoSleep(boolean state){
    	try {
			mTVService.setAutoSleep(state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * enter auto sleep !
	 */
    public void enterAutoSleep(){
    	try {
			mTVService.enterAutoSleep();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * get POR wakeup reason function !
     * @return the wakeup reason reported by the service
     * */
    public int systemWakeUpReason(){
    	// Defaults to 0 if the call fails.
    	int reason = 0;
    	try {
			reason = mTVService.chtvCommonApi(ENUMTVApiGrp.SYSTEM,
					ENUMTVSystemApi.WAKEUP_REASON.ordinal(),
					ENUMTVApiType.OUT, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	return reason;
    }
    
    /**
     * Writes the current system time as the power-off time,
     * only when the time has been synchronized over NTP.
    * */
    public void setSystemPowerOffTime(){
    	// When NetworkTimeUpdateService reports no successful NTP fetch, nothing is written and
    	// nothing is logged.
    	if(NetworkTimeUpdateService.IsNtpGetSuccessful()){
    		Calendar cal = Calendar.getInstance();
    		cal.setTimeInMillis(System.currentTimeMillis());
    		int hour = cal.get(Calendar.HOUR_OF_DAY);
    		int minute = cal.get(Calendar.MINUTE);
    		int second = cal.get(Calendar.SECOND);
    		// Local 24-hour time in the order hour, minute, second; for example 21:05:30 is sent
    		// as {21, 5, 30}.
    		int param[] ={hour,minute,second};
    		try {
				mTVService.chtvCommonApiIntArr(ENUMTVApiGrp.SYSTEM,
						ENUMTVSystemApi.POWEROFF_TIME.ordinal(),
						ENUMTVApiType.IN, param);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    		// Only hour and minute are logged, although the seconds are sent too.
    		Log.d(TAG, "hour : " + hour+ " MINUTE : "+minute);
    	}
    	
    }
    /**
     * is showed the wizard before or not
     * @return true :showed; false:not showed
     * */
	public boolean isWizardFinished() {
		int isFinish = 0;
		try {
			// This log line queries the service itself, so GUIDE_FLAG is read twice per call. A
			// RemoteException from either read goes to the catch and returns false.
			Log.d(TAG, "isWizardFinished111111" +mTVService.chtvCommonApi(ENUMTVApiGrp.SYSTEM,
					ENUMTVSystemApi.GUIDE_FLAG.ordinal(),
					ENUMTVApiType.OUT, 0));
			isFinish = mTVService.chtvCommonApi(ENUMTVApiGrp.SYSTEM,
					ENUMTVSystemApi.GUIDE_FLAG.ordinal(),
					ENUMTVApiType.OUT, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
		// Only a reply of exactly 1 counts as finished; 0, 2 or any other value gives false.
		return isFinish == 1;
	}
	
	/**
     * set the wizard flag when the wizard finished
     * */
	public void setWizardFinished(){
    	
    	try {
			// Writes 1, the only value isWizardFinished treats as finished.
			mTVService.chtvCommonApi(ENUMTVApiGrp.SYSTEM,
					ENUMTVSystemApi.GUIDE_FLAG.ordinal(),
					ENUMTVApiType.IN, 1);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * The listener is stored before the remote registration, so it stays set even if registration
	 * throws. The shared handler is registered for the UART color-temperature callback item.
	 */
	public void registerUartColorTempNotifyLisenter(UartColorTempListener listener){		
		Log.v(TAG, "registerUartColorTempNotifyLisenter");
        UartColorTemplistener = listener;
        try {
        	mTVService.registerCallback(TVCallBackHandler.getInstance(),
        			ENUMCallBackItem.CH_CALLBACK_UART_COLORTEMP_PROCEED.ordinal());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Clears the field only when the same listener instance is passed, but unregisters the service
	 * callback in every case.
	 */
	public void removeUartColorTempNotifyLisenter(UartColorTempListener listener){		
		Log.v(TAG, "removeUartColorTempNotifyLisenter");
        if (UartColorTemplistener == listener)
            UartColorTemplistener = null;
        try {
        	mTVService.unregisterCallback(TVCallBackHandler.getInstance(),
        			ENUMCallBackItem.CH_CALLBACK_UART_COLORTEMP_PROCEED.ordinal());
        } catch (RemoteException e) {
            e.printStackTrace();
        }		
	}
	
	/**
	 * Static entry point for the service's color-temperature event; a value of 1 is passed on as
	 * true and any other value as false.
	 */
	public static void onUartColorTempNotify(int param){
		Log.v(TAG, "onUartColorTempNotify:" + param);
		// Copied into a local so that a removal between the null check and the call cannot leave
		// it null.
		UartColorTempListener listener = UartColorTemplistener;
		if(listener != null){
			listener.UartColorTempNotifyInfo(param == 1);
		}
	}
}
