package com.beldedor.ads.request.callback;

/**
 * Result of an asynchronous request.
 */
public interface Callback<T> {

    void onSuccess(T result);

    void onFailed(Exception error);
}
