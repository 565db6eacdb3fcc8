package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for an AdMob interstitial: it loads as the banner does, and a show uses the load up. */
public final class InterstitialAd
{
	private final AdView loader;

	public InterstitialAd(Context context)
	{
		loader = new AdView(context);
	}

	public void setAdUnitId(String id)
	{
		loader.setAdUnitId(id);
	}

	public void setAdListener(AdListener adListener)
	{
		loader.setAdListener(adListener);
	}

	public void loadAd(AdRequest request)
	{
		loader.loadAd(request);
	}

	public boolean isLoaded()
	{
		return loader.loaded;
	}

	/**
	 * The real show opens a full-screen ad; this only logs.
	 */
	public void show()
	{
		if (loader.loaded)
		{
			loader.loaded = false;
			Log.i("AdMob", "interstitial shown");
		}
	}
}
