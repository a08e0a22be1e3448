/*
 * Places banner ads for a Unity game in two floating panel windows, one at the top and one at the
 * bottom of the screen, and reports show, click and remove events back through PolyProxyCallback.
 * showBanner(String, int) gets or creates a wrapper per place id in mWrappers, builds the matching
 * FrameLayout on the UI thread, and then either attaches the wrapper's banner view or just makes
 * the frame visible. Each frame's tag records which place id owns it, and a banner view is
 * attached only to a frame whose tag equals its place id. pendingAttach carries a displayed but
 * unattached view from the ad's onDisplayed callback to a later showBanner call. After attaching,
 * the frame's window is laid out again twice on delays so it fits the real screen width and, for
 * the bottom frame, sits on the screen's bottom edge. setGameActivity must run before showBanner,
 * which returns without doing anything while no activity is held.
 */
package com.beldedor.ads.unity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.beldedor.ads.wrapper.banner.BeldedorBannerAdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeldedorAdSDKUnityBannerImpl {
	/**
	 * Values of the type argument taken by the show and hide methods, also stored in each
	 * wrapper's position to pick its frame.
	 */
	protected static final int Banner_Layout_Top = 0;
	protected static final int Banner_Layout_Bottom = 1;
	/**
	 * Event names passed as the first argument to invokeUnitySendMessage; DidShow is sent by
	 * onBannerDisplayed only after it has attached the banner view to its frame.
	 */
	protected static final String Function_Banner_DidShow = "banner_didshow";
	private static final String Function_Banner_DidRemove = "banner_didremove";
	protected static final String Function_Banner_DidClick = "banner_didclick";

	/**
	 * Banner ad that is its own listener and forwards clicks and displays to InnerCallback,
	 * carrying the place id and frame position that showBanner assigns.
	 */
	private static class BeldedorInnerBannerWrapper
			extends com.beldedor.ads.BeldedorBannerAd
			implements BeldedorBannerAdListener {

		/**
		 * Implemented by innerCallback; existWrapperByPlaceid lets a wrapper drop display events
		 * once removeBanner has taken it out of mWrappers.
		 */
		protected interface InnerCallback {
			void onBannerDisplayed(BeldedorInnerBannerWrapper wrapper);

			void onBannerClick(BeldedorInnerBannerWrapper wrapper);

			boolean existWrapperByPlaceid(String placeId);
		}

		String placeId;
		/**
		 * Banner_Layout_Top or Banner_Layout_Bottom, choosing which frame the banner view goes
		 * into.
		 */
		int position;
		// Set when the ad has been displayed but its view is not yet attached to a frame.
		boolean pendingAttach;
		InnerCallback callback;

		/**
		 * Registers itself as listener so onClicked and onDisplayed below receive the ad's own
		 * events.
		 */
		public BeldedorInnerBannerWrapper(Context context, String placeId) {
			super(context, placeId);
			setBeldedorBannerAdListener(this);
		}

		@Override
		public void onClicked() {
			if (callback != null) {
				callback.onBannerClick(this);
			}
		}

		@Override
		public void onDisplayed() {
			// Set before the callback so that onBannerDisplayed, or a later showBanner call when
			// this one cannot attach the view, knows the banner has content to place.
			pendingAttach = true;

			// Events from a wrapper no longer in mWrappers, for example after removeBanner, are
			// not forwarded.
			if (callback != null && callback.existWrapperByPlaceid(placeId)) {
				callback.onBannerDisplayed(this);
			}
		}
	}

    /**
     * Shared by every wrapper created in showBanner; it works on this instance's frames, mWrappers
     * and polyProxyCallback.
     */
    private BeldedorInnerBannerWrapper.InnerCallback innerCallback = new BeldedorInnerBannerWrapper.InnerCallback() {

    	@Override
    	public boolean existWrapperByPlaceid(String cpPlaceId) {
    		// False when nothing has been shown yet so mWrappers is still null, for a null id, or
    		// after removeBanner has taken the id out.
    		boolean exist =
    				mWrappers != null
    				&& null != cpPlaceId
    				&& mWrappers.get(cpPlaceId) != null;

            PolyProxy.unityLogi("banner ====>", "exist cpPlaceId:"+ cpPlaceId
                     + ",exist: "+exist);
    		return	exist;
    	}

		@Override
		public void onBannerDisplayed(BeldedorInnerBannerWrapper wrapper) {

            // Does nothing unless the wrapper has a displayed view waiting; a view that showBanner
            // already attached has cleared the flag.
            if(wrapper.pendingAttach) {
                // If the wrapper's frame does not exist yet, neither branch runs, the flag stays
                // set and no did-show message goes out; showBanner attaches the view on a later
                // call.
                if (wrapper.position == Banner_Layout_Top && topFrameLayout != null) {
                    Object tagid = topFrameLayout.getTag();

                    // The tag names the place id that owns this frame; a banner from any other id
                    // stays pending so it does not replace the owner's view.
                    if (tagid != null && tagid instanceof String) {

                        if( ! tagid.equals( wrapper.placeId) ){
                            PolyProxy.unityLogi("banner ====>","onBannerDisplayed don't addAdView tagid"+tagid+" unequals "
                                    +" cpid:" + wrapper.placeId);

                            return;
                        }

                    } else {
                        PolyProxy.unityLogi("banner ====>", "onBannerDisplayed not exist tag value"
                                + " at cpid:" + wrapper.placeId );
                        return;
                    }

                    // Cleared before attaching so the did-show check below can tell that the view
                    // was placed.
                    wrapper.pendingAttach = false;
                    addAdView(topFrameLayout, wrapper.getBannerView(),
                            Banner_Layout_Top, wrapper.placeId);
                    // Repositioning is posted with delays because it reads the frame's measured
                    // size, which exists only after layout.
                    updateWindowViewToTop(topFrameLayout, Gravity.TOP | Gravity.LEFT);

                } else if (wrapper.position == Banner_Layout_Bottom
                        && bottomFrameLayout != null) {
                    // Same ownership check as for the top frame.
                    Object tagid = bottomFrameLayout.getTag();


                    if (tagid != null && tagid instanceof String) {

                        if( ! tagid.equals( wrapper.placeId) ){
                            PolyProxy.unityLogi("banner ====>","onBannerDisplayed don't addAdView tagid"+tagid+" unequals "
                                    +" cpid:" + wrapper.placeId );

                            return;
                        }

                    } else {
                        PolyProxy.unityLogi("banner ====>", "onBannerDisplayed not exist tag value"
                                + " at cpid:" + wrapper.placeId );
                        return;
                    }


                    wrapper.pendingAttach = false;

                    addAdView(bottomFrameLayout, wrapper.getBannerView(),
                            Banner_Layout_Bottom, wrapper.placeId);
                    updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);

                }

                // Reached with the flag still set when neither branch attached the view, and then
                // nothing is reported.
                if (polyProxyCallback != null && !wrapper.pendingAttach ) {
                    polyProxyCallback.invokeUnitySendMessage(Function_Banner_DidShow,
                            "Banner Ad onBannerDisplayed(), at:" + wrapper.placeId,
                            wrapper.placeId);
                }
            }

		}

		@Override
		public void onBannerClick(BeldedorInnerBannerWrapper wrapper) {
			// Clicks are reported whether or not the banner is currently attached or visible.
			if (polyProxyCallback != null) {
				polyProxyCallback.invokeUnitySendMessage(Function_Banner_DidClick,
						"Banner Ad onBannerClick(), at:" + wrapper.placeId,
						wrapper.placeId);
			}
		}
    };

	/**
	 * Place id to wrapper, created on the first show, so removeBanner and existWrapperByPlaceid do
	 * nothing useful before then; check-then-act steps also lock on the map.
	 */
	private Map<String, BeldedorInnerBannerWrapper> mWrappers;
	/**
	 * Held weakly so this singleton does not keep the activity alive; most uses return early when
	 * get() is null.
	 */
	private WeakReference<Activity> mGameActivity;
	/**
	 * Window frames built once by createFrameView and reused; a frame holds at most one banner
	 * view because addAdView empties it before adding.
	 */
	private FrameLayout topFrameLayout;
	private FrameLayout bottomFrameLayout;
	private static BeldedorAdSDKUnityBannerImpl instance;
	private PolyProxyCallback polyProxyCallback;

	/**
	 * Posts to the UI thread: marks the frame as owned by placeId, drops whatever banner it held,
	 * makes it visible and adds adView centered horizontally at its natural size. A null frame or
	 * view only logs. Errors inside the UI step are printed and swallowed, leaving the frame in
	 * whatever state it had reached.
	 */
	private void addAdView(final ViewGroup frameLayout, final View adView,
			final int type, final String placeId) {

		PolyProxy.unityLogi("banner ====>","addAdView " +
				"adView is null:"+(adView == null) + " at cpId:"+placeId);

		if (null == mGameActivity || null == mGameActivity.get()) {
			return;
		}

		final Activity activity = mGameActivity.get();

		if (frameLayout != null && adView != null && mGameActivity != null) {
			final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

			activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    PolyProxy.unityLogi("banner ====>", "addAdView groupView removeAllViews, type:" + type);

                    try {
                        // Tag is set first, so ownership moves to placeId even if adding the view
                        // fails below.
                        frameLayout.setTag(placeId);

                        frameLayout.removeAllViews();

                        PolyProxy.unityLogi("banner ====>","addAdView groupView groupView");

                        if (frameLayout.getVisibility() == View.INVISIBLE
                                || frameLayout.getVisibility() == View.GONE) {
                            frameLayout
                                    .setVisibility(View.VISIBLE);
                        }

                        frameLayout.addView(adView, layoutParams);
                        frameLayout.requestLayout();
                        frameLayout.postInvalidate();

                    } catch ( Throwable e){
                        e.printStackTrace();
                    }

                }
            });

		}
	}

	/**
	 * Adds the view as its own window on the game activity using createWindowParams; WindowManager
	 * errors reach the caller, which catches them in createFrameView.
	 */
	private void addToWindow(View view, int gravity) {
		if (mGameActivity == null || mGameActivity.get() == null) {
			return;
		}

		WindowManager wm = (WindowManager) mGameActivity.get()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.addView(view, createWindowParams(gravity));
	}

	/**
	 * Builds the top or bottom frame at most once, on the UI thread; when called from another
	 * thread the field may still be null on return, so callers have to read it again later. The
	 * first place id to request a frame becomes its tag owner, and any type other than the two
	 * layout values does nothing.
	 */
	private void createFrameView(int type, final String placeId) {

		if (null == mGameActivity || null == mGameActivity.get()) {
			return;
		}

		final Activity activity = mGameActivity.get();

		if (type == Banner_Layout_Top) {

			if (topFrameLayout == null) {

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// An earlier queued call may have built the frame already.
						if (topFrameLayout != null) {
							return;
						}
						topFrameLayout = new FrameLayout(activity);

						try {
							addToWindow(topFrameLayout, Gravity.TOP | Gravity.LEFT);
							topFrameLayout.setTag(placeId);
						} catch ( Throwable e){
							// Reset on failure so the next showBanner call tries to build the
							// frame again.
							topFrameLayout = null;
							e.printStackTrace();

						} finally {

							// A new frame starts hidden; addAdView or showBannerView makes it
							// visible once there is something to show.
							if( null != topFrameLayout) {
								topFrameLayout.setVisibility(View.GONE);
							}

						}
					}
				});
			}

		} else if (type == Banner_Layout_Bottom) {

			if (bottomFrameLayout == null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (bottomFrameLayout != null) {
							return;
						}
						bottomFrameLayout = new FrameLayout(activity);

						try {
							addToWindow(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
							bottomFrameLayout.setTag(placeId);

						} catch ( Throwable e){
							bottomFrameLayout = null;
							e.printStackTrace();

						} finally {

							if(null != bottomFrameLayout){

								bottomFrameLayout.setVisibility(View.GONE);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Full-width, content-height panel window; translucent so transparent pixels show the game.
	 * Not focusable and not touch-modal, so keys stay with the game and touches outside the banner
	 * reach the windows behind it; LAYOUT_IN_SCREEN makes y count from the screen's top edge.
	 */
	private WindowManager.LayoutParams createWindowParams( int gravity ) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		params.format = PixelFormat.TRANSLUCENT;

		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		params.gravity = gravity;

		return params;
	}

	/**
	 * Lazily built singleton; the class lock makes concurrent first calls share one instance.
	 */
	protected static BeldedorAdSDKUnityBannerImpl getInstance() {
		synchronized (BeldedorAdSDKUnityBannerImpl.class) {
			if (null == instance) {
				instance = new BeldedorAdSDKUnityBannerImpl();
			}
		}
		return instance;
	}

	/**
	 * Returns 0 when the device has a hardware menu or back key, or when the system dimension is
	 * not defined. Otherwise reads the framework dimension by name: navigation_bar_height in
	 * portrait, and in landscape navigation_bar_height_landscape on large screens or
	 * navigation_bar_width on smaller ones.
	 */
	private int getNavBarHeight(Context context) {
		int result = 0;
		boolean hasMenuKey = ViewConfiguration.get(context)
				.hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

		if (!hasMenuKey && !hasBackKey) {
			// No hardware menu or back key, so the device shows a navigation bar
			Resources resources = context.getResources();

			int orientation = resources.getConfiguration().orientation;

			if( isTablet(context)) {

				int resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height"
						: "navigation_bar_height_landscape", "dimen", "android");
				// getIdentifier returns 0 for an unknown name, so the result then stays 0.
				if (resourceId > 0) {
					result = resources.getDimensionPixelSize(resourceId);
				}

			} else {

				int resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height"
						: "navigation_bar_width", "dimen", "android");
				if (resourceId > 0) {
					result = resources.getDimensionPixelSize(resourceId);
				}

			}
		}
		return result;
	}

	/**
	 * Physical display size in pixels, including system bars. API 17 and up uses getRealSize; API
	 * 14 to 16 calls getRawWidth and getRawHeight by reflection; a failure there, or any older
	 * API, leaves the missing coordinates at 0.
	 */
	private Point getRealScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(size);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				size.x = (Integer) Display.class.getMethod("getRawWidth")
						.invoke(display);
				size.y = (Integer) Display.class.getMethod("getRawHeight")
						.invoke(display);
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			} catch (NoSuchMethodException e) {
			}
		}

		return size;
	}

    /**
     * Switches a visible frame to INVISIBLE on the UI thread; the banner view stays attached so
     * showBannerView can bring it back without reloading.
     */
    private void hideBannerView(final ViewGroup frameLayout) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        final Activity activity = mGameActivity.get();

        if (frameLayout != null && mGameActivity != null) {

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (frameLayout.getVisibility() == View.VISIBLE) {
                        frameLayout.setVisibility(View.INVISIBLE);
                    }

                }
            });

        }
    }

    private boolean isFullScreen(Activity activity) {

        // True only when FLAG_FULLSCREEN is set.
        boolean ret = (activity.getWindow().getAttributes().flags &
                WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;

        return ret;
    }

	/**
	 * Large and xlarge screen-size buckets count as tablet, since those size constants rise with
	 * screen size.
	 */
	private boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Only changes visibility on the UI thread; it never attaches a banner view.
	 */
	private void showBannerView(final ViewGroup frameLayout) {
		if (mGameActivity == null || mGameActivity.get() == null) {
			return;
		}

		final Activity activity = mGameActivity.get();

		if (frameLayout != null && mGameActivity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (frameLayout.getVisibility() == View.INVISIBLE
							|| frameLayout.getVisibility() == View.GONE) {
						frameLayout.setVisibility(View.VISIBLE);
					}


				}
			});
		}
	}

	/**
	 * Moves the bottom frame's window to the screen's bottom edge by anchoring it at the top-left
	 * and setting y to the real screen height minus the frame height. Example: on a 1080x1920
	 * screen a 150 px high frame gets y = 1920 - 150 = 1770. Width is clamped to the screen width
	 * only when the frame is wider. The navigation bar height is only logged and does not change
	 * y.
	 */
	private void updateBottomViewLayout(final View view) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        Activity activity = mGameActivity.get();
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);

        final Point point = getRealScreenSize(activity);
        final int navht = getNavBarHeight(activity);

        if (navht >= 0) {

            // Anchored at the top-left and moved down so the view sits at the screen's bottom edge
            WindowManager.LayoutParams params = createWindowParams(Gravity.TOP | Gravity.LEFT);

            // Before the frame has been laid out its height is 0, so y equals the screen height;
            // the later delayed pass corrects it once the height is known.
            params.y = point.y - view.getHeight();

            if (view.getWidth() > point.x) {
                params.width = point.x;

            }

            int[] sposition = new int[2];
            view.getLocationOnScreen(sposition);

            try {

                // Skips updateViewLayout when the window already sits at the target y, so repeat
                // passes cost nothing once it is in place.
                if( params.y != sposition[1]){
                    wm.updateViewLayout(view, params);
                    PolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom ok");
                }

            } catch(Throwable e){
                e.printStackTrace();
            }

            PolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, params.y:"
                    + params.y + ", type: 16843169");

            PolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, wd:"
                    + point.x + ",view wd: "+ view.getWidth());

            PolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, measureht:"
                    + view.getHeight());

            PolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, spositation[1]:"
                    + (sposition[1]));
        }

        PolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, screenHt:"
                + point.y + ", navht: " + navht);
	}

    /**
     * Only narrows the top frame's window to the real screen width when the frame is wider than
     * the screen; otherwise the window keeps the parameters it was added with.
     */
    private void updateTopViewLayout( final View view) {

        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        Activity activity = mGameActivity.get();
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);

        final Point point = getRealScreenSize(activity);

        if( view.getWidth() > point.x ){
            WindowManager.LayoutParams params = createWindowParams(Gravity.TOP | Gravity.LEFT);
            params.width = point.x;

            try {
                wm.updateViewLayout(view, params);
                PolyProxy.unityLogi("banner ====>", "updateTopViewLayout ok");
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        PolyProxy.unityLogi("banner ====>", "updateTopViewLayout, screen:"
                + point.x + ", view wd: "+view.getWidth());

    }

	/**
	 * Runs the bottom layout twice on the frame's own handler, after 100 ms and after 1500 ms, so
	 * a height that changes once the banner content loads is picked up.
	 */
	private void updateWindowViewToBottom(final View view, int gravity) {


        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBottomViewLayout(view);
            }
        }, 100);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBottomViewLayout(view);
            }
        }, 1500);
	}

    /**
     * Same two-pass scheme as the bottom frame, with delays of 100 ms and 1200 ms.
     */
    private void updateWindowViewToTop(final View view, int gravity) {

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTopViewLayout(view);
            }
        }, 100);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTopViewLayout(view);
            }
        }, 1200);

    }

	/**
	 * Hides the given frame only if it is visible; a missing frame or unknown type just logs. The
	 * banner stays attached and its wrapper stays in mWrappers.
	 */
	protected void hideBanner(int type) {

		if (type == Banner_Layout_Top && null != topFrameLayout) {

            boolean hide = topFrameLayout.getVisibility() == View.VISIBLE;
            PolyProxy.unityLogi("banner ====>", "hide top Banner, view is shown: "+hide);

            if( hide) {
                hideBannerView(topFrameLayout);
            }

		} else if (type == Banner_Layout_Bottom
				&& null != bottomFrameLayout) {

            boolean hide = bottomFrameLayout.getVisibility() == View.VISIBLE;
            PolyProxy.unityLogi("banner ====>", "hide bottom Banner, view is shown: "+hide);

            if (hide ) {
                hideBannerView(bottomFrameLayout);
            }

		} else {
            PolyProxy.unityLogi("banner ====>", "hideBanner do nothing, " +
					"maybe the parent view is null.");
		}
	}

	protected void onApplicationFocus(boolean hasFocus) {
	}

	/**
	 * Empties the frame and sets it GONE on the UI thread; the tag keeps the last owner's place
	 * id, so a different id showing here goes through showBanner's retag step.
	 */
	protected void removeAdViewFrom(final ViewGroup frameLayout) {
		if (frameLayout != null && mGameActivity != null) {
			mGameActivity.get().runOnUiThread(new Runnable() {

				@Override
				public void run() {
                    try {
                        PolyProxy.unityLogi("banner ====>","removeAdViewFrom " +
								"getChildCount:"+frameLayout.getChildCount());

                        frameLayout.removeAllViews();

                        frameLayout.setVisibility(View.GONE);

                    } catch ( Throwable e){
                        e.printStackTrace();
                    }
				}
			});
		}
	}

	/**
	 * Drops the wrapper for cpPlaceId and clears its frame only when that id still owns the frame,
	 * so another id's banner survives. Once mWrappers exists, Unity gets a did-remove message for
	 * every call, marked success or fail; before the first show nothing is sent.
	 */
	protected void removeBanner(String cpPlaceId) {
        PolyProxy.unityLogi("banner ====>", "removeBanner cpPlaceId:" + cpPlaceId);

		if (null != mWrappers) {
            boolean removed = false;
			BeldedorInnerBannerWrapper wrapper = null;
			// Check and removal pair with the locked steps in showBanner on the same map.
			synchronized (mWrappers) {

				if (mWrappers.containsKey(cpPlaceId)) {
                    wrapper = mWrappers.remove(cpPlaceId);

                    removed = wrapper != null;
                    PolyProxy.unityLogi("banner ====>","removeBanner :"+removed);

				}
			}

			if (null != wrapper) {

				// A frame another place id has taken over keeps that banner.
				if (wrapper.position == Banner_Layout_Top && topFrameLayout != null
						&& cpPlaceId.equals(topFrameLayout.getTag())) {
					removeAdViewFrom(topFrameLayout);
				} else if (wrapper.position == Banner_Layout_Bottom && bottomFrameLayout != null
						&& cpPlaceId.equals(bottomFrameLayout.getTag())) {
					removeAdViewFrom(bottomFrameLayout);
				}

				if (null != polyProxyCallback) {
					polyProxyCallback.invokeUnitySendMessage(
							Function_Banner_DidRemove,
							"removeBanner() success, at:" + cpPlaceId, cpPlaceId);
				}

			} else {

				if (null != polyProxyCallback) {
					polyProxyCallback.invokeUnitySendMessage(
							Function_Banner_DidRemove,
							"removeBanner() fail, at:" + cpPlaceId, cpPlaceId);
				}
			}
		}
	}

	/**
	 * Replaces the held activity; only the old reference is cleared, and frames already built on
	 * the old activity are left as they are.
	 */
	protected void setGameActivity(Activity mGameActivity) {
		if (this.mGameActivity != null) {
			this.mGameActivity.clear();
		}

		this.mGameActivity = new WeakReference<Activity>(mGameActivity);
	}

	protected void setPolyProxyCallback(PolyProxyCallback polyProxyCallback) {
		this.polyProxyCallback = polyProxyCallback;
	}

	/**
	 * Makes an existing frame visible without attaching anything; showBanner(String, int) calls it
	 * when the wrapper has no view waiting.
	 */
	protected void showBanner(int type) {

		if (type == Banner_Layout_Top && null != topFrameLayout) {

            boolean shown = topFrameLayout.getVisibility() == View.VISIBLE;
            PolyProxy.unityLogi("banner ====>", "show top Banner, view is shown: "+shown);

            if (!shown) {
				showBannerView(topFrameLayout);
			}

		} else if (type == Banner_Layout_Bottom
				&& null != bottomFrameLayout) {

            boolean shown = bottomFrameLayout.getVisibility() == View.VISIBLE;
            PolyProxy.unityLogi("banner ====>", "show bottom Banner, " +
            		"view is shown: "+shown);

            if ( !shown ) {
				showBannerView(bottomFrameLayout);
			}

		} else {
            PolyProxy.unityLogi("banner ====>", "showBanner do nothing," +
					" maybe the parent view is null.");
		}

	}

	/**
	 * Entry point for showing a banner: gets or creates the wrapper for cpPlaceId, makes sure the
	 * frame for type exists, then either attaches a waiting banner view or just shows the frame
	 * with whatever it holds. A new wrapper has no view yet, so its banner is attached later by
	 * onBannerDisplayed.
	 */
	protected void showBanner(String cpPlaceId, int type) {
		if (mGameActivity == null || mGameActivity.get() == null) {
			return;
		}

		if (null == mWrappers) {
			mWrappers = new ConcurrentHashMap<String, BeldedorInnerBannerWrapper>(
					4);
		}

		BeldedorInnerBannerWrapper wrapper = null;
		synchronized (mWrappers) {

			if (mWrappers.containsKey(cpPlaceId)) {
				wrapper = mWrappers.get(cpPlaceId);

			}
		}

		if (wrapper == null) {
			PolyProxy.unityLogi("banner ====>", "create bannerWrapper cpPlaceId:"
					+ cpPlaceId + ", type: "+type);
			wrapper = new BeldedorInnerBannerWrapper(mGameActivity.get(),
					cpPlaceId);
			wrapper.placeId = cpPlaceId;
			wrapper.position = type;
			wrapper.callback = innerCallback;

			synchronized (mWrappers) {
				mWrappers.put(cpPlaceId, wrapper);
			}
		}

		// Asynchronous when called off the UI thread, so the frame read below may still be null;
		// tagid is then null and the retag step is skipped.
		createFrameView(type, cpPlaceId);

		final Object tagid;

		if( type == Banner_Layout_Top){

			tagid = topFrameLayout == null ? null : topFrameLayout.getTag();

		}else{

			tagid =  bottomFrameLayout == null ? null : bottomFrameLayout.getTag();
		}

		if( null != tagid && tagid instanceof String){
			String id = (String)tagid;

			// Another place id owns the frame and this wrapper has nothing pending: take the frame
			// over and, if this wrapper already has a banner view, mark it for attaching below so
			// it replaces the previous owner's view.
			if( ( ! id.equals(cpPlaceId) ) && ! wrapper.pendingAttach){

				PolyProxy.unityLogi("banner ====>", "show bannerWrapper from " +
						"cpid:"+id+", changed to : "+cpPlaceId);

				if( type == Banner_Layout_Top){

					topFrameLayout.setTag(cpPlaceId);

				} else {

					bottomFrameLayout.setTag(cpPlaceId);

				}

				wrapper.pendingAttach = wrapper.getBannerView() != null;
			}
		}

        // addAdView also sets the frame's tag; unlike onBannerDisplayed, this path sends no
        // did-show message.
        if(wrapper.pendingAttach) {
            wrapper.pendingAttach = false;

            if (wrapper.position == Banner_Layout_Top) {
                addAdView(topFrameLayout, wrapper.getBannerView(), Banner_Layout_Top, cpPlaceId);
                updateWindowViewToTop(topFrameLayout, Gravity.TOP | Gravity.LEFT);

            } else if (wrapper.position == Banner_Layout_Bottom) {
                addAdView(bottomFrameLayout, wrapper.getBannerView(), Banner_Layout_Bottom, cpPlaceId);
                updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);

            }

        } else {

            // Nothing to attach, so only visibility changes and the frame keeps showing whatever
            // view it last held.
            showBanner(type);

        }
	}
}
