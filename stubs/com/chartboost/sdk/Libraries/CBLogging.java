/*
 * The SDK defines more levels; only ALL exists here.
 */
package com.chartboost.sdk.Libraries;

/** Stand-in for Chartboost's logging levels. */
public final class CBLogging
{
	public enum Level
	{
		ALL
	}
}
