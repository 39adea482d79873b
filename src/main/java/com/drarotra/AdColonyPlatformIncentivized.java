/*
 * Adapts an AdColony V4VC rewarded video zone to the generic incentivized delegate. load builds
 * the ad and reports loaded or failed at once from its ready state, show plays it, and the
 * AdColony started and attempt-finished callbacks are reported as shown and closed. Reward results
 * arrive through the global V4VC listener, which is attached only while showing. determine_reward
 * turns them into success or failure JSON handed to the GCAdColonyAndroid singleton. The delegate
 * is used without a null check, so set_generic_delegate must come before load or show, and load
 * must come before show, because show reads the ad that load builds.
 */
package com.drarotra;

import com.google.gson.Gson;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

public class AdColonyPlatformIncentivized implements GenericIncentivizedAdapter, PlatformIncentivized, AdColonyV4VCListener, AdColonyAdListener
{
	private GenericIncentivizedDelegate	m_generic_delegate	= null;
	
	/**
	 * A new ad is created on each load; the field is null until the first load.
	 */
	private AdColonyV4VCAd				m_video_placement	= null;
	private String								m_zone_id			= "";

	public AdColonyPlatformIncentivized( final String zone_id )
	{
		m_zone_id = zone_id;
	}
	
	public void set_generic_delegate( final GenericIncentivizedDelegate delegate )
	{
		m_generic_delegate = delegate;
	}
	
	/**
	 * Readiness is checked right after construction, so the delegate is told the result inside
	 * this call rather than by a later callback.
	 */
	public void load()
	{
		m_video_placement = new AdColonyV4VCAd( m_zone_id );
		m_video_placement.withListener( this );
		if ( !m_video_placement.isReady() )
		{
			m_generic_delegate.incentivized_failed_to_load( this );
		}
		else
		{
			m_generic_delegate.incentivized_loaded( this );
		}		
	}
	
	public void show()
	{
		if ( !m_video_placement.isReady() )
		{
			m_generic_delegate.incentivized_failed_to_load( this );
			return;
		}
		
		// The V4VC listener is added only when showing. It is removed again after a reward
		// arrives, or on invalidate. Shown is reported by onAdColonyAdStarted.
		AdColony.addV4VCListener( this );
		m_video_placement.show();
	}
	
	public void invalidate()
	{
		AdColony.removeV4VCListener( this );
	}

	public void incentivized_on_application_resume()
	{
		
	}
	
	/**
	 * When called from determine_reward, fail_type is one of INCOMPLETE, UNVERIFIED, NOREWARD or
	 * UNKNOWN, and it is sent under REWARD_FAILED_MESSAGE.
	 */
	public void handle_reward_failure( String fail_type )
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "GCAdColonyAndroid reward failed : " + fail_type );
		
		// Format reward data as json for handle_reward_failed
		java.util.HashMap< String, String > parameter_map = new java.util.HashMap<String, String>();
		parameter_map.put( "GC_PROVIDER_NAME", "AdColony" );
		parameter_map.put( "REWARD_FAILED_MESSAGE", fail_type );
		Gson gson = new Gson();
		String json = gson.toJson( parameter_map );
		
		// Do callback to gc framework
		GCAdColonyAndroid.instance().handle_reward_failed( json );
	}
	
	public void handle_reward_success( int amount )
	{
		String final_amount_string = String.valueOf( amount );
		
		Logger.log( Logger.LOG_LEVEL.DEBUG, "GCAdColonyAndroid reward succeeded : " + final_amount_string );
		
		// Format reward data as json for handle_reward_earned
		java.util.HashMap< String, String > parameter_map = new java.util.HashMap<String, String>();
		parameter_map.put( "GC_PROVIDER_NAME", "AdColony" );
		parameter_map.put( "REWARD_AMOUNT", final_amount_string );
		Gson gson = new Gson();
		String json = gson.toJson( parameter_map );
		
		// Do callback to gc framework
		GCAdColonyAndroid.instance().handle_reward_earned( json );
	}
  
	/**
	 * Skipped is tested first, so a skipped video reports INCOMPLETE even if the reward succeeded.
	 * For example, a finished video with success true and amount 0 reports NOREWARD, while amount
	 * 5 sends success with REWARD_AMOUNT "5".
	 */
	public void determine_reward( AdColonyV4VCReward reward_handler )
	{
		// A reward needs a completed video, a successful reward and a positive amount
		if ( m_video_placement.skipped() || !( reward_handler.success() && reward_handler.amount() > 0 ) )
		{
			String fail_type = "UNKNOWN";
			
			if ( m_video_placement.skipped() )
			{
				fail_type = "INCOMPLETE";
			}
			else if ( !reward_handler.success() )
			{
				fail_type = "UNVERIFIED";
			}
			else if ( reward_handler.amount() <= 0 )
			{
				fail_type = "NOREWARD";
			}
			
			// Handle reward failed
			handle_reward_failure( fail_type );
		}
		else
		{
			// Handle reward success
			handle_reward_success( reward_handler.amount() );
		}		
	}
	
	@Override
	public void onAdColonyV4VCReward( AdColonyV4VCReward reward_handler )
	{
    determine_reward( reward_handler );
  
		// Detaching here matches the attach in show, so each show attaches the listener once and
		// the first reward detaches it.
		AdColony.removeV4VCListener( this );
	}	

	@Override
	public void onAdColonyAdAttemptFinished( AdColonyAd arg0 )
	{
		// Attempt finished is reported as closed whether or not the video completed or earned a
		// reward.
		m_generic_delegate.incentivized_closed( this );
	}

	@Override
	public void onAdColonyAdStarted( AdColonyAd arg0 )
	{
		m_generic_delegate.incentivized_shown( this );
	}
}
