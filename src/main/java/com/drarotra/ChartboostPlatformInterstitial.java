/*
 * Drives Chartboost's static interstitial API for the Default location as a generic interstitial.
 * load reports loaded at once if an interstitial is cached and otherwise starts caching; show
 * displays the interstitial or reports a load failure. set_generic_delegate also hands the
 * delegate to the delegate object from GCChartboostAndroid, so results of caching are not reported
 * from this class.
 */
package com.drarotra;

import com.chartboost.sdk.Chartboost;

public class ChartboostPlatformInterstitial implements PlatformInterstitial, GenericInterstitialAdapter
{
	private GenericInterstitialDelegate m_generic_delegate = null;
	
	public void load()
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformInterstitial load" );
		
		if ( Chartboost.hasInterstitial( "Default" ) )
		{
			Logger.log( Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformInterstitial had a cached interstitial" );
			
			if ( m_generic_delegate != null )
			{
				m_generic_delegate.interstitial_loaded( this );
			}
		}
		else // No cached interstitial; cache one now
		{
			Logger.log( Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformInterstitial had no cached interstitial; caching" );
			
			// No loaded callback is sent from here after caching starts; only the cached branch
			// notifies the delegate directly.
			Chartboost.cacheInterstitial( "Default" );
		}
	}

	public void set_generic_delegate( final GenericInterstitialDelegate delegate )
	{
		m_generic_delegate = delegate;
		GCChartboostAndroid.chartboost_delegate().set_generic_delegate( delegate );
	}

	@Override
	public void invalidate()
	{
		
	}

	@Override
	public void show()
	{
		if ( Chartboost.hasInterstitial( "Default" ) )
		{
			Chartboost.showInterstitial( "Default" );
		}
		else
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "ChartboostPlatformInterstitial was shown without being loaded" );
			
			if ( m_generic_delegate != null )
			{
				m_generic_delegate.interstitial_failed_to_load( this );
			}
		}
	}

	@Override
	public boolean has_cached()
	{
		return Chartboost.hasInterstitial( "Default" );
	}

	@Override
	public void interstitial_on_application_resume()
	{
		
	}
}
