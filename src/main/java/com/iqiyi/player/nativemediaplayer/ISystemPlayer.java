/*
 * Callbacks for a player's lifecycle (initialize, start, resume, pause, stop), left and right
 * volume, mute, seeking and reporting its current position.
 */
package com.iqiyi.player.nativemediaplayer;

public interface ISystemPlayer {
    public void OnInitialize();
    public void OnStart(int nMsec);
    public void OnResume();
    public void OnStop();
    public void OnPause();
    public void OnSetVolume(int left, int right);
    public void OnSetMute(boolean mute);
    public void OnSeekTo(int nMsec);
    public int OnCurrentPosition();

}
