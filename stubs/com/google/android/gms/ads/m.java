package com.google.android.gms.ads;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Stand-in for the native game engine's bridge. It logs each call with its arguments under the tag
 * "m" and does nothing else: no game runs and nothing is drawn.
 */
public class m
{
	public static void l(int sdk, int width, int height, Bitmap frame, m callback)
	{
		Log.i("m", "l(" + sdk + ", " + width + ", " + height + ", " + frame + ", " + callback + ")");
	}

	public static void y(int code, int x, int y)
	{
		Log.i("m", "y(" + code + ", " + x + ", " + y + ")");
	}

	public static void t()
	{
		Log.i("m", "t()");
	}
}
