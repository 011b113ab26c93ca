/*
 * Wraps a head-tracker object that is found and driven entirely through reflection. The
 * constructor loads the named class through a loader over the app's own package and builds an
 * instance with its static createFromContext method; every later call looks up a method by name on
 * that instance and invokes it. If loading fails, tracker stays null, each method does nothing,
 * and startTracking and stopTracking return false.
 */
package com.iqiyi.player.nativemediaplayer.sensor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Method;

public class SensorImpl {
    private Object tracker = null;

    public SensorImpl(Context context, String trackerClassName) {
        try {
            String packagename = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packagename, 0);
            // The loader reads the installed package at sourceDir and delegates to the context's
            // loader, so the tracker class is found either in the app's own package or through
            // that parent.
            PathClassLoader pathClassLoader = new dalvik.system.PathClassLoader(appInfo.sourceDir, context.getClassLoader());
            Class<?> trackerClass = pathClassLoader.loadClass(trackerClassName);
            Method m = trackerClass.getDeclaredMethod("createFromContext", new Class[]{Context.class});
            m.setAccessible(true);
            // The receiver argument is ignored for a static method, so passing the Class object
            // works; any exception here lands in the catch below and leaves tracker null.
            tracker = m.invoke(trackerClass, new Object[]{context});
        } catch (Exception e) {
            tracker = null;
            Log.d("CLog", "Load cardboard.jar failed, can not use sensor...");
        }
    }

    public void getLastHeadView(float[] mat, int offset) {
        if (tracker != null) {
            try {
                Class<?> trackerClass = tracker.getClass();
                // getDeclaredMethod sees only methods declared on the runtime class itself, not
                // inherited ones, and the lookup repeats on every call; a failure is printed and
                // leaves mat untouched.
                Method m = trackerClass.getDeclaredMethod("getLastHeadView", new Class[]{float[].class, int.class});
                m.invoke(tracker, mat, offset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resetTracker() {
        if (tracker != null) {
            try {
                Class<?> trackerClass = tracker.getClass();
                Method m = trackerClass.getDeclaredMethod("resetTracker");
                m.invoke(tracker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when a tracker exists and its startTracking was invoked without throwing.
     */
    public boolean startTracking() {
        if (tracker != null) {
            try {
                Class<?> trackerClass = tracker.getClass();
                Method m = trackerClass.getDeclaredMethod("startTracking");
                m.invoke(tracker);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public boolean stopTracking() {
        if (tracker != null) {
            try {
                Class<?> trackerClass = tracker.getClass();
                Method m = trackerClass.getDeclaredMethod("stopTracking");
                m.invoke(tracker);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
}
