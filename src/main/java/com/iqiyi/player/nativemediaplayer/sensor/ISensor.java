/*
 * Head-tracking source lifecycle: start, reset, stop and listener registration.
 */
package com.iqiyi.player.nativemediaplayer.sensor;

public interface ISensor {
    void start();

    void reset();

    void registerListener(ISensorDataListener listener);

    void stop();
}
