/*
 * This callback receives each SDK request's result as an HttpResult.
 */
package com.iqiyi.movieksdk.sdk.exported;

public interface OnResponseListener {

    void onResponse(HttpResult httpResult);
}
