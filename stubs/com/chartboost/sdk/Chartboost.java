package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK, which shows no ad content. A cache request completes later on
 * the main looper: the ad is cached when the device was online at the request, else the delegate
 * hears didFailToLoad... with INTERNET_UNAVAILABLE. A show uses a cached ad up, and onBackPressed
 * closes the shown one. Each start begins with nothing cached.
 */
public final class Chartboost
{
	private static final String INTERSTITIAL = "interstitial ";
	private static final String MORE_APPS = "more apps ";
	private static final Set<String> cached = new HashSet<String>();
	private static Activity host;
	private static ChartboostDelegate delegate;
	private static String shownKind;
	private static String shownLocation;

	/**
	 * The app id and signature are ignored here, whereas the real SDK uses them to identify the
	 * app to its service.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature)
	{
		host = activity;
		cached.clear();
		shownKind = null;
	}

	public static void setLoggingLevel(CBLogging.Level level)
	{
		// The stand-in always logs.
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate)
	{
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity)
	{
		Log.i("Chartboost", "onCreate");
	}

	public static void onStart(Activity activity)
	{
		Log.i("Chartboost", "onStart");
	}

	public static void onResume(Activity activity)
	{
		Log.i("Chartboost", "onResume");
	}

	public static void onPause(Activity activity)
	{
		Log.i("Chartboost", "onPause");
	}

	public static void onStop(Activity activity)
	{
		Log.i("Chartboost", "onStop");
	}

	public static void onDestroy(Activity activity)
	{
		Log.i("Chartboost", "onDestroy");
	}

	public static void cacheInterstitial(String location)
	{
		cache(INTERSTITIAL, location);
	}

	public static void cacheMoreApps(String location)
	{
		cache(MORE_APPS, location);
	}

	public static boolean hasInterstitial(String location)
	{
		return cached.contains(INTERSTITIAL + location);
	}

	public static boolean hasMoreApps(String location)
	{
		return cached.contains(MORE_APPS + location);
	}

	public static void showInterstitial(String location)
	{
		show(INTERSTITIAL, location);
	}

	public static void showMoreApps(String location)
	{
		show(MORE_APPS, location);
	}

	/** Closes the shown ad and tells the delegate; false when none shows. */
	public static boolean onBackPressed()
	{
		if (shownKind == null)
			return false;
		String kind = shownKind;
		shownKind = null;
		Log.i("Chartboost", "closed " + kind + shownLocation);
		if (kind == INTERSTITIAL)
			delegate.didDismissInterstitial(shownLocation);
		else
			delegate.didDismissMoreApps(shownLocation);
		return true;
	}

	/**
	 * Whether a cache request works is settled only by connectivity at the moment of the request;
	 * the real SDK downloads the ad.
	 */
	private static void cache(final String kind, final String location)
	{
		NetworkInfo network = ((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean online = network != null && network.isConnected();
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (online)
					cached.add(kind + location);
				else if (kind == INTERSTITIAL)
					delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE);
				else
					delegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE);
			}
		});
	}

	/**
	 * When nothing is cached, this shows nothing, whereas the real SDK fetches the ad and then
	 * displays it.
	 */
	private static void show(String kind, String location)
	{
		if (cached.remove(kind + location))
		{
			shownKind = kind;
			shownLocation = location;
			Log.i("Chartboost", "shows " + kind + location);
		}
	}
}
