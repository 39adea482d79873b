/*
 * Adapts an AdColony video zone as an interstitial for the generic delegate, like the incentivized
 * adapter but without rewards. load builds the ad and reports loaded or failed at once, show plays
 * it if it is ready, and the started and attempt-finished callbacks become shown and closed. The
 * delegate is used without null checks, so it must be set before load.
 */
package com.drarotra;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

public class AdColonyPlatformInterstitial implements GenericInterstitialAdapter, PlatformInterstitial, AdColonyAdListener, AdColonyAdAvailabilityListener
{
	private GenericInterstitialDelegate	m_generic_delegate				= null;
	
	private AdColonyVideoAd				m_interstitial_placement		= null;
	private String								m_zone_id						= "";

	public AdColonyPlatformInterstitial( final String zone_id )
	{
		m_zone_id = zone_id;
	}
	
	public void set_generic_delegate( final GenericInterstitialDelegate delegate )
	{
		m_generic_delegate = delegate;
	}
	
	public void load()
	{
		m_interstitial_placement = new AdColonyVideoAd( m_zone_id );
		m_interstitial_placement.withListener( this );
		if ( !m_interstitial_placement.isReady() )
		{
			m_generic_delegate.interstitial_failed_to_load( this );
		}
		else
		{
			m_generic_delegate.interstitial_loaded( this );
		}		
	}
	
	public void show()
	{
		// A show with no ready ad is reported as a load failure, so the caller gets a failure
		// instead of waiting for a shown callback.
		if ( !m_interstitial_placement.isReady() )
		{
			m_generic_delegate.interstitial_failed_to_load( this );
			return;
		}
		
		// Shown is reported by onAdColonyAdStarted.
		m_interstitial_placement.show();
	}
	
	public void invalidate()
	{
		
	}
	
	public boolean has_cached()
	{
		// Returns false until load has built the ad.
		return m_interstitial_placement != null ? m_interstitial_placement.isReady() : false;
	}

	public void interstitial_on_application_resume()
	{
		
	}

	@Override
	public void onAdColonyAdAttemptFinished( AdColonyAd arg0 )
	{
		m_generic_delegate.interstitial_closed( this );
	}

	@Override
	public void onAdColonyAdAvailabilityChange( boolean arg0, String arg1 )
	{
		
	}

	@Override
	public void onAdColonyAdStarted( AdColonyAd arg0 )
	{
		m_generic_delegate.interstitial_shown( this );		
	}
}
