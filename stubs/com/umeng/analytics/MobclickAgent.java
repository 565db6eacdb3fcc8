package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Umeng analytics agent: it logs each report and sends nothing. */
public final class MobclickAgent
{
	public static void onResume(Context context)
	{
		Log.i("Umeng", "onResume");
	}

	public static void onPause(Context context)
	{
		Log.i("Umeng", "onPause");
	}

	/**
	 * The SDK saves pending statistics here; this only logs.
	 */
	public static void onKillProcess(Context context)
	{
		Log.i("Umeng", "onKillProcess");
	}
}
