/*
 * MoPub custom event that passes an interstitial through to Chartboost, the same way as the
 * AdColony custom event. loadInterstitial wraps MoPub's listener and requests a Chartboost
 * PlatformInterstitial from GCAdCommon with itself as the owner. set_platform_interstitial
 * registers, wires and loads the interstitial it receives.
 */
package com.drarotra;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

public class CustomInterstitialChartboost extends CustomEventInterstitial implements PlatformInterstitialOwner
{
	private MoPubCustomInterstitialListener m_interstitial_listener = null;
	private PlatformInterstitial m_interstitial = null;
	
	private final static String CHARTBOOST_SDK_NAME = "Chartboost";
	
	@Override
	public void loadInterstitial(Context context, CustomEventInterstitialListener interstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras)
	{
		m_interstitial_listener = new MoPubCustomInterstitialListener( interstitialListener );
		
		GCAdCommon.request_platform_interstitial( CHARTBOOST_SDK_NAME, serverExtras, this );
	}

	@Override
	public void showInterstitial()
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "Showing CustomInterstitialChartboost" );
		
		if ( m_interstitial != null )
		{
			// Before set_platform_interstitial has run, a show only logs an error and MoPub is not
			// notified.
			m_interstitial.show();
		}
		else
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "CustomInterstitialChartboost tried to show when m_interstitial was null!" );
		}
	}

	@Override
	public void onInvalidate()
	{
		if ( m_interstitial != null )
		{
			m_interstitial.invalidate();
		}
	}

	@Override
	public void set_platform_interstitial( PlatformInterstitial interstitial )
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "Initializing CustomInterstitialChartboost with a PlatformInterstitial created by the ad SDK" );
		
		GCMoPubAndroid.set_interstitial_adapter( (GenericInterstitialAdapter)interstitial );
		m_interstitial = interstitial;
		// The delegate is the listener created in loadInterstitial, so that call must come first
		// or the delegate set here is null.
		m_interstitial.set_generic_delegate( m_interstitial_listener );
		m_interstitial.load();
	}
}
