/*
 * Requests an AdMob interstitial when run; onCreate posts it two seconds late.
 */
package com.nortavex;

class InterstitialDelayTask implements Runnable
{
	Huntingicc owner;
	InterstitialDelayTask(Huntingicc owner)
	{
		this.owner = owner;
	}
	@Override
	public void run()
	{
		Huntingicc.showAdMobInterstitial();
	}
}
