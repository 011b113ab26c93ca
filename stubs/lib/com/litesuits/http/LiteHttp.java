/*
 * Stand-in for the LiteHttp client (not served by a package registry). perform() makes a real
 * HTTP GET of the request's URL with its parameters as the query, and answers the body as text,
 * or null when the request fails, as LiteHttp's perform does.
 */
package com.litesuits.http;

import com.litesuits.http.request.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class LiteHttp {

    public String perform(StringRequest request) {
        try {
            StringBuilder url = new StringBuilder(request.getUrl());
            if (request.getParamMap() != null && !request.getParamMap().isEmpty()) {
                char separator = url.indexOf("?") < 0 ? '?' : '&';
                for (Map.Entry<String, String> param : request.getParamMap().entrySet()) {
                    String value = param.getValue() == null ? "" : param.getValue();
                    url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(value, "UTF-8"));
                    separator = '&';
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                in.close();
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
