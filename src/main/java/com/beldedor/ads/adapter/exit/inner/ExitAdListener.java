package com.beldedor.ads.adapter.exit.inner;

/**
 * Events of the inner exit ad screen.
 */
public interface ExitAdListener {
    void onShow();

    /**
     * BeldedorExitAd maps onYesClick to onExit and reloads its strategy on onDestroy.
     */
    void onClick();

    void onMoreClick();

    void onYesClick();

    void onCancel();

    void onDestroy();
}
