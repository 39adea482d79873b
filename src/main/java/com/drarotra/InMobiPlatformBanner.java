package com.drarotra;

import android.view.View;

import com.inmobi.monetization.IMBanner;

/**
 * One InMobi IMBanner of the slot size that fits the screen, and the place it is meant for. Its
 * events reach the generic delegate through a GCInMobiBannerDelegate.
 */
public class InMobiPlatformBanner
{
	private IMBanner							m_banner	= null;
	private AdvertisingUtilities.ViewPosition	m_position	= AdvertisingUtilities.ViewPosition.Bottom;
	private GCInMobiBannerDelegate				m_delegate	= new GCInMobiBannerDelegate();

	public InMobiPlatformBanner( final String app_id, final AdvertisingUtilities.ViewPosition position )
	{
		m_position = position;
		m_banner = new IMBanner( NativeUtilities.get_activity(), app_id, GCInMobiAndroid.get_optimal_slot_size( NativeUtilities.get_activity() ) );
		m_banner.setIMBannerListener( m_delegate );
	}

	public void set_generic_delegate( final GenericBannerDelegate delegate )
	{
		m_delegate.set_generic_delegate( delegate );
	}

	public void load()
	{
		m_banner.loadBanner();
	}

	public void invalidate()
	{
		m_banner.setIMBannerListener( null );
	}

	public View get_view()
	{
		return m_banner;
	}

	public AdvertisingUtilities.ViewPosition get_banner_position()
	{
		return m_position;
	}
}
