/*
 * Holds one MoPub interstitial together with its placement id and a flag that says whether the
 * next placement should be cached. The ad is created in the constructor from the current activity.
 */
package com.drarotra;

import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialPlacementInfo {
	
	private String m_placement_id = "";
	private MoPubInterstitial m_interstitial = null;
	/**
	 * Starts false until set_placement_cache_next changes it.
	 */
	private boolean m_cache_next_placement = false;
	
	public MoPubInterstitialPlacementInfo(String placement_id){
		m_placement_id = placement_id;
		m_interstitial = new MoPubInterstitial(NativeUtilities.get_activity(), m_placement_id);
	}
	
	public MoPubInterstitial get_mopub_interstitial(){
		return m_interstitial;
	}
	
	public String get_placement_id(){
		return m_placement_id;
	}
	
	public boolean get_cache_next(){
		return m_cache_next_placement;
	}
	
	public void set_placement_cache_next(boolean cache){
		m_cache_next_placement = cache;
	}
}
