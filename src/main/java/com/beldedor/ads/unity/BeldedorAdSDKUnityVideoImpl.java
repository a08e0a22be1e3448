package com.beldedor.ads.unity;

import android.app.Activity;

import com.beldedor.ads.BeldedorRewardVideoAd;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;

import java.lang.ref.WeakReference;

/**
 * The rewarded video for Unity; its events go to Unity through the shared callback with the
 * position of the last show as cpadsid.
 */
public class BeldedorAdSDKUnityVideoImpl {
	protected static final String Function_Reward_DidShow = "reward_didshow";
	protected static final String Function_Reward_DidClick = "reward_didclick";
	protected static final String Function_Reward_DidClose = "reward_didclose";
	protected static final String Function_Reward_DidGiven = "reward_didgiven";
	protected static final String Function_Reward_DidAbandon = "reward_didabandon";

	private static BeldedorAdSDKUnityVideoImpl instance;
	private WeakReference<Activity> mGameActivity;
	private PolyProxyCallback polyProxyCallback;
	/**
	 * Empty until the first show. Events report the position of the latest show.
	 */
	private String cpPlaceId = "";

	/**
	 * One listener for the shared video. Each event is tagged with cpPlaceId when it is sent, so a
	 * show at another position relabels later events.
	 */
	private BeldedorRewardVideoAdListener videoAdListener = new BeldedorRewardVideoAdListener() {
		@Override
		public void onVideoAdClicked() {
			sendMessage(Function_Reward_DidClick, "Reward Video Ad onVideoAdClicked()");
		}

		@Override
		public void onVideoAdClosed() {
			sendMessage(Function_Reward_DidClose, "Reward Video Ad onVideoAdClosed()");
		}

		@Override
		public void onVideoAdDisplayed() {
			sendMessage(Function_Reward_DidShow, "Reward Video Ad onVideoAdDisplayed()");
		}

		@Override
		public void onVideoAdReward() {
			sendMessage(Function_Reward_DidGiven, "Reward Video Ad onVideoAdReward()");
		}

		@Override
		public void onVideoAdDontReward(String reason) {
			sendMessage(Function_Reward_DidAbandon, "Reward Video Ad onVideoAdDontReward(" + reason + ")");
		}
	};

	protected static BeldedorAdSDKUnityVideoImpl getInstance() {
		synchronized (BeldedorAdSDKUnityVideoImpl.class) {
			if (null == instance) {
				instance = new BeldedorAdSDKUnityVideoImpl();
			}
		}
		return instance;
	}

	protected void setGameActivity(Activity mGameActivity) {
		if (this.mGameActivity != null) {
			this.mGameActivity.clear();
		}

		this.mGameActivity = new WeakReference<Activity>(mGameActivity);
	}

	protected void setPolyProxyCallback(PolyProxyCallback polyProxyCallback) {
		this.polyProxyCallback = polyProxyCallback;
	}

	private void sendMessage(String function, String msg) {
		if (polyProxyCallback != null) {
			polyProxyCallback.invokeUnitySendMessage(function, msg + ", at:" + cpPlaceId, cpPlaceId);
		}
	}

	/**
	 * Hands the video's events to Unity.
	 */
	protected void setLoadCallback() {
		if (mGameActivity == null || mGameActivity.get() == null) {
			return;
		}
		// Does nothing before setGameActivity has given a live activity.
		BeldedorRewardVideoAd.getInstance(mGameActivity.get()).setBeldedorVideoAdListener(videoAdListener);
	}

	protected boolean isReady() {
		if (mGameActivity == null || mGameActivity.get() == null) {
			return false;
		}
		return BeldedorRewardVideoAd.getInstance(mGameActivity.get()).isReady();
	}

	protected void show(final String position) {
		// isReady is false when there is no live activity.
		if (!isReady()) {
			PolyProxy.unityLogi("video ====>", "show: not ready at:" + position);
			return;
		}
		// Set before showing, so the display event and later events carry this position.
		cpPlaceId = position;
		final Activity activity = mGameActivity.get();
		// Runs on the UI thread with the activity captured here.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BeldedorRewardVideoAd.getInstance(activity).show(position);
			}
		});
	}
}
