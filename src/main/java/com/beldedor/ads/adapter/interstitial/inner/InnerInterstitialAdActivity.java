/*
 * Shows one cross-promoted offer as a full-screen interstitial, found through the
 * InnerInterstitialAd named in the launching intent. onCreate reads the intent extras and the
 * offer's minimum time, close position and layout type, builds the views through initViews, starts
 * the countdown and logs the show event. startCountdown ticks once a second until the countdown
 * text gives way to the close button, and back presses are ignored meanwhile. Taps on the play
 * button, or on the image when the layout type is 2, open the offer's market link and log a click.
 * The ad's listener is told of show, click and close.
 */
package com.beldedor.ads.adapter.interstitial.inner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldedor.ads.adapter.network.InnerAdConfig;
import com.beldedor.ads.request.HttpRequest;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.TrackingHelper;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InnerInterstitialAdActivity extends Activity implements View.OnClickListener {

    /**
     * Listener taken from the ad in onCreate; it may be null, so each use checks it first.
     */
    private InnerInterstitialListener adListener;

    private InnerInterstitialAd adInfo;
    /**
     * Offer the ad promotes; its minTime, closePos and cType fill countdownSeconds, alignment and
     * layoutType, and its links are used on click.
     */
    private InnerAdConfig offer;

    /**
     * True while countdown ticks remain; onBackPressed does nothing while it is set.
     */
    private boolean countingDown;
    /**
     * Seconds left before the close button appears; each tick of startCountdown subtracts one.
     */
    private long countdownSeconds;
    /**
     * Close position: only "left" moves the close button and countdown to the left edge, and any
     * other value keeps the layout's placement.
     */
    private String alignment;
    /**
     * Layout type; only 2 makes the ad image itself clickable.
     */
    private int layoutType;

    /**
     * Placement id, affiliate JSON and request id come from intent extras and are only passed on
     * to the tracking events.
     */
    private String placement;
    private String affJson;
    private String requestId;

    private ImageView closeButton;
    private TextView countdownText;
    private ImageView adImage;
    private ImageView playButton;

    /**
     * Posts one tick to the main thread after 1000 ms, and each tick that leaves time reposts
     * itself. Example: minTime 3 shows "3" at start, the ticks show "2" and "1", and the third
     * tick reaches 0, hides the text and shows the close button about 3 seconds in.
     */
    private void startCountdown() {
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    countdownSeconds--;
                    if (countdownSeconds > 0) {
                        countingDown = true;
                        countdownText.setText(countdownSeconds + "");
                        startCountdown();
                    } else {
                        countingDown = false;
                        countdownText.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                } catch (final Throwable th) {
                    Logger.error(th.getMessage());
                    TrackingHelper.build().error("InnerInterstitialAdActivity autoClose: " + th.getMessage());
                }
            }
        }, 1000);
    }

    /**
     * Inflates the layout and binds its views, all looked up by resource name through
     * Helper.getResId. It runs once from onCreate and again on each configuration change, which
     * re-picks the image for the new orientation and shows the countdown or the close button from
     * the current countdownSeconds.
     */
    private void initViews() {
        try {
            setContentView(Helper.getResId(InnerInterstitialAdActivity.this, "layout", "ad_activity_inner"));

            closeButton = findViewById(Helper.getResId(InnerInterstitialAdActivity.this, "id", "ad_inner_close"));
            countdownText = findViewById(Helper.getResId(InnerInterstitialAdActivity.this, "id", "ad_inner_close_text"));
            adImage = findViewById(Helper.getResId(InnerInterstitialAdActivity.this, "id", "ad_inner_image"));
            playButton = findViewById(Helper.getResId(InnerInterstitialAdActivity.this, "id", "ad_inner_play"));

            closeButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
            if (layoutType == 2) {
                adImage.setOnClickListener(this);
            }

            // The play button and ad images are decoded from file paths the ad object holds.
            playButton.setImageBitmap(BitmapFactory.decodeFile(adInfo.getPlayImagePath()));

            // Orientation "l" picks the landscape image; any other value gets the portrait one.
            if (DeviceInfoHelper.getOrientation(InnerInterstitialAdActivity.this).equals("l")) {
                adImage.setImageBitmap(BitmapFactory.decodeFile(adInfo.getLandscapeImagePath()));
            } else {
                adImage.setImageBitmap(BitmapFactory.decodeFile(adInfo.getPortraitImagePath()));
            }

            if (alignment.equals("left")) {
                // The right-edge rule is removed before the left one is added, since a
                // RelativeLayout child with both would stretch across the parent.
                RelativeLayout.LayoutParams closeBtnParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                closeBtnParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                closeButton.setLayoutParams(closeBtnParams);

                RelativeLayout.LayoutParams countdownTextParams = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
                countdownTextParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                countdownTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                countdownText.setLayoutParams(countdownTextParams);
            }

            // Zero or less means no wait: the close button shows at once and onCreate starts no
            // countdown.
            if (countdownSeconds > 0) {
                countdownText.setText(countdownSeconds + "");
                countdownText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            } else {
                countdownText.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
        } catch (final Throwable th) {
            Logger.error(th.getMessage());
            TrackingHelper.build().error("InnerInterstitialAdActivity layout: " + th.getMessage());
            // The ad cannot be shown without its layout, so the activity closes instead of staying
            // half built, and the listener is told it closed.
            if (adListener != null) {
                adListener.onClose();
            }
            finish();
        }
    }

    /**
     * Back is ignored while counting down; otherwise the listener hears onClose before the default
     * handling closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (!countingDown) {
            if (adListener != null) {
                adListener.onClose();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are matched against names resolved on each click. The close and offer branches are
        // separate ifs, but a view has one id, so at most one runs.
        int id = v.getId();
        if (id == Helper.getResId(InnerInterstitialAdActivity.this, "id", "ad_inner_close")) {
            if (adListener != null) {
                adListener.onClose();
            }
            finish();
        }
        if (id == Helper.getResId(InnerInterstitialAdActivity.this, "id", "ad_inner_play") || id == Helper.getResId(InnerInterstitialAdActivity.this, "id", "ad_inner_image")) {
            if (offer != null) {
                try {
                    // Opens the offer's market link with ACTION_VIEW; the click callback below is
                    // sent whether or not that worked.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.marketUrl)));
                } catch (Throwable th) {
                    // No click link, or no app that opens it: the ad stays up.
                    Logger.error(th.getMessage());
                }
                if (offer.clickCallback != null) {
                    HttpRequest.sendAdClickEvent(offer.clickCallback);
                }
            }
            // The listener hears onClick even when there is no offer.
            if (adListener != null) {
                adListener.onClick();
            }

            // With no offer, reading offer.packageName throws and the catch below drops the click
            // event.
            try {
                HashMap<String, String> params = new HashMap<>();
                if (affJson != null) {
                    // Affiliate JSON is URL-encoded as UTF-8 and left out when null; the placement
                    // goes in as is.
                    params.put("__aff_info", URLEncoder.encode(affJson, "UTF-8"));
                }
                params.put("__ad_id", placement);
                params.put("__click_pkg", offer.packageName);

                TrackingHelper.build().setKey("_NEW_INNER_CLICK").addParams(params).log();
            } catch (Throwable th) {
                // Ignore
            }
        }
    }

    /**
     * Rebuilds the views for the new configuration; countdownSeconds is kept, and each tick writes
     * through the view fields, so a running countdown carries on in the new views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before initViews sets the content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            String name = getIntent().getStringExtra("name");
            placement = getIntent().getStringExtra("placement");
            affJson = getIntent().getStringExtra("affJson");
            requestId = getIntent().getStringExtra("requestId");

            Logger.debug("互推插屏广告，配置" + countdownSeconds + "s后自动关闭");

            // No ad under that name throws before adListener is read, so the catch below closes
            // the activity without telling any listener.
            adInfo = InnerInterstitialAd.fromName(name);
            if (adInfo == null) {
                throw new IllegalArgumentException("adinfo is null");
            }
            adListener = adInfo.getListener();
            offer = adInfo.getOffer();
            if (offer != null) {
                // Without an offer these three keep their defaults: no countdown, a null alignment
                // and layout type 0.
                countdownSeconds = offer.minTime;
                alignment = offer.closePos;
                layoutType = offer.cType;
            }

            // Views must exist before startCountdown runs, because its first tick writes to
            // countdownText. If they could not be built, initViews has reported the close and
            // the ad is neither counted down nor reported shown.
            initViews();
            if (isFinishing()) {
                return;
            }
            // countingDown is set here, not only in the first tick, so back is also blocked during
            // the first second.
            if (countdownSeconds > 0) {
                countingDown = true;
                startCountdown();
            }

            if (adListener != null) {
                adListener.onShow();
            }

            // 上报广告展示事件
            JSONArray showOfferArray = new JSONArray();
            JSONObject offerJson = new JSONObject();
            // offer is set here: without one, initViews has already failed.
            offerJson.put("__show_pkg", offer.packageName);
            // The show event carries a JSON array with one entry, the offer's package at order 1,
            // sent as a string in __show_offer.
            offerJson.put("__show_order", 1);
            showOfferArray.put(offerJson);

            HashMap<String, String> params = new HashMap<>();
            if (affJson != null) {
                params.put("__aff_info", URLEncoder.encode(affJson, "UTF-8"));
            }
            params.put("__ad_id", placement);
            params.put("__show_offer", showOfferArray.toString());
            params.put("__req_id", requestId);

            TrackingHelper.build().setKey("_NEW_INNER_SHOW").addParams(params).log();
        } catch (Throwable th) {
            Logger.error(th.getMessage());
            TrackingHelper.build().error("InnerInterstitialAdActivity onCreate: " + th.getMessage());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
