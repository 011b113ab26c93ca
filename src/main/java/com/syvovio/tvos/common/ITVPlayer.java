/*
 * Declares the contract for controlling TV playback. It covers starting and stopping an input
 * source, muting and freezing video, and sizing the display window. It also reads signal, scanning
 * and playing state, and DTV channel, radio and timer lists. Status changes reach callers through
 * IPlayerStatusListener instances, added and removed with the boolean-returning register pair. The
 * DTV channel and current-channel queries declare DTVNotSupportException, and
 * getLastMainInputSource declares SourceNotFoundException.
 */
package com.syvovio.tvos.common;

import com.syvovio.tvos.common.exception.DTVNotSupportException;
import com.syvovio.tvos.common.exception.SourceNotFoundException;
import com.syvovio.tvos.dtv.for3rd.InterTimerInfo;
import com.syvovio.tvos.model.ChOsType;
import com.syvovio.tvos.model.DTVChannelInfo;
import com.syvovio.tvos.model.ENUMPlayerScenes;
import com.syvovio.tvos.model.EnumAudioSystem;
import com.syvovio.tvos.model.EnumInputSource;
import com.syvovio.tvos.model.VideoInfo;
import com.syvovio.tvos.model.VideoWindowInfo;

import java.util.List;

public interface ITVPlayer {

    /**
     * Callbacks for signal lock, loss, block and unsupported format, for a source being plugged or
     * unplugged (with which source), and for a channel change carrying its audio system.
     */
    interface IPlayerStatusListener {
        void onChannelInfoChange(EnumAudioSystem audioSystem);

        void onSignalBlocked();

        void onSignalLock();

        void onSignalLost();

        void onSignalUnsupported();

        void onSourcePlugOnOff(boolean isPlugOn, EnumInputSource inputSource);
    }

    /**
     * Timer calls report an int result rather than a boolean; getDTVTimerList takes the input
     * source as a plain int, not an EnumInputSource.
     */
    int addDTVTimer(InterTimerInfo timerInfo);

    boolean isSourcePlugOn(EnumInputSource inputSource);

    boolean isSourcePlugEnable();

    void enableSourcePlugDetect();

    void disableSourcePlugDetect();

    EnumInputSource getLastMainInputSource() throws SourceNotFoundException;
    
    boolean isSignalStable();

    boolean setDACPowerEnable(int dacType, int enable);

    VideoWindowInfo getPlayWindow();

    void setPlayWindow(VideoWindowInfo windowInfo);

    VideoWindowInfo getVideoFullWindow();

    VideoInfo getVideoInfo();
    
    ENUMPlayerScenes getCurrentPlayerScenes();
    
    boolean isPlaying();
    
    boolean startInputSource(EnumInputSource inputSource, int videoMuteFlag);
    
    boolean isScanning();

    boolean stop();

    boolean isSupportDTV();

    int deleteDTVTimer(InterTimerInfo timerInfo);
    
    int deleteAllDTVTimer();
    
    List<InterTimerInfo> getDTVTimerList(int inputSource);
    
    int getDTVCurSourceID();

    int isChannelDTVorSTB();

    void muteVideo();

    void unmuteVideo();

    boolean isMuteVideo();

    void freezeVideo();

    void unFreezeVideo();

    boolean isFreezeVideo();

    boolean restorePlay();

    int getSignalStatus();

    String getDtvChannelLogo(int nTnId);

    boolean isHdmiMode();

    boolean registerStatusListener(IPlayerStatusListener statusListener);

    boolean unRegisterStatusListener(IPlayerStatusListener statusListener);
    
    int getDTVCurrentChannel() throws DTVNotSupportException;

    boolean isVideoPlaying();

    boolean resetDisplayWindow();

    /**
     * Overload of the no-argument muteVideo that also passes an execution flag to the
     * implementation.
     */
    void muteVideo(int execFlag);

    List<DTVChannelInfo> getDTVProgramList() throws DTVNotSupportException;
    
    List<DTVChannelInfo> getDTVRadioList() throws DTVNotSupportException;
    
    boolean setOverScanZoomFull(boolean blnGlobal, boolean blnOverScan, boolean blnRatio);
    
    boolean setZoomModeFullTemporary(ChOsType.EnumScalerWindow scalerWindow);

    boolean isFullDisplayWindow();

    boolean isRadio();

    List<DTVChannelInfo> getDTVChannelList()  throws DTVNotSupportException;
}
