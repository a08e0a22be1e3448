// Stand-in for the DU Ad Platform SDK (not available here).
package com.duapps.ad.video;

public class AdResult {
    private final boolean callToActionClicked;
    private final boolean successfulView;

    AdResult(boolean callToActionClicked, boolean successfulView) {
        this.callToActionClicked = callToActionClicked;
        this.successfulView = successfulView;
    }

    public boolean isCallToActionClicked() {
        return callToActionClicked;
    }

    public boolean isSuccessfulView() {
        return successfulView;
    }
}
