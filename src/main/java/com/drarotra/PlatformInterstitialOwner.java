package com.drarotra;

/**
 * Waits for GCAdCommon to hand it the PlatformInterstitial that the game created.
 */
public interface PlatformInterstitialOwner
{
	void set_platform_interstitial( PlatformInterstitial interstitial );
}
