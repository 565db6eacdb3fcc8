package com.ironsource.mobilcore;

/** Stand-in for MobileCore's callback, told when a shown interstitial closes. */
public interface CallbackResponse
{
	enum TYPE
	{
		INTERSTITIAL_CLOSED
	}

	void onConfirmation(TYPE type);
}
