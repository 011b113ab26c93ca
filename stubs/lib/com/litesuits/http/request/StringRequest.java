/*
 * Stand-in for LiteHttp's StringRequest: a URL and the query parameters that LiteHttp.perform
 * sends with it.
 */
package com.litesuits.http.request;

import java.util.LinkedHashMap;

public class StringRequest {

    private final String url;
    private LinkedHashMap<String, String> paramMap;

    public StringRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public LinkedHashMap<String, String> getParamMap() {
        return paramMap;
    }

    public StringRequest setParamMap(LinkedHashMap<String, String> paramMap) {
        this.paramMap = paramMap;
        return this;
    }
}
