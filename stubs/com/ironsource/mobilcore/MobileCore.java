package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the MobileCore SDK, which shows no ad content. init while online makes the
 * interstitial and the stickee ready for the units it names. A shown interstitial is used up, and
 * its callback hears onConfirmation later on the main looper, as the ad closing. The stickee has
 * no offers page.
 */
public final class MobileCore
{
	public enum LOG_TYPE
	{
		DEBUG
	}

	public enum AD_UNITS
	{
		STICKEEZ, INTERSTITIAL, DIRECT_TO_MARKET, NATIVE_ADS
	}

	public enum AD_UNIT_SHOW_TRIGGER
	{
		BUTTON_CLICK, APP_EXIT
	}

	private static boolean interstitialReady = false;
	private static boolean stickeeReady = false;
	private static boolean stickeeShowing = false;

	/**
	 * The dev hash and log type are ignored here, while the real SDK uses the hash to identify the
	 * developer.
	 */
	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units)
	{
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean online = network != null && network.isConnected();
		List<AD_UNITS> named = Arrays.asList(units);
		interstitialReady = online && named.contains(AD_UNITS.INTERSTITIAL);
		stickeeReady = online && named.contains(AD_UNITS.STICKEEZ);
		stickeeShowing = false;
	}

	public static boolean isInterstitialReady()
	{
		return interstitialReady;
	}

	public static boolean isStickeeReady()
	{
		return stickeeReady;
	}

	public static boolean isStickeeShowing()
	{
		return stickeeShowing;
	}

	public static boolean isStickeeShowingOffers()
	{
		return false;
	}

	/**
	 * This only logs, while the real SDK draws its floating stickee over the activity.
	 */
	public static void showStickee(Activity activity)
	{
		if (stickeeReady && !stickeeShowing)
		{
			stickeeShowing = true;
			Log.i("MobileCore", "stickee shown");
		}
	}

	public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger, final CallbackResponse callback)
	{
		if (!interstitialReady)
			return;
		interstitialReady = false;
		Log.i("MobileCore", "interstitial shown on " + trigger);
		if (callback != null)
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
				}
			});
	}
}
