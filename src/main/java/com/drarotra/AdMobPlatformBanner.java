/*
 * Wraps one AdMob AdView used as a banner. The constructor builds the view on the game's activity
 * with the ad size GCAdMobAndroid currently reports, and registers this object as the view's
 * listener. load asks AdMob for an ad, and each listener callback is forwarded to the generic
 * delegate. The position is only stored for callers to read; this class never places the view.
 * invalidate drops the delegate before destroying the view, so any later callback forwards
 * nothing.
 */
package com.drarotra;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * One AdMob AdView of GCAdMobAndroid's banner type, and the place it is meant for. Acts as its
 * own AdMob listener and passes the events to the generic delegate, when one is set.
 */
public class AdMobPlatformBanner extends AdListener
{
	private AdView							m_view				= null;
	/**
	 * Bottom is only a start value; the constructor always replaces it with the position it is
	 * given.
	 */
	private AdvertisingUtilities.ViewPosition	m_position			= AdvertisingUtilities.ViewPosition.Bottom;
	private GenericBannerDelegate			m_generic_delegate	= null;

	public AdMobPlatformBanner( final String ad_unit_id, final AdvertisingUtilities.ViewPosition position )
	{
		m_position = position;
		m_view = new AdView( NativeUtilities.get_activity() );
		// The size is read only here, so changing the bridge's banner type affects only banners
		// built afterwards.
		m_view.setAdSize( GCAdMobAndroid.instance().get_banner_type() );
		m_view.setAdUnitId( ad_unit_id );
		m_view.setAdListener( this );
	}

	public void set_generic_delegate( final GenericBannerDelegate delegate )
	{
		m_generic_delegate = delegate;
	}

	public void load()
	{
		m_view.loadAd( new AdRequest.Builder().build() );
	}

	public void invalidate()
	{
		m_generic_delegate = null;
		m_view.destroy();
	}

	public View get_view()
	{
		return m_view;
	}

	public AdvertisingUtilities.ViewPosition get_banner_position()
	{
		return m_position;
	}

	@Override
	public void onAdLoaded()
	{
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.banner_loaded( m_view );
		}
	}

	@Override
	public void onAdFailedToLoad( int errorCode )
	{
		// GCAdMobAndroid turns the code into readable text for the log; the delegate hears only
		// that loading failed, without the code.
		Logger.log( Logger.LOG_LEVEL.DEBUG, "AdMobPlatformBanner: onAdFailedToLoad with errorCode: " + GCAdMobAndroid.adrequest_error_code_to_string( errorCode ) );
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.banner_failed_to_load();
		}
	}

	@Override
	public void onAdOpened()
	{
		// AdMob's open event is reported to the delegate as a click.
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.banner_clicked();
		}
	}

	@Override
	public void onAdClosed()
	{
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.banner_closed();
		}
	}

	@Override
	public void onAdLeftApplication()
	{
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.banner_left_application();
		}
	}
}
