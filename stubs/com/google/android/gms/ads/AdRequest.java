/*
 * The SDK's builder also takes targeting and test devices.
 */
package com.google.android.gms.ads;

/** Stand-in for an AdMob ad request. It carries nothing: the answer comes from the network state. */
public final class AdRequest
{
	public static final class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
