/*
 * Callback through which a sensor delivers each sampled head-view matrix.
 */
package com.iqiyi.player.nativemediaplayer.sensor;

public interface ISensorDataListener {
    void onSensorDataChanged(SensorData data);
}
