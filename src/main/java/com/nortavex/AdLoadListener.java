/*
 * Attaches the shared static banner to the activity's root layout the first time it loads, and
 * records it in Huntingicc.shownAdView so later loads skip the attach; load failures are ignored.
 */
package com.nortavex;

import android.os.Build;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener
{
	Huntingicc owner;
	AdLoadListener(Huntingicc owner)
	{
		this.owner = owner;
	}
	
    @Override
    public final void onAdLoaded()
    {
    	if (Huntingicc.shownAdView == null)
    	{
			final float displayDensity = owner.getResources().getDisplayMetrics().density;
			// Sizes are in dp: at density 2.0, 320 x 50 becomes 640 x 100 pixels.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (320.0f * displayDensity), (int) (50.0f * displayDensity));
			layoutParams.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				Huntingicc.adView.setAlpha(0.8f);
			}
			owner.rootLayout.addView(Huntingicc.adView, layoutParams);
			Huntingicc.shownAdView = Huntingicc.adView;
		}
    }
    
    @Override
    public final void onAdFailedToLoad(int errorCode)
    {
    }
}
