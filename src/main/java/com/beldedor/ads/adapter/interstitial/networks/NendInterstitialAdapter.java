/*
 * Loads a Nend full-board ad through NendAdFullBoardLoader with affInfo.apiKey and
 * affInfo.nendSlotId, using the SDK context. A successful load stores the board and attaches the
 * display listener. Readiness means only that a board is held, and the Activity captured at
 * construction is used only to show it.
 */
package com.beldedor.ads.adapter.interstitial.networks;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;

import java.util.UUID;

import net.nend.android.NendAdFullBoard;
import net.nend.android.NendAdFullBoardLoader;

public class NendInterstitialAdapter extends BaseInterstitialAdapter {

    private NendAdFullBoard fullBoard;
    private NendAdFullBoardLoader boardLoader;
    /**
     * The cast cannot fail through getInstance, which builds an adapter only for an Activity.
     */
    private Activity activity;

    private NendInterstitialAdapter(Context context) {
        this.activity = (Activity) context;
    }

    /**
     * Returns null for a non-Activity context.
     */
    public static NendInterstitialAdapter getInstance(Context context) {
        NendInterstitialAdapter ad = null;
        if (context instanceof Activity) {
            ad = new NendInterstitialAdapter(context);
        } else {
            Logger.logWarningWithThrowable("NendInterstitialAdapter getInstance: context is not activity", null);
        }

        return ad;
    }

    @Override
    public boolean isReady() {
        // Nothing clears the board after it is shown, so the adapter stays ready until destroy
        // runs or a later load replaces the board.
        return fullBoard != null;
    }

    @Override
    public void show() {
        if (isReady()) {
            fullBoard.show(activity);
        }
    }

    @Override
    public void destroy() {
        // Only the reference is dropped; no method is called on the board.
        fullBoard = null;
    }

    @Override
    public String getType() {
        return AdNetwork.NEND.getCode();
    }

    @Override
    public void load(final LoadCallback loadCallback) {
        String key = affInfo.apiKey;
        int id = affInfo.nendSlotId;

        // A new loader is built on every load.
        boardLoader = new NendAdFullBoardLoader(BeldedorAdsSdk.getContext(), id, key);

        requestId = UUID.randomUUID().toString();

        boardLoader.loadAd(new NendAdFullBoardLoader.Callback() {
            @Override
            public void onSuccess(NendAdFullBoard nendAdFullBoard) {
                // Replaces any board from an earlier load.
                fullBoard = nendAdFullBoard;
                fullBoard.setAdListener(boardListener);
                loadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }

            @Override
            public void onFailure(NendAdFullBoardLoader.FullBoardAdError fullBoardAdError) {
                // The error detail is discarded and reported as code 0. A board from an earlier
                // load stays in place and isReady stays true.
                if (loadCallback != null) {
                    loadCallback.onError(0);
                }
            }
        });
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    NendAdFullBoard.FullBoardAdListener boardListener = new NendAdFullBoard.FullBoardAdListener() {
        @Override
        public void onShowAd(NendAdFullBoard board) {
            if (listener != null) {
                listener.onDisplayed();
            }
        }

        @Override
        public void onDismissAd(NendAdFullBoard board) {
            if (listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onClickAd(NendAdFullBoard fullBoard) {
            if (listener != null) {
                listener.onClicked();
            }
        }
    };

}
