/*
 * Binds a placement alias and id to a new AdColony interstitial built for that id, storing all
 * three in inherited fields.
 */
package com.drarotra;

public class AdColonyInterstitialPlacementInfo extends InterstitialPlacementInfo
{
	public AdColonyInterstitialPlacementInfo( String placement_alias, String placement_id )
	{
		m_placement_alias = placement_alias;
		m_placement_id = placement_id;
		m_interstitial = new AdColonyPlatformInterstitial( m_placement_id );
	}	
}
