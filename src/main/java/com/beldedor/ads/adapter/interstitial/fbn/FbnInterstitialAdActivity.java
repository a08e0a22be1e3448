/*
 * Shows a full-screen activity that draws a Facebook native ad kept by FbnAdHolder under the
 * intent's "name" extra. onCreate reads the holder, the "ctype" extra and the ad listener, builds
 * the layout, and then reports onDisplayed. The close view and the back key report onDismissed to
 * the same listener. setupLayout reads nativeAd, adListener and contentType, so onCreate must set
 * them before the first call, and the layout is rebuilt with them on each configuration change.
 */
package com.beldedor.ads.adapter.interstitial.fbn;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.TrackingHelper;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

/**
 * Facebook Native Ad 自定义布局 Activity
 *
 */
public class FbnInterstitialAdActivity extends Activity implements View.OnClickListener {
    /**
     * Looked up by the "name" extra; when it is null, nativeAd and adListener stay null, so
     * setupLayout fails and the activity finishes.
     */
    private FbnAdHolder adHolder;
    private NativeAd nativeAd;
    private FbnInterstitialAdListener adListener;

    private RelativeLayout container;
    private ImageView coverImage;
    private ImageView adIconView;
    private TextView titleView;
    private TextView descView;
    private Button ctaButton;
    private ImageView closeButton;

    /**
     * Taken from the "ctype" extra, with 0 when it is absent; only the value 2 changes which views
     * are clickable.
     */
    private int contentType;

    /**
     * Views are found by resource name through Helper.getResId. Any failure, including a null
     * nativeAd, is logged, tracked, reported as dismissed and ends with finish().
     */
    private void setupLayout() {
        try {
            setContentView(Helper.getResId(this, "layout", "ad_activity_fbn"));

            container = (RelativeLayout) findViewById(Helper.getResId(this, "id", "ad_fbn_container"));

            coverImage = (ImageView) findViewById(Helper.getResId(this, "id", "ad_fbn_image"));

            adIconView = (ImageView) findViewById(Helper.getResId(this, "id", "ad_fbn_ad_icon"));

            titleView = (TextView) findViewById(Helper.getResId(this, "id", "ad_fbn_title"));
            descView = (TextView) findViewById(Helper.getResId(this, "id", "ad_fbn_desc"));

            ctaButton = (Button) findViewById(Helper.getResId(this, "id", "ad_fbn_yes"));

            closeButton = (ImageView) findViewById(Helper.getResId(this, "id", "ad_fbn_close"));

            ctaButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            // These getters are the first use of nativeAd, so a null ad throws at this point,
            // after the views have been found.
            String adTitle = nativeAd.getAdTitle();
            String adBody = nativeAd.getAdBody();
            String adCallToAction = nativeAd.getAdCallToAction();
            NativeAd.Image adIcon = nativeAd.getAdIcon();

            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), coverImage);
            NativeAd.downloadAndDisplayImage(adIcon, adIconView);

            titleView.setText(adTitle);
            descView.setText(adBody);
            ctaButton.setText(adCallToAction);

            // By default only the call-to-action button goes in the list passed to
            // registerViewForInteraction.
            ArrayList<View> clickViews = new ArrayList<>();
            clickViews.add(ctaButton);

            // In content type 2 the whole ad content is clickable, not only the button
            if (contentType == 2) {
                clickViews.add(coverImage);
                clickViews.add(adIconView);
                clickViews.add(titleView);
                clickViews.add(descView);
            }

            // Registers the whole container for the ad SDK, with clicks limited to the views in
            // clickViews.
            nativeAd.registerViewForInteraction(container, clickViews);
        } catch (Throwable t) {
            Logger.error(t.getMessage());

            TrackingHelper.build().error("FbnInterstitialAdActivity layout: " + t.getMessage());

            if (adListener != null) {
                adListener.onDismissed();
            }

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (adListener != null) {
            adListener.onDismissed();
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the close view's id is acted on, and other ids do nothing here; the id is resolved
        // by name on each click.
        if (v.getId() == Helper.getResId(this, "id", "ad_fbn_close")) {
            if (adListener != null) {
                adListener.onDismissed();
            }

            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // setContentView replaces the whole view tree, so each view field is found again and the
        // ad is registered again against the new views.
        setupLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the window to full screen before any content is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Without the Facebook SDK class on the classpath, the activity closes with no
            // listener callback.
            if (!Helper.hasClass("com.facebook.ads.AdListener")) {
                finish();
                return;
            }

            String name = getIntent().getStringExtra("name");
            contentType = getIntent().getIntExtra("ctype", 0);

            adHolder = FbnAdHolder.get(name);

            if (adHolder != null) {
                nativeAd = adHolder.getNativeAd();
                adListener = adHolder.getAdListener();
            }

            setupLayout();

            // onDisplayed is not sent if setupLayout has already called finish().
            if (isFinishing()) {
                return;
            }
            if (adListener != null) {
                adListener.onDisplayed();
            }
        } catch (Throwable t) {
            // A throwable from this outer block finishes the activity without calling onDismissed,
            // unlike a failure inside setupLayout.
            Logger.error(t.getMessage());

            TrackingHelper.build().error("FbnInterstitialAdActivity onCreate: " + t.getMessage());

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the superclass runs here; the holder and the ad are not released by this activity.
        super.onDestroy();
    }
}
