package com.drarotra;

/**
 * One network's interstitial as the bridges and MoPub custom events drive it.
 */
public interface PlatformInterstitial
{
	void set_generic_delegate( GenericInterstitialDelegate delegate );
	void load();
	void show();
	void invalidate();
	boolean has_cached();
}
