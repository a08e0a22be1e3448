package com.beldedor.ads.wrapper.exit;

/**
 * Exit ad events for the host.
 */
public interface BeldedorExitAdListener {
    void onCancel();

    void onClicked();

    void onClickedMore();

    void onDisplayed();

    void onExit();
}
