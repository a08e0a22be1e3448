/*
 * Gate for debug logging: every output method does nothing unless openLog has been turned on.
 * openLogging turns it on, and so does initLog when it finds a marker file on external storage.
 * All levels write through Log.e under the same tag, so the level name only reflects the caller's
 * intent.
 */
package com.norvofen;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Logger
{
	private static final String TAG = "AD_Logger";

	/**
	 * Off by default. Once enabled, only an exception inside initLog sets it back to false.
	 */
	private static boolean openLog = false;

	public static void initLog(Context context)
	{
		try
		{
			String logPath = ".aa/aa/aa/aaa.txt";
			logPath = Environment.getExternalStorageDirectory().getPath() + '/' + logPath;
			File f = new File(logPath);
			if (f.exists())
			{
				openLog = true;
			}
		} catch (Exception e)
		{
			openLog = false;
		}
	}

	public static void openLogging()
	{
		openLog = true;
	}

	public static void i(String content)
	{
		if (openLog)
		{
			Log.e(TAG, content);
		}
	}

	public static void e(String content)
	{
		if (openLog)
		{
			Log.e(TAG, content);
		}
	}

	public static void w(String content)
	{
		if (openLog)
		{
			Log.e(TAG, content);
		}
	}

	public static void d(String content)
	{
		if (openLog)
		{
			Log.e(TAG, content);
		}
	}

	public static void v(String content)
	{
		if (openLog)
		{
			Log.e(TAG, content);
		}
	}

	/**
	 * The exception's own stack trace is printed whether or not logging is open. The one
	 * exception: when logging is open and the message is null, the method returns before printing
	 * anything.
	 */
	public static void printStackTrace(Exception e)
	{
		if (e == null || null == e.getStackTrace())
		{
			return;
		}
		if (openLog)
		{
			if (null == e.getMessage())
			{
				return;
			}
			Log.d(TAG, e.getMessage());
			Log.d(TAG, e.getStackTrace().toString());
		}
		e.printStackTrace();
	}

	public static void println(String content)
	{
		if (openLog)
		{
			System.out.println(content);
		}
	}

}
