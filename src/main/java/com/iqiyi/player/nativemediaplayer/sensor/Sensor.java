/*
 * Drives head tracking through SensorImpl and polls it from a background thread that pushes each
 * sample to one registered listener. start begins tracking and spawns the polling thread, stop
 * ends tracking and lets that thread exit, and reset acts only while started. isStarted and
 * generation are read by the polling thread and written by the caller's thread, hence volatile.
 */
package com.iqiyi.player.nativemediaplayer.sensor;

import android.content.Context;
import android.util.Log;

public class Sensor implements ISensor {
    private SensorImpl impl = null;
    private ISensorDataListener listener = null;
    private volatile boolean isStarted = false;
    private long samplingPeriodMs = 10;
    /**
     * Incremented by each successful start; a polling thread runs only while its captured value
     * matches, so a quick stop-then-start retires the old thread instead of leaving two.
     */
    private volatile int generation = 0;
    private final String TAG = "CLog";

    public Sensor(Context context) {
        super();
        impl = new SensorImpl(context, "com.google.vrtoolkit.cardboard.sensors.HeadTracker");
    }

    @Override
    public void registerListener(ISensorDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        Log.d(TAG, "Sensor reset");
        if (!isStarted) {
            Log.d(TAG, "Sensor is not strared yet...");
            return;
        }

        impl.resetTracker();
    }

    @Override
    public void start() {
        Log.d(TAG, "Sensor start");
        if (isStarted) {
            Log.d(TAG, "Sensor is alread started...");
            return;
        }
        if (!impl.startTracking()) {
            Log.d(TAG, "Sensor start tracking failed!");
            return;
        }
        isStarted = true;
        final int thisGeneration = ++generation;
        new Thread() {
            @Override
            public void run() {
                // One SensorData is reused for every sample, so a listener that keeps the object
                // sees it overwritten on the next pass.
                SensorData data = new SensorData();
                while (isStarted && thisGeneration == generation) {
                    impl.getLastHeadView(data.headView, 0);
                    data.transpose();
                    if (listener != null) {
                        listener.onSensorDataChanged(data);
                    }
                    try {
                        // Interruption is swallowed, so the loop ends only when isStarted turns
                        // false or a later start has begun a new thread.
                        sleep(samplingPeriodMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void stop() {
        Log.d(TAG, "Sensor stop");
        if (!isStarted) {
            Log.d(TAG, "Sensor is not strared yet...");
            return;
        }
        if (!impl.stopTracking()) {
            Log.d(TAG, "Sensor stop tracking failed!");
            return;
        }
        // The flag is cleared only after the tracker stops; if stopTracking returns false,
        // isStarted and the polling thread are left as they were.
        isStarted = false;
    }
}
