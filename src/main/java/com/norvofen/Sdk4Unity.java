/*
 * Static entry points that Unity calls to show banner, interstitial and rewarded-video ads and to
 * close the app. Each ad call is posted to the UI thread and delegated to the UpSdkManager
 * singleton. That singleton keeps the Activity from its first getInstance call, so init should run
 * before the show methods. setHandleName installs the callback through which a video reward
 * notifies the named Unity object. showExitDialog records the Activity that closeApp later
 * finishes.
 */
package com.norvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class Sdk4Unity
{
	/**
	 * Set only by showExitDialog; closeApp does nothing while it is null.
	 */
	private static Activity unityActivity = null;
	public static boolean isVip = false;
	public static String handleName = null;
	/**
	 * Null until setHandleName runs, so rewards earned before then reach no Unity object.
	 */
	public static AdResultCallback callback;

	public static void closeBannerAd(final Activity act)
	{
		Logger.d("closeBannerAd");
		act.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				UpSdkManager.getInstance(act).HideBanner();
			}
		});
	}

	public static void init(final Activity act)
	{
		act.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Logger.initLog(act);
					UpSdkManager.getInstance(act).InitBanner();
					UpSdkManager.getInstance(act).InitAd();
					UpSdkManager.getInstance(act).InitVideo();
				} catch (Exception e)
				{
					Logger.printStackTrace(e);
				}
			}
		});
	}

	public static void showAd(final Activity act, final String point)
	{
	}

	public static void showBanner(final Activity act, final String point)
	{
		act.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// point must be a decimal integer string; anything else throws
					// NumberFormatException, which is only logged. For example, "1" places the
					// banner top-left.
					int pot = Integer.parseInt(point);
					UpSdkManager.getInstance(act).ShowBanner(pot);
				} catch (Exception e)
				{
					Logger.printStackTrace(e);
				}
			}
		});
	}

	public static void showFullAd(final Activity act, final String point)
	{
		try
		{
			Random rd = new Random();
			// nextInt(100) returns 0..99 and only 60..99 pass, so the interstitial is requested on
			// about 40% of calls.
			if (rd.nextInt(100) >= 60)
			{
				act.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							int pot = Integer.parseInt(point);
							UpSdkManager.getInstance(act).ShowAd(pot);
						} catch (Exception e)
						{
							Logger.printStackTrace(e);
						}
					}
				});
			}
		} catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
	}

	public static void showVideo(final Activity act, final String point)
	{
		act.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					int pot = Integer.parseInt(point);
					UpSdkManager.getInstance(act).ShowVideo(pot);
				} catch (Exception e)
				{
					Logger.printStackTrace(e);
				}
			}
		});
	}

	/**
	 * Each call replaces the callback. Only OnSuccess with type 1 reaches Unity, as "1" sent to
	 * handleResult on the named object; every other outcome is just logged.
	 */
	public static void setHandleName(Activity act, String name)
	{
		handleName = name;

		callback = new AdResultCallback()
		{

			@Override
			public void OnSuccess(int type)
			{
				if (type == 1)
				{
					UnityPlayer.UnitySendMessage(handleName, "handleResult", "1");
				}
				Logger.d("success ---> " + type);
			}

			@Override
			public void OnVIPSkip(int type)
			{
			}

			@Override
			public void OnFail(int type)
			{
				Logger.d("fail ---> " + type);
			}

			@Override
			public void OnNoData(int type)
			{
				Logger.d("nodata ---> " + type);
			}

			@Override
			public void OnPlaying(int type)
			{
				Logger.d("playing ---> " + type);
			}

			@Override
			public void OnLimit(int type)
			{
				Logger.d("OnLimit ---> " + type);
			}

			@Override
			public void OnCD(float time, int type)
			{
				Logger.d("OnCD ---> " + type);
			}

		};
	}

	public static void showExitDialog(final Activity activity, String content)
	{
		// 设置全局变量调用Activity的finish()方法
		unityActivity = activity;

		// 创建退出对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(content);

		// 设置确定按钮
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					// Waits 1000 to 1999 ms on the thread running the click handler, then finishes
					// the Activity and ends the whole process.
					Thread.sleep(1000 + new Random().nextInt(1000));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// 执行Activity的finish()方法
				activity.finish();

				System.exit(0);
			}
		});

		// 设置取消按钮
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		// 显示对话框
		activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// show() runs on the UI thread, while the builder itself was created on the
				// calling thread.
				builder.show();
			}
		});

	}

	private static String MoreGame(final Activity act, String str)
	{
		Logger.d("MoreGame() ---> " + str);
		// Returns an empty string on every call; linkTo passes its number here only to have it
		// logged.
		return "";
	}

	public static void setVip()
	{
		isVip = true;
	}

	public static void linkTo(Activity act, String num)
	{
		MoreGame(act, num);
	}

	public static void closeApp()
	{
		// A Handler on the main looper makes the finish and exit run on the UI thread, whatever
		// thread called closeApp.
		Handler h = new Handler(Looper.getMainLooper())
		{
		};
		h.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (unityActivity != null)
				{
					unityActivity.finish();
					System.exit(0);
				}
			}
		});
	}
}
