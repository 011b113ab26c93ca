/*
 * Mutable logo flag and position; construction and Reset set them to false and 0.
 */
package com.iqiyi.player.nativemediaplayer;

public class LogoInfo{
    public boolean has_logo;
    public int position;

    public LogoInfo()
    {
        Reset();
    }

    public void Reset()
    {
        this.has_logo = false;
        this.position = 0;
    }
}
