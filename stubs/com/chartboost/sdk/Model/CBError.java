/*
 * The SDK's CBImpressionError has many more values.
 */
package com.chartboost.sdk.Model;

/** Stand-in for Chartboost's errors: the one that the stand-in gives when a cache request fails. */
public final class CBError
{
	public enum CBImpressionError
	{
		INTERNET_UNAVAILABLE
	}
}
