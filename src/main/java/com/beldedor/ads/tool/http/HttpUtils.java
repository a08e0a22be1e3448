package com.beldedor.ads.tool.http;

import com.beldedor.ads.tool.utils.StringUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HttpURLConnection calls. Each returns the response body on a 2xx answer and null on any
 * failure; none throws.
 */
public class HttpUtils {

    /**
     * In milliseconds, used for both the connect and the read timeout.
     */
    static final int DEFAULT_TIMEOUT = 15000;

    public static String get(String url, Map<String, String> headers) {
        return request("GET", url, null, headers, null, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    public static String post(String url, String body, Map<String, String> headers) {
        // No Content-Type header is set by this overload.
        return post(url, body, headers, null);
    }

    public static String post(String url, String body, Map<String, String> headers, String contentType) {
        return request("POST", url, body, headers, contentType, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    static String request(String method, String url, String body, Map<String, String> headers,
                          String contentType, int connectTimeout, int readTimeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Set after the caller's headers, so it replaces any Content-Type among them.
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            // The body must be written before getResponseCode, which sends the request.
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // A 3xx, 4xx or 5xx answer returns null, and its body is not read.
            if (code < 200 || code >= 300) {
                return null;
            }
            return StringUtils.readString(conn.getInputStream());
        } catch (Throwable t) {
            return null;
        } finally {
            // Runs after readString has read and closed the body.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
