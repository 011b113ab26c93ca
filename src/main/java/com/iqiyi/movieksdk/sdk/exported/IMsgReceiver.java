/*
 * This is a callback for a text message; MovieSdk keeps a list of these receivers.
 */
package com.iqiyi.movieksdk.sdk.exported;

public interface IMsgReceiver {

    void onReceived(String msg);

}
