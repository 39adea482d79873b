/*
 * Turns each generic interstitial event into the matching call on a MoPub custom event's listener,
 * one for one. The interstitial that raised the event is ignored, so a network's interstitial can
 * report through MoPub's custom event path.
 */
package com.drarotra;

import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.mopub.mobileads.MoPubErrorCode;

/**
 * Passes the events of a PlatformInterstitial on to the MoPub listener of a custom event.
 */
public class MoPubCustomInterstitialListener implements GenericInterstitialDelegate
{
	/**
	 * Set once by the constructor and called without a null check, so it must not be null.
	 */
	private final CustomEventInterstitialListener m_listener;

	public MoPubCustomInterstitialListener( CustomEventInterstitialListener listener )
	{
		m_listener = listener;
	}

	@Override
	public void interstitial_loaded( PlatformInterstitial interstitial )
	{
		m_listener.onInterstitialLoaded();
	}

	@Override
	public void interstitial_failed_to_load( PlatformInterstitial interstitial )
	{
		// Every failure is reported as NETWORK_NO_FILL, since the generic event carries no reason.
		m_listener.onInterstitialFailed( MoPubErrorCode.NETWORK_NO_FILL );
	}

	@Override
	public void interstitial_clicked( PlatformInterstitial interstitial )
	{
		m_listener.onInterstitialClicked();
	}

	@Override
	public void interstitial_left_application( PlatformInterstitial interstitial )
	{
		m_listener.onLeaveApplication();
	}

	@Override
	public void interstitial_shown( PlatformInterstitial interstitial )
	{
		m_listener.onInterstitialShown();
	}

	@Override
	public void interstitial_closed( PlatformInterstitial interstitial )
	{
		m_listener.onInterstitialDismissed();
	}
}
