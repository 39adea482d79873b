package com.drarotra;

/**
 * One placement of a bridge: its alias, its id, its interstitial and whether the next load is
 * only cached (false at first) or shown.
 */
public abstract class InterstitialPlacementInfo
{
	protected String m_placement_alias = "";
	protected String m_placement_id = "";
	protected PlatformInterstitial m_interstitial = null;
	private boolean m_cache_next_placement = false;

	public PlatformInterstitial get_platform_interstitial()
	{
		return m_interstitial;
	}

	public String get_placement_alias()
	{
		return m_placement_alias;
	}

	public void set_placement_alias( String placement_alias )
	{
		m_placement_alias = placement_alias;
	}

	public boolean get_cache_next()
	{
		return m_cache_next_placement;
	}

	public void set_placement_cache_next( boolean cache )
	{
		m_cache_next_placement = cache;
	}
}
