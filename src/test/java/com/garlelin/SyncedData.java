package com.garlelin;

import static org.junit.Assert.assertTrue;

import com.garlelin.host.HotelServer;
import com.garlelin.host.LauncherStart;
import com.garlelin.model.AppModel;
import com.garlelin.remote.task.SyncDoneCallback;
import com.garlelin.remote.task.SyncMenuAndConfigTask;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Puts the sample data of the hotel-server stand-in on the device the way the launcher does: a
 * sync against the stand-in on a free loopback port.
 */
public final class SyncedData {

    public static HotelServer startServer() throws Exception {
        HotelServer server = new HotelServer(0, new File("stubs/hotel-server-data"));
        AppModel.DeviceSource.setWebRoot(server.getUrl());
        return server;
    }

    /**
     * Syncs from a stand-in that is stopped afterwards.
     */
    public static void sync() throws Exception {
        HotelServer server = startServer();
        try {
            final int[] result = new int[1];
            SyncMenuAndConfigTask task = new SyncMenuAndConfigTask(RuntimeEnvironment.getApplication());
            task.setSyncDoneCallback(new SyncDoneCallback() {
                @Override
                public void onCallback(int results) {
                    result[0] = results;
                }
            });
            task.execute();
            LauncherStart.settle();
            assertTrue("sync failed", result[0] > 0);
        } finally {
            server.stop();
        }
    }
}
