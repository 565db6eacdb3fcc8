package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the AdMob banner view, which shows no ad content. A load is answered later on the
 * main looper: onAdLoaded when the device has an active, connected network, else
 * onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR). InterstitialAd loads through one of these.
 */
public class AdView extends View
{
	static final int ERROR_CODE_NETWORK_ERROR = 2;
	private AdListener listener;
	private String unitId;
	boolean loaded = false;

	public AdView(Context context)
	{
		super(context);
	}

	/**
	 * The size is ignored here; the real AdView needs one set before loadAd.
	 */
	public void setAdSize(AdSize size)
	{
	}

	public void setAdUnitId(String id)
	{
		unitId = id;
	}

	public void setAdListener(AdListener adListener)
	{
		listener = adListener;
	}

	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				loaded = network != null && network.isConnected();
				Log.i("AdMob", unitId + (loaded ? " loaded" : " failed to load"));
				if (listener == null)
					return;
				if (loaded)
					listener.onAdLoaded();
				else
					listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
			}
		});
	}

	/**
	 * This only logs; the real destroy releases the ad's resources.
	 */
	public void destroy()
	{
		Log.i("AdMob", unitId + " destroyed");
	}
}
