package com.drarotra;

/**
 * Told when the game resumes after an interstitial (GCMoPubAndroid.unpaused_interstitial).
 */
public interface GenericInterstitialAdapter
{
	void interstitial_on_application_resume();
}
