/*
 * The SDK's listener also has onAdOpened and onAdClosed.
 */
package com.google.android.gms.ads;

/** Stand-in for the AdMob ad listener, told how each load ended. */
public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}
}
