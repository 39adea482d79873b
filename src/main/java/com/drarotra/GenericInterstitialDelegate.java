/*
 * Receives an interstitial's load, failure, click, leave, show and close events; each gets the
 * interstitial that raised it, which GCChartboostDelegate passes as null.
 */
package com.drarotra;

/**
 * Hears the events of a PlatformInterstitial.
 */
public interface GenericInterstitialDelegate
{
	void interstitial_loaded( PlatformInterstitial interstitial );
	void interstitial_failed_to_load( PlatformInterstitial interstitial );
	void interstitial_clicked( PlatformInterstitial interstitial );
	void interstitial_left_application( PlatformInterstitial interstitial );
	void interstitial_shown( PlatformInterstitial interstitial );
	void interstitial_closed( PlatformInterstitial interstitial );
}
