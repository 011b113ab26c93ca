/*
 * Creates a single HttpRequest on the first getInstance call and returns that one afterwards;
 * synchronized keeps two threads from both creating it.
 */
package com.garlelin.common;

import android.content.Context;

import com.litesuits.http.LiteHttp;

/**
 * Holds the one HTTP client of the app.
 */
public class HttpRequest {

    private static HttpRequest instance;
    public final LiteHttp liteHttp = new LiteHttp();

    public static synchronized HttpRequest getInstance(Context context) {
        if (instance == null) {
            instance = new HttpRequest();
        }
        return instance;
    }
}
