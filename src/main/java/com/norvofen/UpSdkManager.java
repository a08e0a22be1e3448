/*
 * Holds the Beldedor banner, interstitial and rewarded-video ad objects for one Activity and shows
 * them on request. The Init methods create each ad and attach listeners that only log, except the
 * video reward, which forwards OnSuccess(1) to Sdk4Unity.callback. Banners go into a transparent
 * full-screen FrameLayout that is created once and laid over the Activity content; HideBanner only
 * hides that layer. The show methods need their Init call first: ShowBanner initializes on demand,
 * while ShowAd and ShowVideo do nothing until their ad exists and reports ready.
 */
package com.norvofen;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.beldedor.ads.BeldedorBannerAd;
import com.beldedor.ads.BeldedorInterstitialAd;
import com.beldedor.ads.BeldedorRewardVideoAd;
import com.beldedor.ads.wrapper.banner.BeldedorBannerAdListener;
import com.beldedor.ads.wrapper.interstitial.BeldedorInterstitialAdListener;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;

public class UpSdkManager {

	/**
	 * The Activity captured by the first getInstance call. Later calls that pass another Activity
	 * still get this instance.
	 */
	private Activity context = null;

	private FrameLayout layout = null;

	private static UpSdkManager instance = null;

	private BeldedorInterstitialAd mInterstitialAd;
    private BeldedorRewardVideoAd mVideoAd;
	private BeldedorBannerAd mBannerAd;

	private UpSdkManager(Activity context) {
		this.context = context;
	}

	public static UpSdkManager getInstance(Activity context) {
		if (instance == null)
			instance = new UpSdkManager(context);
		return instance;
	}

	/**
	 * 初始化Banner
	 */
	public void InitBanner() {
		// The placement names "banner", "full" and "video" are fixed strings passed to the ads
		// SDK.
		mBannerAd = new BeldedorBannerAd(context, "banner");
		mBannerAd.setBeldedorBannerAdListener(new BeldedorBannerAdListener() {
			@Override
			public void onClicked() {
				Logger.d("Banner onClicked");
			}

			@Override
			public void onDisplayed() {
				Logger.d("Banner onDisplayed");
			}
		});
    }
    
    public void InitAd() {
		mInterstitialAd = new BeldedorInterstitialAd(context, "full");
		mInterstitialAd.setBeldedorInterstitialAdListener(new BeldedorInterstitialAdListener() {
			@Override
			public void onClicked() {
				Logger.d("Ad onClicked");
			}

			@Override
			public void onClosed() {
				Logger.d("Ad onClosed");
			}

			@Override
			public void onDisplayed() {
				Logger.d("Ad onDisplayed");
			}
		});
    }
    public void InitVideo() {
		// The video ad comes from the SDK's shared instance instead of a new object.
		mVideoAd = BeldedorRewardVideoAd.getInstance(context);
		mVideoAd.setBeldedorVideoAdListener(new BeldedorRewardVideoAdListener() {
			@Override
			public void onVideoAdClicked() {
				Logger.d("Video onVideoAdClicked");
			}

			@Override
			public void onVideoAdClosed() {
				Logger.d("Video onVideoAdClosed");
			}

			@Override
			public void onVideoAdDisplayed() {
				Logger.d("Video onVideoAdClosed");
			}

			@Override
			public void onVideoAdReward() {
				Logger.d("Video onVideoAdReward");
				if(Sdk4Unity.callback!=null)
				{
					Sdk4Unity.callback.OnSuccess(1);
				}
			}

			@Override
			public void onVideoAdDontReward(String s) {
				Logger.d("Video onVideoAdDontReward");
			}
		});
	}

	/**
	 * Maps a keypad position 1..9 to FrameLayout gravity, reading row by row from top-left to
	 * bottom-right; e.g. 5 is centered and 9 is bottom-right. Any other value, including 0, falls
	 * back to bottom-center, the same as 8.
	 */
	protected int getBannerGravity(int pos) {
		int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		switch (pos) {
			case 1:
				gravity = Gravity.TOP | Gravity.LEFT;
				break;
			case 2:
				gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				break;
			case 3:
				gravity = Gravity.TOP | Gravity.RIGHT;
				break;
			case 4:
				gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				break;
			case 5:
				gravity = Gravity.CENTER_VERTICAL| Gravity.CENTER_HORIZONTAL;
				break;
			case 6:
				gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				break;
			case 7:
				gravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			case 8:
				gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				break;
			case 9:
				gravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
		}
		return gravity;
	}

	/**
	 * 显示Banner
	 */

	public void ShowBanner(int position) {
		if (mBannerAd != null) {
			try {
				// The banner is 320x50 dp converted to pixels; at density 2.0 that is 640x100 px.
				float denisty = context.getResources().getDisplayMetrics().density;
				FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams((int)(320 * denisty), (int)(50 * denisty));
				bannerLayoutParams.gravity = getBannerGravity(position);
				// Each call adds the banner view again. If addView throws, for example because the
				// view already has a parent, the catch removes the view and retries with the new
				// position.
				GetBannerContainer().addView(mBannerAd.getBannerView(), bannerLayoutParams);
			} catch (Exception e) {
				Logger.printStackTrace(e);
			GetBannerContainer().removeView(mBannerAd.getBannerView());
				ShowBanner(position);
			}
		} else {
			// When no banner exists yet, this call only creates it. The banner is not shown until
			// ShowBanner is called again.
			InitBanner();
		}
	}

	/**
	 * 获取banner容器
	 */
	protected FrameLayout GetBannerContainer() {
		// Created lazily with the application context and added once over the Activity's content;
		// later calls reuse it.
		if (layout == null) {
			layout = new FrameLayout(context.getApplicationContext());
			layout.setBackgroundColor(Color.TRANSPARENT);
			context.addContentView(layout, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
		// Made visible again on every access, which undoes an earlier HideBanner.
		layout.setVisibility(View.VISIBLE);
		return layout;
	}

	/**
	 * 隐藏banner
	 */
	public void HideBanner() {
		// Hides the whole overlay layer; the banner view stays attached and is not destroyed.
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示插屏
	 */
	public void ShowAd(int index) {
		// Does nothing when the ad is not ready, and no callback reports the skip.
		if (mInterstitialAd != null && mInterstitialAd.isReady()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * 显示激励视频
	 */
	public void ShowVideo(int index) {
        if(mVideoAd!=null && mVideoAd.isReady()){
            mVideoAd.show("video");
        }
	}


    /**
     * 销毁Banner
     */
	public void OnDestroyBanner() {
		// Clearing the reference makes the next ShowBanner re-create the banner through InitBanner
		// instead of showing it.
		if (mBannerAd != null) {
            mBannerAd.destroy();
			mBannerAd=null;
        }
	}

}
