/*
 * Wraps one InMobi interstitial ad behind the PlatformInterstitial interface and forwards each SDK
 * listener callback to an optional generic delegate. The constructor creates the IMInterstitial
 * for the current activity and registers this object as its listener. After that, load() starts a
 * request, and the result arrives through onInterstitialLoaded or onInterstitialFailed. show() and
 * has_cached() both depend on the SDK reporting the READY state. Every forwarding callback does
 * nothing when no delegate has been set.
 */
package com.drarotra;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

public class InMobiPlatformInterstitial implements PlatformInterstitial, IMInterstitialListener, GenericInterstitialAdapter{

	private GenericInterstitialDelegate m_generic_delegate = null;
	private IMInterstitial m_interstitial = null;
	
	public InMobiPlatformInterstitial(String app_id_interstitial){
		m_interstitial = new IMInterstitial(NativeUtilities.get_activity(), app_id_interstitial);
		// The listener is registered before any load can start, so every load result reaches the
		// callbacks below.
		m_interstitial.setIMInterstitialListener(this);
	}

	// Generic Interstitial Adapter Interface Methods
	@Override
	public void set_generic_delegate(GenericInterstitialDelegate object){
		this.m_generic_delegate = object;
	}

	// Platform Interstitial Interface Methods
	@Override
	public void load(){
		m_interstitial.loadInterstitial();
	}
	
	@Override
	public void show(){
		// Only a READY ad is shown; in any other state this logs an error and returns, so callers
		// should check has_cached() first.
		if(m_interstitial.getState().equals(IMInterstitial.State.READY)){
			//Interstitial is ready to be shown
			m_interstitial.show();
		}else{
			Logger.log(Logger.LOG_LEVEL.ERROR, "InMobiPlatformInterstitial was shown without being loaded");
		}
	}
	
	@Override
	public boolean has_cached(){
		// Any state other than READY counts as not cached.
		return m_interstitial != null ? m_interstitial.getState().equals(IMInterstitial.State.READY) : false;
	}
	
	/**
	 * Does nothing; the ad instance is kept as it is.
	 */
	@Override
	public void invalidate(){
	}

	// InMobi Interstitial Listener Interface Methods
	@Override
	public void onInterstitialLoaded( IMInterstitial interstitial ){
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onInterstitialLoaded (ad loaded)");
		if(m_generic_delegate != null){
			m_generic_delegate.interstitial_loaded(this);
		}
	}
	
	@Override
	public void onInterstitialFailed( IMInterstitial interstitial, IMErrorCode errorCode ){
		Logger.log(Logger.LOG_LEVEL.WARNING, "InMobiPlatformInterstitial onInterstitialFailed ERROR: "+errorCode);
		if(m_generic_delegate != null){
			m_generic_delegate.interstitial_failed_to_load(this);
		}
	}
	
	@Override
	public void onDismissInterstitialScreen( IMInterstitial interstitial ){
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onDismissInterstitialScreen");
		if(m_generic_delegate != null){
			m_generic_delegate.interstitial_closed(this);
		}
	}
	
	@Override
	public void onLeaveApplication( IMInterstitial interstitial ){
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onLeaveApplication");
		if(m_generic_delegate != null){
			m_generic_delegate.interstitial_left_application(this);
		}
	}
	
	@Override
	public void onShowInterstitialScreen( IMInterstitial interstitial ){
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onShowInterstitialScreen (show)");
		if(m_generic_delegate != null){
			m_generic_delegate.interstitial_shown(this);
		}
	}

	@Override
	public void interstitial_on_application_resume() {
		// A resume is reported to the delegate as a close, even though the SDK sent no dismiss
		// callback.
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial interstitial_on_application_resume; closing ad");
		if(m_generic_delegate != null){
			m_generic_delegate.interstitial_closed(this);
		}
	}

	@Override
	public void onInterstitialInteraction(IMInterstitial interstitial,
			Map<String, String> params) {
		// Any interaction is reported as a click, and the params map is ignored.
		if(m_generic_delegate != null){
			m_generic_delegate.interstitial_clicked(this);
		}
	}
}
