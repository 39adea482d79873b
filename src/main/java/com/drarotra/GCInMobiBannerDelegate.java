/*
 * Forwards an InMobi banner's listener callbacks to a GenericBannerDelegate, and drops them while
 * no delegate is set. A successful request hands over the IMBanner itself as the loaded view. An
 * interaction counts as a click, and dismissing the banner's screen counts as a close.
 */
package com.drarotra;

import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

/**
 * Passes an IMBanner's events to the generic delegate, when one is set.
 */
public class GCInMobiBannerDelegate implements IMBannerListener
{
	private GenericBannerDelegate m_generic_delegate = null;

	public void set_generic_delegate( GenericBannerDelegate delegate )
	{
		m_generic_delegate = delegate;
	}

	@Override
	public void onBannerRequestSucceeded( IMBanner banner )
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "GCInMobiBannerDelegate onBannerRequestSucceeded" );
		if ( m_generic_delegate != null )
		{
			// The IMBanner goes into banner_loaded's View parameter, so the delegate can place the
			// banner itself.
			m_generic_delegate.banner_loaded( banner );
		}
	}

	@Override
	public void onBannerRequestFailed( IMBanner banner, IMErrorCode error_code )
	{
		// The error code is only logged; the delegate hears just the failure.
		Logger.log( Logger.LOG_LEVEL.WARNING, "GCInMobiBannerDelegate onBannerRequestFailed ERROR: " + error_code );
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.banner_failed_to_load();
		}
	}

	@Override
	public void onBannerInteraction( IMBanner banner, Map<String, String> params )
	{
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.banner_clicked();
		}
	}

	@Override
	public void onShowBannerScreen( IMBanner banner )
	{
	}

	@Override
	public void onDismissBannerScreen( IMBanner banner )
	{
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.banner_closed();
		}
	}

	@Override
	public void onLeaveApplication( IMBanner banner )
	{
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.banner_left_application();
		}
	}
}
