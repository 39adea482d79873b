package com.drarotra;

import com.inmobi.monetization.IMBanner;

/**
 * One InMobi IMBanner of the slot size that fits the screen.
 */
public class InMobiPlatformBanner
{
	private IMBanner	m_banner	= null;

	public InMobiPlatformBanner( final String app_id, final AdvertisingUtilities.ViewPosition position )
	{
		m_banner = new IMBanner( NativeUtilities.get_activity(), app_id, GCInMobiAndroid.get_optimal_slot_size( NativeUtilities.get_activity() ) );
	}
}
