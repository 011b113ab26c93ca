/*
 * This callback receives a raw byte array, unlike OnResponseListener, which gets a parsed
 * HttpResult.
 */
package com.iqiyi.movieksdk.sdk.exported;

public interface OnByteResponseListener {

    void onResponse(byte[] data);

}
