/*
 * Holds a request's numeric code, data string and message. It is built either from a code directly
 * or by parsing a JSON body whose keys are code, data and msg.
 */
package com.iqiyi.movieksdk.sdk.exported;

import org.json.JSONObject;

public class HttpResult {

    public static final int CODE_FORBIDDEN = 403;

    /**
     * 600 lies outside the range of standard HTTP statuses, so this code cannot be confused with
     * one the server returns.
     */
    public static final int CODE_NETWORK_ERROR = 600;

    public static final int CODE_OK = 200;

    public static final int CODE_PARAM_ERROR = 400;

    public static final int CODE_SERVER_ERROR = 500;

    public int code;

    public String data;

    public String msg;

    public HttpResult(int code) {
        this.code = code;
    }

    public HttpResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Invalid JSON makes the JSONObject constructor throw, and the catch below swallows it, so
     * code stays 0 and data and msg stay null.
     */
    public HttpResult(String responseStr) {
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            try {
                // optString returns an empty string when "code" is missing, and parseInt("")
                // throws, so code stays 0 while data and msg are still read.
                code = Integer.parseInt(jsonObject.optString("code"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            data = jsonObject.optString("data");
            msg = jsonObject.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "[code] " + code + "  [data] " + data + " [msg] " + msg;
    }
}
