/*
 * The SDK's delegate declares many more callbacks.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/** Stand-in for the Chartboost delegate, told when an ad is dismissed or fails to load. */
public abstract class ChartboostDelegate
{
	public void didDismissInterstitial(String location)
	{
	}

	public void didDismissMoreApps(String location)
	{
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
	{
	}

	public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error)
	{
	}
}
