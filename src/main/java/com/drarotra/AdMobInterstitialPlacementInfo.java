/*
 * Binds a placement alias and id to a new AdMob interstitial for that id, optionally in test mode.
 */
package com.drarotra;

public class AdMobInterstitialPlacementInfo extends InterstitialPlacementInfo
{
	public AdMobInterstitialPlacementInfo( final String placement_alias, final String placement_id, final boolean test_mode )
	{
		m_placement_alias = placement_alias;
		m_placement_id = placement_id;
		m_interstitial = new AdMobPlatformInterstitial( m_placement_id, test_mode );
	}
}
