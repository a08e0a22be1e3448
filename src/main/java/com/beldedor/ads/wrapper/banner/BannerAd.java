/*
 * Runs one banner placement as a self-loading container. Each constructor hands initBannerAd to a
 * work thread. initBannerAd looks up the placement's BannerConfig, builds the adapter factory and
 * mParentView, then posts mRunnable on the main thread after the configured delay. mRunnable
 * checks the network rules, then starts a load for every AffInfo entry at once. Successes meet in
 * addAdView, where the lowest list index holds the single slot in mParentView, and failures go
 * through retryLoad with per-index counts in mRetryMap. A missing config or network defers the
 * work to the config and network listeners, and destroy sets the flag that the pending runnables
 * check.
 */
package com.beldedor.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.banner.BannerListener;
import com.beldedor.ads.adapter.banner.BannerAdapterFactory;
import com.beldedor.ads.adapter.banner.impl.AbstractBannerAdapter;
import com.beldedor.ads.adapter.network.AdType;
import com.beldedor.ads.adapter.network.AdapterFactory;
import com.beldedor.ads.adapter.network.AffInfo;
import com.beldedor.ads.manager.config.BannerConfig;
import com.beldedor.ads.manager.config.INetworkListener;
import com.beldedor.ads.manager.config.OnlineConfig;
import com.beldedor.ads.manager.settings.AdSettings;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.channel.Util;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BannerAd implements INetworkListener {
	private RelativeLayout mParentView;
	private BannerConfig mConfig;
	private WeakReference<Context> mContext;
	private BeldedorBannerAdListener mBeldedorBannerAdListener;
	/**
	 * List index of the banner now shown. Starting at 99 lets any index below 99 take the empty
	 * slot: a first success at index 2 is shown and mIndex becomes 2, then index 0 replaces it and
	 * a later index 3 is destroyed.
	 */
	private int mIndex = 99;
	/**
	 * Retry count per AffInfo list index. It is reset to 0 when that index loads.
	 */
	private Map<Integer, Integer> mRetryMap = new HashMap<>();
	private BannerAdapterFactory mBannerFactory;
	private AbstractBannerAdapter mBannerAdapter;
	/**
	 * Set only when there is no connection at all, not for a wifi-only wait, so onNetworkChanged
	 * can tell the two waits apart.
	 */
	private boolean isWaitNetworkAvailable;
	/**
	 * Keeps this object from being added as a network listener more than once while it waits.
	 */
	private boolean isAddNetworkListener;
	private boolean isDestroyed;
	private String mPlacement;

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// After destroy, a posted run does nothing.
			if (isDestroyed) {
				return;
			}
			try {
				String netType = DeviceInfoHelper.getNetWorkType(BeldedorAdsSdk.getContext());
				Logger.debug("BannerAd: " + mPlacement + ": only_wifi：" + mConfig.isOnlyWifi() + "，netType: " + netType);
				// With no connection the placement waits, and onNetworkChanged posts this runnable
				// again once a connection returns.
				if(!Util.isNetworkAvailable(BeldedorAdsSdk.getContext())) {
					Logger.debug(mPlacement + ": not network, return");
					isWaitNetworkAvailable = true;
					if(!isAddNetworkListener) {
						isAddNetworkListener = true;
						OnlineConfig.getInstance().addNetworkListener(BannerAd.this);
					}
					return;
				}
				// A wifi-only wait leaves isWaitNetworkAvailable false, so only a change that
				// reports wifi restarts loading.
				if(mConfig.isOnlyWifi() && !netType.equals("wifi")) {
					Logger.debug(mPlacement + ": not wifi, return");
					if(!isAddNetworkListener) {
						isAddNetworkListener = true;
						OnlineConfig.getInstance().addNetworkListener(BannerAd.this);
					}
					return;
				}
				// A tracking failure is swallowed so that it cannot stop the loads below.
				try {
					HashMap<String, String> map1 = new HashMap<>();
					map1.put("__aff_info", URLEncoder.encode("{FORCP}", "UTF-8"));
					map1.put("__ad_id", mPlacement);
					TrackingHelper.build().setKey("_NEW_BRA_LOAD").addParams(map1).log();
				} catch (Throwable e) {
				}

				ArrayList<AffInfo> arrayList = mConfig.getAffInfos();
				Logger.debug("BannerAd: " + mPlacement + ": 开始请求联盟广告，联盟数: " + arrayList.size());
				// Every adapter starts loading in this one pass, without waiting for the others,
				// and its position i becomes its priority in addAdView.
				for (int i = 0; i < arrayList.size(); i++) {
					AffInfo unit = arrayList.get(i);
					Logger.debug("BannerAd: " + mPlacement + ": AffInfo json: " + unit);

					final int index = i;
					final AbstractBannerAdapter adapter = mBannerFactory.createAdapter(mContext.get(), unit.network);
					// A skipped entry leaves its index unused, so the remaining entries keep their
					// original priorities.
					if(adapter == null) {
						Logger.infoWithCause("BannerFactory return null with: " + unit.network, null);
						continue;
					}
					adapter.setAffInfo(unit);
					adapter.setAdSize(getAdType());
					// This listener only reports clicks; load results arrive through the
					// LoadCallback set in loadBanner.
					adapter.setListener(new BannerListener() {

						@Override
						public void onClicked() {
							try {
								Logger.debug("BannerAd: " + mPlacement + " onClicked " + adapter.getAffInfo().network);
								if (mBeldedorBannerAdListener != null) {
									mBeldedorBannerAdListener.onClicked();
								}
								HashMap<String, String> map1 = new HashMap<>();
								if(adapter != null && adapter.getAffInfo() != null && adapter.getAffInfo().affJson != null) {
									map1.put("__aff_info", URLEncoder.encode(adapter.getAffInfo().affJson, "UTF-8"));
								}
								map1.put("__ad_id", mPlacement);
								map1.put("__req_id", adapter.getRequestId());
								TrackingHelper.build().setKey("_NEW_BRA_CLICK").addParams(map1).log();
							} catch (Throwable e) {
								Logger.exception(e.getMessage());
								TrackingHelper.build().error("BannerAd mRunnable onClicked: " + e.getMessage());
							}
						}
						
					});
					loadBanner(index, adapter);
				}
			} catch (Throwable e) {
				Logger.exception(e.getMessage());
				TrackingHelper.build().error("BannerAd mRunnable: " + e.getMessage());
			}
		}
	};
	
	/**
	 * Only a weak reference to the activity is kept. Because init runs off the caller's thread,
	 * mConfig and mParentView can still be null when getBannerView is called right after
	 * construction.
	 */
	protected BannerAd(final Activity activity, String placement) {
		if (activity == null) {
			throw new IllegalArgumentException("activity is null");
		}
		mContext = new WeakReference<Context>(activity);
		mPlacement = placement;
		Helper.runOnWorkThread(new Runnable() {
			@Override
			public void run() {
				initBannerAd();
			}
		});
	}

	protected BannerAd(final Context context, String placement) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		Context temp = context;
		// A context that is not an Activity is replaced by the SDK context.
		if(!(temp instanceof Activity))	{
			temp = BeldedorAdsSdk.getContext();
		}
		mContext = new WeakReference<Context>(temp);
		mPlacement = placement;
		Helper.runOnWorkThread(new Runnable() {
			@Override
			public void run() {
				initBannerAd();
			}
		});
	}

	public abstract AdType getAdType();

	private void initBannerAd() {
		try {
			// The local default flag replaces the placement, and mPlacement is renamed so that
			// later tracking reports "local_default".
			if (OnlineConfig.useLocalDefault) {
				mConfig = OnlineConfig.getInstance().getConfig(getAdType() + "_" + "local_default");
				mPlacement = "local_default";
			} else {
				mConfig = OnlineConfig.getInstance().getConfig(getAdType() + "_" + mPlacement);
			}
			// With no config, the placement only tracks and logs, then waits for the config
			// listener to call initBannerAd again.
			if (mConfig == null) {
				HashMap<String, String> map = new HashMap<>();
				map.put("__ad_type", getAdType() == AdType.BANNER ? "banner" : "rectangle");
				map.put("__ad_id", mPlacement);
				TrackingHelper.build().setKey("_NEW_NT_FOUND_ADID").addParams(map).log();
				Logger.error("横幅广告位" + mPlacement + "没有查询到有效配置，请稍后重试");
				createBannerConfigListener();
			} else {
				mBannerFactory = (BannerAdapterFactory)AdapterFactory.create(getAdType());
				// getBannerView may create the layout on another thread, so whichever side runs
				// first creates it and the other reuses it.
				synchronized (this) {
					if (mParentView == null) {
						mParentView = new RelativeLayout(mContext.get());
					}
				}
				long delay = AdSettings.getInstance().getDelay(getAdType());
				Logger.debug("BannerAd: " + mPlacement + ": 根据延迟配置，" + delay + "ms后开始加载");
				Helper.runOnMainThread(mRunnable, delay);
			}
		} catch (Throwable e) {
			TrackingHelper.build().error("BannerAd initBannerAd: " + e.getMessage());
			Logger.error("横幅广告位" + mPlacement + "初始化发生错误，请稍后重试");
		}

	}

	/**
	 * Loads one adapter, logging the load start, success or failure, and routes the result to
	 * addAdView or retryLoad.
	 */
	private void loadBanner(final int index, final AbstractBannerAdapter adapter) {
		try {
			// The retry number is taken when the load starts and used in all three tracking
			// events: "0" for the first attempt, "1" for the first retry.
			final String count = ((mRetryMap.get(index) != null) ? mRetryMap.get(index) : 0) + "";
			Logger.debug("BannerAd: " + mPlacement + ": index=" + index + "，联盟" + adapter.getAffInfo().network + "开始加载");
			adapter.load(new LoadCallback() {
				
				@Override
				public void onLoaded() {
					try {
						Logger.debug("BannerAd: " + mPlacement + ": onLoaded " + adapter.getAffInfo().network);
						mRetryMap.put(index, 0);
						HashMap<String, String> map = new HashMap<>();
						if(adapter != null && adapter.getAffInfo() != null && adapter.getAffInfo().affJson != null) {
							map.put("__aff_info", URLEncoder.encode(adapter.getAffInfo().affJson, "UTF-8"));
						}
						map.put("__ad_id", mPlacement);
						map.put("__count", count);
						map.put("__req_id", adapter.getRequestId());
						TrackingHelper.build().setKey("_NEW_BRA_LOADOK").addParams(map).log();
						addAdView(index, adapter);
					} catch (Throwable e) {
						e.printStackTrace();
						Logger.exception(e.getMessage());
						TrackingHelper.build().error("BannerAd loadBanner onLoaded: " + e.getMessage());
					}
				}
				
				@Override
				public void onError(int code) {
					try {
						Logger.debug("BannerAd: " + mPlacement + ": onError " + adapter.getAffInfo().network);
						HashMap<String, String> map = new HashMap<>();
						if(adapter != null && adapter.getAffInfo() != null && adapter.getAffInfo().affJson != null) {
							map.put("__aff_info", URLEncoder.encode(adapter.getAffInfo().affJson, "UTF-8"));
						}
						map.put("__ad_id", mPlacement);
						map.put("__count", count);
						map.put("__req_id", adapter.getRequestId());
						TrackingHelper.build().setKey("_NEW_BRA_LOADNOK").addParams(map).log();
						// The same adapter object is reloaded later, if retries remain.
						retryLoad(index, adapter);
					} catch (Throwable e) {
						Logger.exception(e.getMessage());
						TrackingHelper.build().error("BannerAd loadBanner onError: " + e.getMessage());
					}
				}
			});
			// This start event is logged after load returns, so a callback that fires
			// synchronously logs its event first.
			HashMap<String, String> map1 = new HashMap<>();
			if(adapter != null && adapter.getAffInfo() != null && adapter.getAffInfo().affJson != null) {
				map1.put("__aff_info", URLEncoder.encode(adapter.getAffInfo().affJson, "UTF-8"));
			}
			map1.put("__ad_id", mPlacement);
			map1.put("__count", count);
			map1.put("__req_id", adapter.getRequestId());
			TrackingHelper.build().setKey("_NEW_BRA_LOAD").addParams(map1).log();
		} catch (Throwable e) {
			Logger.exception(e.getMessage());
			TrackingHelper.build().error("BannerAd loadBanner: " + e.getMessage());
		}

	}

	private void addAdView(int index, AbstractBannerAdapter adapter) {
		// a lower index has higher priority and replaces the current banner; a loaded adapter that
		// is not kept is destroyed
		if(mParentView == null || index >= mIndex) {
			// The adapter currently shown is not destroyed, for example when it reports another
			// load at its own index.
			if(adapter != mBannerAdapter) {
				adapter.destroy();
			}
			return;
		}
		Logger.debug("BannerAd: " + mPlacement + ": 当前联盟优先级更高，替换优先级低的联盟, 联盟：" + adapter.getAffInfo().network);
		// The old view and the old adapter are dropped before the new adapter takes the slot and
		// mIndex.
		mParentView.removeAllViews();
		if(mBannerAdapter != null) {
			mBannerAdapter.destroy();
		}
		mIndex = index;
		mBannerAdapter = adapter;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mParentView.addView(mBannerAdapter.getView(), params);
		// The show delay is counted in ms from SDK init. With a 30000 ms delay and init 10000 ms
		// ago, the view is set GONE, with no onDisplayed call and no show event. Only
		// getBannerView checks this time again.
		if((System.currentTimeMillis() - BeldedorAdsSdk.getInitTimestamp()) >= mConfig.getShowRule().getShowDelay()) {
			Logger.debug("BannerAd: " + mPlacement + ": 可以显示，设置视图可见，index=" + mIndex);
			mParentView.setVisibility(View.VISIBLE);
			if (mBeldedorBannerAdListener != null) {
				mBeldedorBannerAdListener.onDisplayed();
			}
			try {
				HashMap<String, String> map = new HashMap<>();
				if (mBannerAdapter != null && mBannerAdapter.getAffInfo() != null && mBannerAdapter.getAffInfo().affJson != null) {
					map.put("__aff_info", URLEncoder.encode(mBannerAdapter.getAffInfo().affJson, "UTF-8"));
				}
				map.put("__ad_id", mPlacement);
				map.put("__req_id", mBannerAdapter.getRequestId());
				TrackingHelper.build().setKey("_NEW_BRA_SHOW").addParams(map).log();
			} catch (Throwable e) {
			}
		} else {
			Logger.debug("BannerAd: " + mPlacement + ": 没达到显示条件，设置视图不可见，index=" + mIndex);
			mParentView.setVisibility(View.GONE);
		}
	}

	/**
	 * Schedules another load of the same adapter while the index has retries left.
	 */
	private void retryLoad(final int index, final AbstractBannerAdapter adapter) {
		int maxRetries = AdSettings.getInstance().getMaxRetries();
		int retryCount = (mRetryMap.get(index) != null) ? mRetryMap.get(index) : 0;
		if(retryCount < maxRetries) {
			// The interval is chosen by the count before it is raised. With maxRetries 2, the
			// first failure waits pickRetryInterval(0) and the second waits pickRetryInterval(1).
			// The third failure finds 2 < 2 false and stops retrying that index.
			long retryDelay = AdSettings.getInstance().pickRetryInterval(retryCount);
			retryCount++;
			mRetryMap.put(index, retryCount);
			Logger.debug("BannerAd: " + mPlacement + ": index: " + index + ": " + retryDelay + "ms后重试");
			Helper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					if (isDestroyed) {
						return;
					}
					Logger.debug("BannerAd: " + mPlacement + ": index: " + index + ": 重试开始");
					loadBanner(index, adapter);
				}
			}, retryDelay);
		}
	}

	/**
	 * Returns the same layout on every call, creating it if init has not yet done so. Its
	 * visibility follows the config and the show delay, and it is GONE while no config is known.
	 */
	public View getBannerView() {
		synchronized (this) {
			if (mParentView == null) {
				mParentView = new RelativeLayout(mContext.get());
			}
		}
		try {
			if (mConfig == null) {
				mParentView.setVisibility(View.GONE);
			} else {
				if ((System.currentTimeMillis() - BeldedorAdsSdk.getInitTimestamp()) >= mConfig.getShowRule().getShowDelay()) {
					Logger.debug("BannerAd: " + mPlacement + ": 可以显示，设置视图可见");
					Logger.info("横幅广告: " + mPlacement + "达到显示条件");
					mParentView.setVisibility(View.VISIBLE);
				} else {
					Logger.debug("BannerAd: " + mPlacement + ": 没达到显示条件，设置视图不可见");
					Logger.info("横幅广告: " + mPlacement + "没达到显示条件");
					mParentView.setVisibility(View.GONE);
				}
			}
		} catch (Throwable e) {
			Logger.exception(e.getMessage());
			TrackingHelper.build().error("BannerAd getBannerView: " + e.getMessage());
		}
		return mParentView;
	}
	
	public void destroy() {
		// pending loads, retries and the network wait end with the banner
		isDestroyed = true;
		// Only the adapter currently shown is destroyed here.
		OnlineConfig.getInstance().removeNetworkListener(this);
		if(mBannerAdapter != null) {
			mBannerAdapter.destroy();
		}
	}

	public void setBeldedorBannerAdListener(BeldedorBannerAdListener listener) {
		mBeldedorBannerAdListener = listener;
	}

	@Override
	public void onNetworkChanged(boolean connected, boolean wifi) {
		// Reloading is triggered only on a network change that ends the wait. The listener is then
		// removed and the flag cleared, so a later failed check can register it again; a wifi-only
		// wait keeps listening through changes that bring no wifi.
		if(connected) {
			if (isWaitNetworkAvailable) {
				isWaitNetworkAvailable = false;
				Logger.debug("BannerAd: " + mPlacement + ", 网络恢复正常，300ms后开始加载");
				Helper.runOnMainThread(mRunnable, 300);
			} else if (wifi) {
				Logger.debug("BannerAd: " + mPlacement + ", wifi网络恢复正常，300ms后开始加载");
				Helper.runOnMainThread(mRunnable, 300);
			} else {
				return;
			}
			isAddNetworkListener = false;
			OnlineConfig.getInstance().removeNetworkListener(this);
		}
	}

	/**
	 * If the config is still missing when it loads, initBannerAd registers yet another listener.
	 */
	private void createBannerConfigListener(){
		OnlineConfig.getInstance().addConfigLoadListener(new BannerConfigLoadListener() {
			@Override
			public void onConfigLoaded() {
				initBannerAd();
			}
		});
	}

	/**
	 * Callback that lets this class rerun initBannerAd after the config has loaded.
	 */
	public interface BannerConfigLoadListener{
		void onConfigLoaded();
	}

}
