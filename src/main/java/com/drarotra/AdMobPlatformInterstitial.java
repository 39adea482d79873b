/*
 * Wraps a Google Mobile Ads InterstitialAd as a generic interstitial. The constructor sets the ad
 * unit and makes this object the ad's listener, load requests an ad from a shared request builder,
 * and show displays it. Outcomes arrive later through the AdListener overrides, which log loaded,
 * failed, opened, left-application and closed and pass them to the generic delegate when one is
 * set. Test mode adds this device to the builder before any load, so it applies to every later
 * request.
 */
package com.drarotra;

import android.provider.Settings;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobPlatformInterstitial extends AdListener implements PlatformInterstitial, GenericInterstitialAdapter
{
	private InterstitialAd					m_interstitial						= null;
	private GenericInterstitialDelegate		m_generic_interstitial_delegate		= null;
	
	/**
	 * One builder is reused for every load, so test devices added to it carry into each request it
	 * builds.
	 */
	private AdRequest.Builder 				m_adrequest_builder					= new AdRequest.Builder();
	
	public AdMobPlatformInterstitial( final String app_id_interstitial )
	{
		m_interstitial = new InterstitialAd( NativeUtilities.get_activity().getApplicationContext() );
		m_interstitial.setAdUnitId( app_id_interstitial );
		m_interstitial.setAdListener( this );
	}
	
	public AdMobPlatformInterstitial( final String app_id_interstitial, final boolean test_mode )
	{
		m_interstitial = new InterstitialAd( NativeUtilities.get_activity().getApplicationContext() );
		m_interstitial.setAdUnitId( app_id_interstitial );
		m_interstitial.setAdListener( this );
		
		if ( test_mode )
		{
			enable_test_mode();
		}
	}
	
	/**
	 * The test device is identified by the upper-case MD5 hex of the ANDROID_ID. When there is no
	 * ANDROID_ID, the request stays unchanged and only a log line is written.
	 */
	public void enable_test_mode()
	{
		String android_id = Settings.Secure.getString( NativeUtilities.get_activity().getContentResolver(), 
                Settings.Secure.ANDROID_ID);
		
		if ( android_id == null )
		{
			Logger.log( Logger.LOG_LEVEL.DEBUG, "AdMobPlatformInterstitial: Failed to get android_id, which is required for enabling test mode!" );
		}
		else
		{
			String md5_hash = CryptoUtilities.md5_string( android_id ).toUpperCase();
			
			Logger.log( Logger.LOG_LEVEL.DEBUG, String.format( "AdMobPlatformInterstitial: Enabling test mode, android_id: %s, md5 hash: %s", android_id, md5_hash ) );
			
			m_adrequest_builder.addTestDevice( md5_hash );
		}
	}
	
	public boolean is_cached()
	{
		return m_interstitial == null ? false : m_interstitial.isLoaded();
	}
	
	public void load()
	{
		// Returns at once; the result comes later through onAdLoaded or onAdFailedToLoad.
		m_interstitial.loadAd( m_adrequest_builder.build() );
	}
	
	public void show()
	{
		// No readiness check is made here; opened and closed are reported through the listener
		// overrides below.
		m_interstitial.show();
	}

	public boolean has_cached()
	{
		return m_interstitial != null ? m_interstitial.isLoaded() : false;
	}

	public void invalidate()
	{
		
	}

	public void set_generic_delegate( final GenericInterstitialDelegate delegate )
	{
		m_generic_interstitial_delegate = delegate;
	}

	public void interstitial_on_application_resume()
	{
		
	}

	@Override
	public void onAdClosed()
	{
		Logger.log( Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformInterstitial: onAdClosed" );
		
		if ( m_generic_interstitial_delegate != null )
		{
			m_generic_interstitial_delegate.interstitial_closed( this );
		}
	}

	@Override
	public void onAdFailedToLoad( int errorCode )
	{
		// GCAdMobAndroid turns the integer code into readable text, and that text is used only for
		// logging.
		Logger.log( Logger.LOG_LEVEL.DEBUG, "AdMobPlatformInterstitial: onAdFailedToLoad with errorCode: " + GCAdMobAndroid.adrequest_error_code_to_string( errorCode ) );
		
		if ( m_generic_interstitial_delegate != null )
		{
			m_generic_interstitial_delegate.interstitial_failed_to_load( this );
		}
	}

	@Override
	public void onAdLeftApplication()
	{
		Logger.log( Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformInterstitial: onAdLeftApplication" );
		
		if ( m_generic_interstitial_delegate != null )
		{
			m_generic_interstitial_delegate.interstitial_left_application( this );
		}
	}

	@Override
	public void onAdLoaded()
	{
		Logger.log( Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformInterstitial: onAdLoaded" );
		
		if ( m_generic_interstitial_delegate != null )
		{
			m_generic_interstitial_delegate.interstitial_loaded( this );
		}
	}

	@Override
	public void onAdOpened()
	{
		Logger.log( Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformInterstitial: onAdOpened" );
		
		if ( m_generic_interstitial_delegate != null )
		{
			m_generic_interstitial_delegate.interstitial_shown( this );
		}
	}
}
