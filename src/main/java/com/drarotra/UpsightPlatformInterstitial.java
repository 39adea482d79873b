/*
 * Wraps one Upsight placement as a platform interstitial: it loads content, shows it in a
 * full-screen activity and reports events to a generic delegate. m_display_on_load decides whether
 * content is shown as soon as contentLoaded fires, and set_display_on_load can turn it on later.
 * If content is already displayable at that point, it is shown right away. m_shown lets show()
 * launch the ad at most once per object. On a load failure or a dismissal, the object removes
 * itself from the GCUpsightAndroid registry by placement tag, so a later request for that
 * placement builds a fresh instance.
 */
package com.drarotra;

import android.os.Bundle;

import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;

public class UpsightPlatformInterstitial implements PlatformInterstitial, GenericInterstitialAdapter, PlacementListener{
	
	private GenericInterstitialDelegate m_generic_delegate;
	private Placement m_placement = null;
	/**
	 * When true, contentLoaded queues show() on the UI thread.
	 */
	private boolean m_display_on_load = false;
	/**
	 * Set when show() launches the full-screen activity and never reset.
	 */
	private boolean m_shown = false;
	
	public UpsightPlatformInterstitial(String app_placement, boolean display_on_load){
		m_placement = new Placement(app_placement);
		m_placement.setListener(this);
		m_display_on_load = display_on_load;
	}
	
	@Override
	public void set_generic_delegate(GenericInterstitialDelegate object){
		m_generic_delegate = object;
	}
	
	@Override
	public void invalidate(){
	}

	@Override
	public void load() {
		// Preloading happens only when the placement is neither loading nor loaded; repeat calls
		// just log a warning.
		if(m_placement.isLoading()){
			Logger.log(Logger.LOG_LEVEL.WARNING, "UpsightPlatformInterstitial tried to load when it was already loading");
		}else if(m_placement.isLoaded()){
			Logger.log(Logger.LOG_LEVEL.WARNING, "UpsightPlatformInterstitial tried to load when it was already loaded");
		}else{
			m_placement.preload(GCUpsightAndroid.get_application_context());
		}
	}

	@Override
	public void show() {
		// Every call after the first successful show returns silently.
		if(m_shown){
			return;
		}
		if(m_placement.isDisplayable()){
			if(m_generic_delegate != null){
				// The delegate is told the ad was shown before the activity is started, not after
				// it appears.
				m_generic_delegate.interstitial_shown(this);
			}
			m_shown = true;
			// The request code lets the result of this full-screen activity be told apart from
			// other activity results.
			NativeUtilities.get_activity().startActivityForResult(
					FullScreen.createIntent(GCUpsightAndroid.get_application_context(), m_placement), 
					GCStartupActivity.UPSIGHT_FULL_SCREEN_REQUEST_CODE);
		}else{
			Logger.log(Logger.LOG_LEVEL.WARNING, "UpsightPlatformInterstitial tried to show, but it was not displayable (not loaded, or no content)");
		}
	}

	@Override
	public boolean has_cached() {
		// Same check as is_displayable(), but it also tolerates a null placement.
		return m_placement != null ? m_placement.isDisplayable() : false;
	}

	@Override
	public void interstitial_on_application_resume() {
	}
	
	public boolean is_displayable(){
		return m_placement.isDisplayable();
	}
	
	public void set_display_on_load(boolean display){
		m_display_on_load = display;
		// Turning display on either shows the ad now, if the content is ready, or leaves it to
		// contentLoaded; turning it off only clears the flag.
		if(display && !m_shown){
			if(is_displayable()){
				NativeUtilities.get_activity().runOnUiThread(new Runnable(){
					public void run() {
						show();
					}
				});
			}
		}
	}

	// PlacementListener Interface Methods

	@Override
	public void contentLoaded(Placement placement) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "Upsight content loaded for placement "+placement.getPlacementTag());
		if(m_generic_delegate != null){
			m_generic_delegate.interstitial_loaded(this);
		}
		// The delegate hears about the load before the show is queued.
		if(m_display_on_load){
			NativeUtilities.get_activity().runOnUiThread(new Runnable(){
				public void run() {
					show();
				}
			});
		}
	}

	/**
	 * Empty; dismissal is reported through on_interstitial_dismissed instead.
	 */
	@Override
	public void contentDismissed(Placement placement, PlayHavenView.DismissType dismissType, Bundle data) {
	}

	@Override
	public void contentFailed(Placement placement, PlayHavenException exception) {
		Logger.log(Logger.LOG_LEVEL.WARNING, "Upsight content failed to load for placement "+placement.getPlacementTag()+" with error "+exception);
		// The delegate and tag are captured now, so the Runnable reports to the delegate that was
		// set when the failure happened.
		final GenericInterstitialDelegate this_generic_delegate = m_generic_delegate;
		final String placement_name = placement.getPlacementTag();
		// On the UI thread, the delegate is told of the failure first, and then the placement is
		// dropped from the registry.
		NativeUtilities.get_activity().runOnUiThread(
		new Runnable() {
			public void run() {
				if(this_generic_delegate != null){
					this_generic_delegate.interstitial_failed_to_load(UpsightPlatformInterstitial.this);
				}
				//Drop the failed interstitial so the placement can be created again
				GCUpsightAndroid.instance().remove_interstitial(placement_name);
			}
		});
	}

	public void on_interstitial_dismissed(String placement_tag) {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "Upsight content dismissed for placement "+placement_tag);
		if(m_generic_delegate != null){
			m_generic_delegate.interstitial_closed(this);
		}
		// This object cannot show again once m_shown is set, so removing it lets the next show or
		// cache request for this tag create a new one.
		GCUpsightAndroid.instance().remove_interstitial(placement_tag);
	}
	
}
