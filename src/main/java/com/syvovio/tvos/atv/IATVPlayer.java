/*
 * Declares the ATV player contract on top of ITVPlayer. It covers playback by channel index or by
 * stepping to the next channel, frequency scans that report through IATVScanListener, switching
 * AFT on and off, and queries for audio mode, tuner step, play state and per-channel play time. A
 * scan is started with a mode, a frequency and a listener; stopScan, pauseScan and resumeScan then
 * control it.
 */
package com.syvovio.tvos.atv;

import com.syvovio.tvos.common.ITVPlayer;
import com.syvovio.tvos.common.exception.ChannelNotFoundException;
import com.syvovio.tvos.model.ChOsType.EnumATVPlayMode;
import com.syvovio.tvos.model.ChOsType.EnumATVScanMode;
import com.syvovio.tvos.model.ChOsType.EnumScanErrType;
import com.syvovio.tvos.model.EnumAudioSystem;

public interface IATVPlayer extends ITVPlayer{
    
    /**
     * Callback given to startScan. Frequency and channel reports carry a frequency and a sync
     * value, and the end of a scan arrives as completion, a stop or an EnumScanErrType error.
     */
    public interface IATVScanListener {
        void onScanFreq(int freq, int sync);
        void onScanChannel(int channel, int freq, int sync);
        void onScanCompleted();
        void onScanStopped();
        void onScanError(EnumScanErrType enumScanErrType);
    }

    EnumAudioSystem getPlayAudioMode()
    		throws com.syvovio.tvos.common.exception.TVCommonException;

    int getTunerPllStep();
    
    boolean play(int channelIndex)
    		throws com.syvovio.tvos.common.exception.ChannelNotFoundException;

    boolean playNextChannel(boolean next)
    		throws com.syvovio.tvos.common.exception.ChannelNotFoundException;
    
    int getChannelPlayTime(int channelIndex)
    		throws ChannelNotFoundException;
    
    void startScan(EnumATVScanMode mode, int freq, IATVScanListener listener)
    		throws com.syvovio.tvos.common.exception.ChannelNotFoundException;
    
    void stopScan();

    void pauseScan();

    void resumeScan();

    void enableAft();

    void disableAft();

    boolean isAftEnabled();

    EnumATVPlayMode getPlaySt();
    
    void updateAudioMtsSel(int mtsSel);
    
    void setPlayFreq(int freq);

}
