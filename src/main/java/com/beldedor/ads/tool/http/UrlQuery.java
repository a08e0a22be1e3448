package com.beldedor.ads.tool.http;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form encoder: toString() gives k1=v1&k2=v2 with URL-encoded values (a null value as empty).
 */
public class UrlQuery {

    /**
     * LinkedHashMap keeps the order in which params were added. A repeated key keeps its first
     * position with the last value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public UrlQuery addParams(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue();
                // Keys are appended as they are; only values are encoded, e.g. {a: "x y"} gives
                // a=x+y.
                sb.append(entry.getKey()).append('=')
                        .append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
