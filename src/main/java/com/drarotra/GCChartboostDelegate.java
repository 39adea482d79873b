/*
 * Adapts Chartboost's callbacks to two GenericInterstitialDelegate slots, one for interstitials
 * and one for More Apps. Each event goes only to its own slot and is dropped while that slot is
 * empty. The location argument is never read, so one delegate hears every location of its kind.
 * Load failures are also logged at warning level with Chartboost's error text.
 */
package com.drarotra;

import com.chartboost.sdk.ChartboostDelegate;

/**
 * Passes Chartboost's interstitial events to the delegate from set_generic_delegate, and its More
 * Apps events to the one from set_generic_delegate_more_apps. Neither event carries a
 * PlatformInterstitial, so null is passed.
 */
public class GCChartboostDelegate extends ChartboostDelegate
{
	private GenericInterstitialDelegate m_generic_delegate = null;
	/**
	 * Kept apart from m_generic_delegate so that a More Apps event never reaches the interstitial
	 * listener, and the reverse.
	 */
	private GenericInterstitialDelegate m_generic_delegate_more_apps = null;

	/**
	 * Setting a slot replaces any earlier delegate; no event here clears a slot, so the same
	 * delegate also hears later loads after a close.
	 */
	public void set_generic_delegate( GenericInterstitialDelegate delegate )
	{
		m_generic_delegate = delegate;
	}

	public void set_generic_delegate_more_apps( GenericInterstitialDelegate delegate )
	{
		m_generic_delegate_more_apps = delegate;
	}

	@Override
	public void didCacheInterstitial( String location )
	{
		if ( m_generic_delegate != null ) m_generic_delegate.interstitial_loaded( null );
	}

	@Override
	public void didFailToLoadInterstitial( String location, String error )
	{
		Logger.log( Logger.LOG_LEVEL.WARNING, "Chartboost interstitial failed to load: " + error );
		// The reason is only logged; the delegate learns that loading failed but not why.
		if ( m_generic_delegate != null ) m_generic_delegate.interstitial_failed_to_load( null );
	}

	@Override
	public void didDisplayInterstitial( String location )
	{
		if ( m_generic_delegate != null ) m_generic_delegate.interstitial_shown( null );
	}

	@Override
	public void didClickInterstitial( String location )
	{
		if ( m_generic_delegate != null ) m_generic_delegate.interstitial_clicked( null );
	}

	@Override
	public void didCloseInterstitial( String location )
	{
		if ( m_generic_delegate != null ) m_generic_delegate.interstitial_closed( null );
	}

	@Override
	public void didCacheMoreApps( String location )
	{
		if ( m_generic_delegate_more_apps != null ) m_generic_delegate_more_apps.interstitial_loaded( null );
	}

	@Override
	public void didFailToLoadMoreApps( String location, String error )
	{
		Logger.log( Logger.LOG_LEVEL.WARNING, "Chartboost More Apps failed to load: " + error );
		if ( m_generic_delegate_more_apps != null ) m_generic_delegate_more_apps.interstitial_failed_to_load( null );
	}

	@Override
	public void didDisplayMoreApps( String location )
	{
		if ( m_generic_delegate_more_apps != null ) m_generic_delegate_more_apps.interstitial_shown( null );
	}

	@Override
	public void didClickMoreApps( String location )
	{
		if ( m_generic_delegate_more_apps != null ) m_generic_delegate_more_apps.interstitial_clicked( null );
	}

	@Override
	public void didCloseMoreApps( String location )
	{
		if ( m_generic_delegate_more_apps != null ) m_generic_delegate_more_apps.interstitial_closed( null );
	}
}
