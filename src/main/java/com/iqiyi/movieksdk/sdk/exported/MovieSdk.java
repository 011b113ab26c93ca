/*
 * Provides the SDK's single entry object. An init overload creates it once: it stores the host in
 * b.a and builds the static movieAction and initializer from the context, and getInstance returns
 * that object afterwards. Every sdk_ request method passes its arguments and OnResponseListener
 * unchanged to movieAction, so requests depend on init having run. The instance also keeps a list
 * of IMsgReceiver objects that callers add, remove or read directly, and setHost can replace the
 * stored host later.
 */
package com.iqiyi.movieksdk.sdk.exported;

import android.content.Context;

import com.iqiyi.movieksdk.b.a_2;
import com.iqiyi.movieksdk.b.b;
import com.iqiyi.movieksdk.sdk.a;
import com.iqiyi.movieksdk.sdk.c;
import com.iqiyi.movieksdk.sdk.d;

import java.util.ArrayList;

public class MovieSdk implements d {

    /**
     * It is volatile so that the double-checked locking in init hands other threads a fully
     * constructed instance.
     */
    private static volatile MovieSdk instance;
    private static OnInitListener initListener;
    /**
     * These static fields are assigned only from the constructor through initializer(), so they
     * belong to the one instance init creates.
     */
    private static a initializer;
    private static boolean isSystemApp;
    private static d movieAction;
    private ArrayList<IMsgReceiver> receivers = new ArrayList<>();

    private MovieSdk(Context context, String host, OnInitListener onInitListener, boolean z) {
        initializer(context, host, onInitListener, z);
    }

    /**
     * This returns null until one of the init overloads has run.
     */
    public static MovieSdk getInstance() {
        return instance;
    }

    public static MovieSdk init(Context context, String host) {
        return init(context, host, null, false);
    }

    public static MovieSdk init(Context context, String host, OnInitListener onInitListener) {
        return init(context, host, onInitListener, false);
    }

    /**
     * Only the first call builds the singleton. Later calls return it unchanged and ignore their
     * context, host, listener and flag.
     */
    public static MovieSdk init(Context context, String host, OnInitListener onInitListener, boolean z) {
        if (instance == null) {
            synchronized (MovieSdk.class) {
                if (instance == null) {
                    instance = new MovieSdk(context, host, onInitListener, z);
                }
            }
        }

        return instance;
    }

    private static void initializer(Context context, String host, OnInitListener onInitListener, boolean z) {
        b.a = host;
        movieAction = new c(context);
        initializer = new com.iqiyi.movieksdk.sdk.b(context, onInitListener, z);
    }

    /**
     * ArrayList accepts the same receiver more than once, and removeMsgReceiver removes one
     * occurrence per call.
     */
    public void addMsgReceiver(IMsgReceiver iMsgReceiver) {
        receivers.add(iMsgReceiver);
    }

    public String getVersionName() {
        return a_2.a();
    }

    /**
     * This returns the live list rather than a copy, so changes a caller makes alter the SDK's
     * receivers.
     */
    public ArrayList<IMsgReceiver> getiMsgReceivers() {
        return this.receivers;
    }

    /**
     * A null receiver, or one that was never added, is ignored.
     */
    public void removeMsgReceiver(IMsgReceiver iMsgReceiver) {
        if (iMsgReceiver != null && this.receivers.contains(iMsgReceiver)) {
            this.receivers.remove(iMsgReceiver);
        }
    }

    /**
     * Each sdk_ method below only forwards to movieAction. An instance exists only after init, so
     * movieAction is always set when these run.
     */
    public void sdk_deviceDelete(OnResponseListener onResponseListener) {
        movieAction.sdk_deviceDelete(onResponseListener);
    }

    public void sdk_deviceList(OnResponseListener onResponseListener) {
        movieAction.sdk_deviceList(onResponseListener);
    }

    public void sdk_getRelatedMovieRecom(long j, int i, OnResponseListener onResponseListener) {
        movieAction.sdk_getRelatedMovieRecom(j, i, onResponseListener);
    }

    public void sdk_homePage(int i, int i2, OnResponseListener onResponseListener) {
        movieAction.sdk_homePage(i, i2, onResponseListener);
    }

    public final void sdk_init(OnResponseListener onResponseListener) {
        movieAction.sdk_init(onResponseListener);
    }

    public void sdk_listMovieByLabel(String str, String str2, String str3, OrderBy orderBy, boolean z, int i, int i2, OnResponseListener onResponseListener) {
        movieAction.sdk_listMovieByLabel(str, str2, str3, orderBy, z, i, i2, onResponseListener);
    }

    public void sdk_movieDetail(long j, OnResponseListener onResponseListener) {
        movieAction.sdk_movieDetail(j, onResponseListener);
    }

    public void sdk_movieIndex(String str, int i, int i2, OnResponseListener onResponseListener) {
        movieAction.sdk_movieIndex(str, i, i2, onResponseListener);
    }

    public void sdk_movieLabel(OnResponseListener onResponseListener) {
        movieAction.sdk_movieLabel(onResponseListener);
    }

    public void sdk_search(String str, OnResponseListener onResponseListener) {
        movieAction.sdk_search(str, onResponseListener);
    }

    /**
     * This overwrites the same b.a that init set and can be called any number of times.
     */
    public void setHost(String host) {
        b.a = host;
    }

    /**
     * The listener given to init is passed into the initializer's constructor.
     */
    public interface OnInitListener {
        void initOver(int i);
    }
}
