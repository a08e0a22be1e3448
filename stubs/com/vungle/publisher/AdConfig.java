// Stand-in for the Vungle SDK (not available here).
package com.vungle.publisher;

public class AdConfig {

    private String incentivizedUserId;

    public void setIncentivizedUserId(String userId) {
        incentivizedUserId = userId;
    }
}
