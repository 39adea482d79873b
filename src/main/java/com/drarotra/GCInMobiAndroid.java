/*
 * Connects a Unity-side caller to the InMobi SDK for banner and interstitial ads, and reports each
 * outcome by sending a named message with the argument "InMobi" to a Unity object. All state is
 * kept in static fields behind one shared instance: the app ids saved by the init methods, the
 * current IMBanner and IMInterstitial, the cache flag and the message target. Work that touches
 * SDK objects or views is posted to the activity's UI thread, so init_interstitial's posted task
 * must run before requests find an interstitial. Interstitial SDK events arrive through the
 * listener methods here, and banner events through a GCInMobiBannerDelegate that is given this
 * instance.
 */
package com.drarotra;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.drarotra.AdvertisingUtilities.ViewPosition;
import com.drarotra.Logger.LOG_LEVEL;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

public class GCInMobiAndroid
	implements IMInterstitialListener, GenericBannerDelegate, GenericInterstitialAdapter
{	
	/**
	 * Creates the instance on first call and returns the same object after that.
	 */
	public static GCInMobiAndroid instance()
	{
		if( s_instance == null )
			s_instance = new GCInMobiAndroid();
		return s_instance;
	}

	public void set_callback_object(String the_object)
	{
		// Null or empty names are ignored, so the target stays "DEFAULT" or the last name
		// accepted.
		if( the_object != null && the_object.length() > 0 )
		{
			s_message_target_object = the_object;
		}
	}
	
	//Banner
	private static GCInMobiBannerDelegate inmobi_banner_delegate()
	{
		// The delegate is built once and given this shared instance, which implements
		// GenericBannerDelegate and so supplies the banner_* callbacks below.
		if(s_banner_delegate == null)
		{
			s_banner_delegate = new GCInMobiBannerDelegate();
			s_banner_delegate.set_generic_delegate(instance());
		}
		return s_banner_delegate;
	}
	
	public static void clear_banner_delegate()
	{
		if( s_banner != null )
		{
			// Detaching the listener stops a banner that is being removed from reporting to the
			// delegate.
			s_banner.setIMBannerListener(null);
		}
	}
	
	public void create_platform_banner(String json)
	{
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Map<String, String>>(){}.getType();
		// The JSON must be a flat object of string values, and a missing key gives null.
		Map<String, String> value_table = gson.fromJson(json, type);

		final String provider_name = value_table.get("GC_PROVIDER_NAME");
		final String guid = value_table.get("GC_GUID");
		
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				// The banner app id is read when this task runs, not when the method was called,
				// and the position is always bottom.
				GCAdCommon.set_platform_banner(provider_name, guid, new InMobiPlatformBanner(GCInMobiAndroid.s_app_id_banner, AdvertisingUtilities.ViewPosition.Bottom));
			}
		});
	}
	
	public void create_platform_interstitial(String json)
	{
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Map<String, String>>(){}.getType();
		Map<String, String> value_table = gson.fromJson(json, type);

		final String provider_name = value_table.get("GC_PROVIDER_NAME");
		final String guid = value_table.get("GC_GUID");
		
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				// As with the banner, the interstitial app id is read when this task runs.
				GCAdCommon.set_platform_interstitial(provider_name, guid, new InMobiPlatformInterstitial(GCInMobiAndroid.s_app_id_interstitial));
			}
		});
	}
	
	// Interstitial
	public void init_interstitial(final String app_id_interstitial)
	{
		// Stored before posting because the UI task reads the static field.
		s_app_id_interstitial = app_id_interstitial;		
		Logger.log(LOG_LEVEL.DEBUG, "Initing InMobi Interstitial. " + app_id_interstitial);
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				InMobi.initialize( NativeUtilities.get_activity(), app_id_interstitial );
		     	// Registering this instance as listener routes load, fail, show and dismiss events
		     	// to the methods below.
		     	s_interstitial = new IMInterstitial(NativeUtilities.get_activity(), s_app_id_interstitial);
		        s_interstitial.setIMInterstitialListener(GCInMobiAndroid.this);        
				Logger.log(LOG_LEVEL.DEBUG, "Initing InMobi Interstitial running. " + s_app_id_interstitial);
			}
		});
	}

	public void init_banner(final String app_id_banner)
	{
		Logger.log(LOG_LEVEL.DEBUG, "Initing InMobi Banner. id: " + app_id_banner);
		s_app_id_banner = app_id_banner;
		// Makes sure the delegate exists before banner_enable attaches it as the banner listener.
		s_banner_delegate = inmobi_banner_delegate();
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				InMobi.initialize( NativeUtilities.get_activity(), app_id_banner );
			}
		});
	}
	
	public void enable_sdk_logging() 
	{
		InMobi.setLogLevel( InMobi.LOG_LEVEL.VERBOSE );
	}

	public void request_interstitial( final boolean cache ) 
	{
		// onInterstitialLoaded reads this flag: false means show the ad as soon as it loads, true
		// means only report that it loaded.
		s_cache_next_interstitial = cache;
		Logger.log(LOG_LEVEL.VERBOSE, "Requesting Interstitial. ");
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				if(s_interstitial == null) {
					/* InMobi not yet inited... */
					NativeUtilities.send_message(s_message_target_object, "interstitial_failed_to_load_listener", "InMobi");
					Logger.log(LOG_LEVEL.WARNING, "GCInMobiAndroid.request_interstitial(): InMobi has not been inited");
				} else {
					// With a ready ad and cache false, it is shown now. With a ready ad and cache
					// true, the loaded message is replayed without fetching again. With no ready
					// ad, a fetch starts and its result comes back through onInterstitialLoaded or
					// onInterstitialFailed.
					if( has_cached_interstitial() )
					{
						if( !cache )
						{
							Logger.log(LOG_LEVEL.VERBOSE, "InMobi showing a cached interstitial.");
							GCInMobiAndroid.this.show_interstitial();
						}
						else
						{
							GCInMobiAndroid.this.onInterstitialLoaded(null);
						}
					}
					else
					{
						s_interstitial.loadInterstitial();
					}
				}
			}
		});
	}

	private void show_interstitial() 
	{
		// Reset so a later onInterstitialLoaded shows its ad unless request_interstitial(true)
		// sets the flag again.
		s_cache_next_interstitial = false;
		// An interstitial in any state other than READY is only logged, and no failure message
		// goes to Unity.
		if (s_interstitial.getState().equals(IMInterstitial.State.READY)) 
		{
			NativeUtilities.get_activity().runOnUiThread(new Runnable() {
				public void run() {
					if (s_interstitial == null) {
						/* InMobi not yet inited... */
						NativeUtilities.send_message(s_message_target_object, "interstitial_failed_to_load_listener", "InMobi");
						Logger.log(LOG_LEVEL.WARNING, "GCInMobiAndroid.show_interstitial(): InMobi has not been inited");
					} else {
						s_interstitial.show();
					}
				}
			});
		} 
		else 
		{
			Logger.log(LOG_LEVEL.WARNING, "InMobi ad not loaded");
		} 
	}
	
	public boolean has_cached_interstitial() 
	{
		Logger.log(LOG_LEVEL.DEBUG, "Checking for Cached Interstitial.");
	    // Before init_interstitial's UI-thread task has run there is no interstitial, so nothing is
	    // cached.
	    return s_interstitial != null && s_interstitial.getState().equals(IMInterstitial.State.READY);
	}
	
	public void show_cached_interstitial() 
	{
    	// Runs on the caller's thread. A failure message is sent only when no interstitial exists;
    	// one that is not ready is just logged.
    	if(s_interstitial == null) {
    		/* InMobi not yet inited... */
			NativeUtilities.send_message(s_message_target_object, "interstitial_failed_to_load_listener", "InMobi");
    		Logger.log(LOG_LEVEL.WARNING, "GCInMobiAndroid.show_cached_interstitial(): InMobi has not been inited");
    	} else {
	    	if(s_interstitial.getState().equals(IMInterstitial.State.READY)) {
	    		this.show_interstitial();
	    	} else {
	    		Logger.log(LOG_LEVEL.WARNING, "InMobi has not cached an interstitial");
	    	}
    	}
	}
	
	public void stop()
	{
	}

	public void destroy() 
	{
	}

	// Interstitial Listener Delegate
	public void onInterstitialLoaded(IMInterstitial ad) 
	{
		// request_interstitial also calls this directly with null to report an ad that is already
		// cached.
		Logger.log(LOG_LEVEL.DEBUG, "InMobi interstitial cached.");
		NativeUtilities.send_message(s_message_target_object, "interstitial_loaded_listener", "InMobi");
		// The loaded message is always sent first, and the ad is shown only when caching was not
		// asked for.
		if( !s_cache_next_interstitial )
		{
			this.show_interstitial();
		}
	}

	public void onInterstitialFailed(IMInterstitial ad, IMErrorCode e) 
	{
		Logger.log(LOG_LEVEL.WARNING, "InMobi interstitial Failed to load. ERROR: " + e);
		// The SDK is not asked to load again, so the caller has to send a new request.
		NativeUtilities.send_message(s_message_target_object, "interstitial_failed_to_load_listener", "InMobi");
	}

	public void onDismissInterstitialScreen(IMInterstitial ad) 
	{
		Logger.log(LOG_LEVEL.DEBUG, "InMobi interstitial dismissed.");
		NativeUtilities.send_message(s_message_target_object, "interstitial_dismissed_listener", "InMobi");
	}

	public void onLeaveApplication(IMInterstitial ad) 
	{
		Logger.log(LOG_LEVEL.DEBUG, "InMobi interstitial leaving application.");
	}

	public void onShowInterstitialScreen(IMInterstitial ad) 
	{
		Logger.log(LOG_LEVEL.DEBUG, "InMobi interstitial displayed.");
		NativeUtilities.send_message(s_message_target_object, "interstitial_displayed_listener", "InMobi");
	}

	public void onInterstitialInteraction(IMInterstitial ad, Map<String, String> param) 
	{
		Logger.log(LOG_LEVEL.DEBUG, "InMobi interstitial clicked.");
	}
	
    public void unpaused_interstitial() 
    {
    }

	@Override
	public void interstitial_on_application_resume()
	{
		// Returning to the app is reported as a dismissal, so Unity gets
		// interstitial_dismissed_listener here as well as from the SDK callback.
		this.onDismissInterstitialScreen(null);
	}
	
	// Banner Delegate
	public void banner_enable(int banner_refresh_frequency, int banner_position)
	{
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				// Each call builds a new IMBanner and puts it on the layout returned by
				// get_cleaned_activity_layout.
				Logger.log(LOG_LEVEL.DEBUG, "GCInMobiAndroid::banner_enable ");

				int banner_size = get_optimal_slot_size( NativeUtilities.get_activity() );
				s_banner = new IMBanner( NativeUtilities.get_activity(), s_app_id_banner, banner_size );

				RelativeLayout activity_layout = AdvertisingUtilities.get_cleaned_activity_layout();
				AdvertisingUtilities.add_layout_to_unity(activity_layout);
				activity_layout.addView( s_banner );
				AdvertisingUtilities.ViewPosition view_pos = ViewPosition.Bottom;
				// Position 0 means bottom; any other value means top.
				if(banner_position == 0)
				{
					view_pos = ViewPosition.Bottom;
				}
				else
				{
					view_pos = ViewPosition.Top;
				}
				AdvertisingUtilities.set_layout_position( view_pos);

				Logger.log(LOG_LEVEL.DEBUG, "GCInMobiAndroid::banner_enable ad added to view ");
				
				// The listener is attached before loadBanner so the first load result reaches the
				// delegate.
				s_banner.setIMBannerListener(s_banner_delegate);
				s_banner.loadBanner();
			}
		});		
	}
	public void banner_disable()
	{
		// The check runs on the UI thread, after any banner_enable posted before it. When no banner
		// exists then, nothing happens.
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				// The check runs on the UI thread, after any banner_enable posted before it. When
				// no banner exists at that point, nothing happens.
				if( s_banner != null )
				{
					Logger.log(LOG_LEVEL.DEBUG, "GCInMobiAndroid::banner_disable ");
					// The listener is detached before the view is removed and the reference
					// dropped.
					GCInMobiAndroid.clear_banner_delegate();
					AdvertisingUtilities.reset_activity_layout( s_banner );
					s_banner = null;
				}
			}
		});		
	}
	
    public void banner_show(  )
    {
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				// Visibility is set on the whole activity layout, not on the banner view alone.
				AdvertisingUtilities.set_activity_layout_visible( true );
		    }
		});		
    }
    
    public void banner_hide(  )
    {
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				AdvertisingUtilities.set_activity_layout_visible( false );
		    }
		});		
    }
	
    public void banner_next( )
    {
    	// Runs on the caller's thread and does nothing when no banner is enabled.
    	if( s_banner != null )
    	{
    		s_banner.loadBanner();
    	}
    }
   
    public static Integer get_optimal_slot_size( Activity ctxt ) {
    	
      	// Pixel sizes come from the default display in its current orientation.
      	WindowManager wm = (WindowManager) ctxt.getSystemService( Context.WINDOW_SERVICE );
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
	
        double density = metrics.density;
        double width = metrics.widthPixels;
        double height = metrics.heightPixels;
      
        // { InMobi slot size, width in dp, height in dp }, largest first
        int slot_sizes[][] = {
            {11, 728, 90},
            {12, 468, 60},
            {15, 320, 50},
        };
        
        Integer slot_size = 15;
        
        // Takes the first, largest slot whose dp size times density fits. At density 2.0 on
        // 1080x1920, 728*2=1456 is wider than 1080, while 468*2=936 and 60*2=120 fit, so 12 is
        // chosen. At density 3.0 the same screen gets 15 (320*3=960), and when nothing fits, 15 is
        // returned anyway.
        for( int i=0; i<slot_sizes.length; ++i )
        {
            if( slot_sizes[i][1]*density <= width && slot_sizes[i][2]*density <= height )
            {
                slot_size = slot_sizes[i][0];
                break;
            }
        }
        
        return slot_size;
    }

	/**
	 * Empty until the matching init method stores an id.
	 */
	private static String s_app_id_interstitial="";
	private static String s_app_id_banner="";
	/**
	 * Written by request_interstitial and show_interstitial and read in onInterstitialLoaded.
	 */
	private static boolean s_cache_next_interstitial = false;

	private static String s_message_target_object="DEFAULT"; // the name of the object in Unity that receives messages
	private static IMBanner s_banner = null;
	private static GCInMobiBannerDelegate s_banner_delegate = null;
	
	/**
	 * Null until the task posted by init_interstitial has run on the UI thread.
	 */
	private static IMInterstitial s_interstitial;
	private static  GCInMobiAndroid s_instance = null;

	@Override
	public void banner_left_application() {
		
	}

	@Override
	public void banner_clicked() {
		NativeUtilities.send_message(s_message_target_object, "banner_clicked_listener", "InMobi");		
	}

	@Override
	public void banner_failed_to_load() {
		NativeUtilities.send_message(s_message_target_object, "banner_failed_to_load_listener", "InMobi");		
	}

	@Override
	public void banner_closed() {
		NativeUtilities.send_message(s_message_target_object, "banner_closed_listener", "InMobi");		
	}

	@Override
	public void banner_loaded( View banner_view ) {
        // A banner load is reported to Unity as banner_displayed_listener; the view argument is
        // not used.
        NativeUtilities.send_message(s_message_target_object, "banner_displayed_listener", "InMobi");
	}

}
