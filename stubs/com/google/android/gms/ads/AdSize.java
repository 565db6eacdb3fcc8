/*
 * Unlike the SDK's BANNER, this one holds no width or height.
 */
package com.google.android.gms.ads;

/** Stand-in for the AdMob ad sizes: only the standard banner that the code asks for. */
public final class AdSize
{
	public static final AdSize BANNER = new AdSize();
}
