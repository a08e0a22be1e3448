/*
 * Shows a full-screen exit-prompt ad with an image and yes, cancel and optional more buttons,
 * built from the ExitAdLoader that matches the "name" intent extra. onCreate reads the intent
 * extras, takes the loader's listener and ad data, builds the views, then fires onShow and logs a
 * _NEW_INNER_SHOW tracking event. initViews runs again on configuration changes so the image
 * matches the new orientation. Clicks are routed by resource id: the image reports the click and
 * opens the ad's market URL, more opens the app wall, and yes and cancel notify the listener and
 * close. A failure while building is logged and tracked, and the activity finishes.
 */
package com.beldedor.ads.adapter.exit.inner.single;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.beldedor.ads.adapter.exit.inner.AppsAdsActivity;
import com.beldedor.ads.adapter.exit.inner.ExitAdListener;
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

public class InnerSingleExitAdActivity extends Activity implements View.OnClickListener {

    private ImageView imageView;
    private Button moreButton;
    private Button yesButton;
    private Button cancelButton;
    /**
     * Supplies the images, listener and ad data; null when ExitAdLoader.fromName returns null, and
     * then listener and adData stay null too.
     */
    private ExitAdLoader exitAd;

    /**
     * Comes from the "showMore" extra and defaults to false; a hidden more button is made
     * INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private boolean showMoreButton;
    private ExitAdListener listener;
    private InnerAdConfig adData;
    /**
     * Optional; when present it is URL-encoded as UTF-8 into the __aff_info parameter of both the
     * show and click events, and otherwise that key is left out.
     */
    private String affJson;
    private String placement;
    private String requestId;

    /**
     * Layout and view ids are looked up by name through Helper.getResId at runtime, and listeners
     * are attached again on every call. The landscape image is used when DeviceInfoHelper reports
     * "l", and the portrait image for any other value.
     */
    private void initViews(){
        try {
            setContentView(Helper.getResId(this, "layout", "ad_activity_exit_single"));

            imageView = (ImageView) findViewById(Helper.getResId(this, "id", "ad_inner_exit_single_image"));
            moreButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_single_button_more"));
            yesButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_single_button_yes"));
            cancelButton = (Button) findViewById(Helper.getResId(this, "id", "ad_inner_exit_single_button_cancel"));

            imageView.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            yesButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            String orientation = DeviceInfoHelper.getOrientation(this);

            if (orientation.equals("l")) {
                imageView.setImageBitmap(exitAd.getLandscapeImage());
            } else {
                imageView.setImageBitmap(exitAd.getPortraitImage());
            }

            if (showMoreButton) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable e){
            Logger.logErrorRaw(e.getMessage());
            TrackingHelper.build().error("InnerSingleExitAdActivity layout: " + e.getMessage());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel, the same as the cancel button, before the default back handling
        // finishes the activity.
        if(listener != null){
            listener.onCancel();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves its id by name and compares it in turn; a view that matches none of
        // them is ignored.
        if(v.getId() == Helper.getResId(this, "id", "ad_inner_exit_single_image")){
            // 点击上报
            HttpRequest.sendAdClickEvent(adData.clickCallback);
            // 打开落地页
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.marketUrl));
            // The click callback is sent before startActivity, so it has already gone out if
            // opening the URL throws.
            startActivity(intent);
            // 点击事件回调
            if(listener != null){
                listener.onClick();
            }
            // 点击事件埋点
            try {
                // Tracking failures are swallowed, so a logging problem cannot undo the click
                // handling that has already run.
                HashMap<String, String> params = new HashMap<>();
                if(affJson != null) {
                    params.put("__aff_info", URLEncoder.encode(affJson, "UTF-8"));
                }
                params.put("__ad_id", placement);
                params.put("__click_pkg", adData.packageName);
                params.put("__req_id", requestId);
                TrackingHelper.build().setKey("_NEW_INNER_CLICK").addParams(params).log();
            } catch (Throwable e) { }
        } else if(v.getId() == Helper.getResId(this, "id", "ad_inner_exit_single_button_more")){
            // 更多按钮点击事件
            Intent i = new Intent(InnerSingleExitAdActivity.this, AppsAdsActivity.class);
            // The exit screen stays open under the app wall; only yes and cancel finish it.
            startActivity(i);
            // 应用墙事件回调
            if(listener != null){
                listener.onMoreClick();
            }
        } else if(v.getId() == Helper.getResId(this, "id", "ad_inner_exit_single_button_yes")){
            // YES事件回调
            if(listener != null){
                listener.onYesClick();
            }
            // The listener hears the choice before finish, which leads to onDestroy and a later
            // listener.onDestroy call.
            finish();
        } else if(v.getId() == Helper.getResId(this, "id", "ad_inner_exit_single_button_cancel")){
            // 取消事件回调
            if(listener != null){
                listener.onCancel();
            }
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the activity declares it handles; rebuilding the
        // content view here swaps in the image for the new orientation.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flags are set before initViews calls setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            String name = getIntent().getStringExtra("name");
            showMoreButton = getIntent().getBooleanExtra("showMore", false);
            affJson = getIntent().getStringExtra("affJson");
            placement = getIntent().getStringExtra("placement");
            requestId = getIntent().getStringExtra("requestId");

            Logger.logInfoRaw("退出大图广告，是否显示更多按钮：" + showMoreButton);

            exitAd = ExitAdLoader.fromName(name);

            if (exitAd != null) {
                listener = exitAd.getListener();
                adData = exitAd.getAdData();
            }

            // Views are built before onShow, so the listener hears of the show only after the
            // image is set.
            initViews();

            if (listener != null) {
                listener.onShow();
            }

            // 曝光事件埋点
            JSONArray array = new JSONArray();
            // The show event lists one offer, this ad's package at order 1, and sends it as a JSON
            // array string under __show_offer.
            JSONObject offerJson = new JSONObject();
            offerJson.put("__show_pkg", adData.packageName);
            offerJson.put("__show_order", 1);
            array.put(offerJson);

            HashMap<String, String> params = new HashMap<>();
            if(affJson != null) {
                params.put("__aff_info", URLEncoder.encode(affJson, "UTF-8"));
            }
            params.put("__ad_id", placement);
            params.put("__show_offer", array.toString());
            params.put("__req_id", requestId);

            TrackingHelper.build().setKey("_NEW_INNER_SHOW").addParams(params).log();
        } catch (Throwable e){
            // A failure from the extras, the view setup or the tracking ends the activity;
            // listener calls already made, such as onShow, are not undone.
            Logger.logErrorRaw(e.getMessage());
            TrackingHelper.build().error("InnerSingleExitAdActivity onCreate: " + e.getMessage());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reported on every exit path that reaches onDestroy, including a finish after a failure,
        // as long as a listener was obtained.
        if(listener != null){
            listener.onDestroy();
        }
    }
}
