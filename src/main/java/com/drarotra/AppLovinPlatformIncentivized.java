/*
 * Adapts an AppLovin incentivized interstitial to the generic incentivized delegate and gathers
 * the reward outcome of each view from several AppLovin callbacks. load preloads, or reports
 * loaded at once if an ad is already ready, and show passes this object as all four listeners.
 * During a view, videoPlaybackEnded and userRewardVerified record completion, verification and
 * amount in fields. adHidden turns them into one success or failure sent to the GCAppLovinAndroid
 * singleton, then resets the per-view flags. The over-quota, rejected and validation-failed
 * callbacks send their own failure at once and set a flag so that adHidden sends none.
 */
package com.drarotra;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Map;

public class AppLovinPlatformIncentivized implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, 
													 AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener, 
													 GenericIncentivizedAdapter, PlatformIncentivized
{	
	private GenericIncentivizedDelegate		m_generic_delegate					= null;
	
	private AppLovinIncentivizedInterstitial	m_video_placement				= null;
	
	/**
	 * Kept across views because adHidden does not reset it. A verification that carries no amount
	 * therefore reuses the previous amount, which starts at 6.
	 */
	private float							m_last_reward_amount				= 6f;
	private boolean							m_last_video_completed				= false;
	private boolean							m_last_video_reward_verified		= false;
	// Set when a reward failure was already sent for this view, so adHidden sends no second one.
	private boolean							m_last_reward_failure_sent			= false;
	
	public AppLovinPlatformIncentivized()
	{
		m_video_placement = AppLovinIncentivizedInterstitial.create( NativeUtilities.get_activity() );
	}
	
	@Override
	public void set_generic_delegate( final GenericIncentivizedDelegate delegate )
	{
		m_generic_delegate = delegate;
	}

	@Override
	public void load()
	{
		if ( !m_video_placement.isAdReadyToDisplay() )
		{
			m_video_placement.preload( this );
		}
		else
		{
			// An ad that is already ready is reported through the same path as a fresh load, with
			// a null ad.
			adReceived( null );
		}
	}

	@Override
	public void show()
	{
		if ( !m_video_placement.isAdReadyToDisplay() )
		{
			// This case is only logged: no delegate callback follows, so the caller gets neither
			// shown nor failed.
			Logger.log( Logger.LOG_LEVEL.ERROR, "AppLovinPlatformIncentivized was shown without being loaded" );
		}
		else
		{
			m_video_placement.show( NativeUtilities.get_activity(), this, this, this, this);
		}
	}

	@Override
	public void invalidate()
	{
		
	}

	@Override
	public void incentivized_on_application_resume()
	{
		
	}
	
	/**
	 * Example: a fully watched, verified view with amount 2.7 sends success with 2, because the
	 * cast to int truncates. A watched but unverified view sends UNVERIFIED, and an unwatched view
	 * sends INCOMPLETE whatever else is set.
	 */
	public void determine_reward()
	{
		if (!m_last_video_completed || !m_last_video_reward_verified || m_last_reward_amount <= 0)
		{
			String fail_type = "UNKNOWN";
			
			if ( !m_last_video_completed )
			{
				fail_type = "INCOMPLETE";
			}
			else if ( !m_last_video_reward_verified )
			{
				fail_type = "UNVERIFIED";
			}
			else if ( m_last_reward_amount <= 0 )
			{
				fail_type = "NOREWARD";
			}
			
			// Handle reward failed
			GCAppLovinAndroid.instance().handle_reward_failure( fail_type );
		}
		else
		{
			// Handle reward success
			GCAppLovinAndroid.instance().handle_reward_success( (int) m_last_reward_amount );
		}
	}

	@Override
	public void adDisplayed( AppLovinAd arg0 )
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized shown." );
		
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.incentivized_shown( this );
		}
	}

	@Override
	public void adHidden( AppLovinAd arg0 )
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized dismissed." );
		
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.incentivized_closed( this );
		}
		
		// This is skipped when over-quota, rejected or validation-failed has already sent a
		// failure for this view.
		if ( !m_last_reward_failure_sent )
		{
			determine_reward();
		}
		
		// The flags are reset after reporting so the next view starts unverified and incomplete;
		// the amount is not reset.
		m_last_video_completed = false;
		m_last_video_reward_verified = false;
		m_last_reward_failure_sent = false;
	}

	@Override
	public void adClicked( AppLovinAd arg0 )
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized clicked." );
		
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.incentivized_clicked( this );
		}
	}
	
	@Override
	public void adReceived( AppLovinAd ad )
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized loaded." );
		
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.incentivized_loaded( this );
		}
		
	}

	@Override
	public void failedToReceiveAd( int exception )
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized failed to load. Exception: " + exception );
		
		if ( m_generic_delegate != null )
		{
			m_generic_delegate.incentivized_failed_to_load( this );
		}
	}
	
	@Override
	public void userRewardVerified(AppLovinAd ad, Map responseMap) 
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin userRewardVerified reward delta: " + responseMap.toString());
		
		if ( responseMap.containsKey( "amount" ) )
		{
			// The amount arrives as a map value that is cast to String, and parseFloat throws if
			// it is not a valid number.
			m_last_reward_amount = Float.parseFloat( (String)responseMap.get( "amount" ) );
		} 
	  
		m_last_video_reward_verified = true;
	}

	@Override
	public void userOverQuota(AppLovinAd ad, Map responseMap) 
	{
		Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin userOverQuota");
		// The failure is sent here at once, and adHidden then sends none.
		m_last_video_reward_verified = false;
		// Set before the failure is sent, so the adHidden that follows skips determine_reward for
		// this view.
		m_last_reward_failure_sent = true;
		GCAppLovinAndroid.instance().handle_reward_failure("userOverQuota");
	}

	@Override
	public void userRewardRejected(AppLovinAd ad, Map responseMap) 
	{
		Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin userRewardRejected");
		m_last_video_reward_verified = false;
		m_last_reward_failure_sent = true;
		GCAppLovinAndroid.instance().handle_reward_failure("userRewardRejected");
	}

	@Override
	public void validationRequestFailed(AppLovinAd ad, int errorCode) 
	{
		Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin validationRequestFailed:" + errorCode);
		m_last_video_reward_verified = false;
		m_last_reward_failure_sent = true;
		GCAppLovinAndroid.instance().handle_reward_failure("validationRequestFailed:" + errorCode);
	}

	@Override
	public void userDeclinedToViewAd(AppLovinAd ad) 
	{
		Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin userDeclinedToViewAd");
		m_last_video_reward_verified = false;
		GCAppLovinAndroid.instance().handle_reward_failure("userDeclinedToViewAd");
	}

	@Override
	public void videoPlaybackBegan(AppLovinAd ad) 
	{
		
	}

	@Override
	public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) 
	{
		Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin videoPlaybackEnded percentwatched: " + String.valueOf(percentViewed) + " completed: " + fullyWatched);
		
		// Only full watching counts as complete; percentViewed is logged but not used.
		m_last_video_completed = fullyWatched;
	}
}
