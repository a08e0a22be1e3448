package com.beldedor.ads.tool.http;

/**
 * Fluent GET: create().url(..).connectTimeout(..).readTimeout(..).build().execute().
 */
public class HttpBuilder {

    private String url;
    /**
     * Both timeouts default to HttpUtils.DEFAULT_TIMEOUT (15 s) unless set.
     */
    private int connectTimeout = HttpUtils.DEFAULT_TIMEOUT;
    private int readTimeout = HttpUtils.DEFAULT_TIMEOUT;

    public static HttpBuilder create() {
        return new HttpBuilder();
    }

    public HttpBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpBuilder connectTimeout(int millis) {
        this.connectTimeout = millis;
        return this;
    }

    public HttpBuilder readTimeout(int millis) {
        this.readTimeout = millis;
        return this;
    }

    /**
     * Returns the same builder. It only closes the fluent chain; execute makes the request.
     */
    public HttpBuilder build() {
        return this;
    }

    /**
     * The response body on a 2xx answer, null on any failure.
     */
    public String execute() {
        // No headers, body or content type are sent. A bad url fails inside request and yields
        // null.
        return HttpUtils.request("GET", url, null, null, null, connectTimeout, readTimeout);
    }
}
