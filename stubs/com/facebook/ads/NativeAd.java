// Stand-in for the Facebook Audience Network SDK (not available here).
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Loads as LoadableAd does. There is no ad content here, so a loaded ad's texts are its
 * placement id and its images are plain solid colours.
 */
public class NativeAd extends LoadableAd {
    /** Type only: stands for an image of the ad, drawn as a solid colour. */
    public static class Image {
    }

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getAdTitle() {
        return loaded ? placementId : null;
    }

    public String getAdBody() {
        return loaded ? placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? placementId : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image() : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image() : null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null && imageView != null) {
            imageView.setImageDrawable(new ColorDrawable(0xFF3F51B5));
        }
    }

    /**
     * A click on any of clickViews is reported to the listener as an ad click.
     */
    public void registerViewForInteraction(View view, List<View> clickViews) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View clickView : clickViews) {
            clickView.setOnClickListener(onClick);
        }
    }
}
