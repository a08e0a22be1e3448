/*
 * Receives a check's outcome: a name on success, a message on failure.
 */
package com.beldedor.ads.adapter.video;

public interface RewardVideoAdCheckListener {

    void onSuccess(String name);

    void onFailed(String message);

}
