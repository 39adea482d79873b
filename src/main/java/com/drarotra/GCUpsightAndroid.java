package com.drarotra;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.compat.UnityCompat;
import com.playhaven.android.req.OpenRequest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that keeps one UpsightPlatformInterstitial per placement name and forwards their
 * events to the game object named by s_message_target_object.
 */
public class GCUpsightAndroid implements GenericInterstitialDelegate, GenericInterstitialAdapter {

	private static GCUpsightAndroid s_instance = null;
	/**
	 * The instance is created on the first call and reused by every later call.
	 */
	public static GCUpsightAndroid instance(){
		if(s_instance == null) s_instance = new GCUpsightAndroid();
		return s_instance;
	}
	/**
	 * Name of the object that receives send_message events. It stays "DEFAULT" until
	 * set_callback_object gets a non-empty name.
	 */
	private static String s_message_target_object = "DEFAULT";
	private HashMap<String, UpsightPlatformInterstitial> m_interstitials = new HashMap<String, UpsightPlatformInterstitial>();

	public void set_callback_object(String name){
		// Null or empty names are ignored, so the previous target stays in place.
		if(name != null && name.length() > 0) s_message_target_object = name;
	}

	public static Context get_application_context(){
		return NativeUtilities.get_activity().getApplicationContext();
	}

	/**
	 * Prints the full stack trace into a string so it is logged as one error entry.
	 */
	private void exception_handler(PlayHavenException e){
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		Logger.log(Logger.LOG_LEVEL.ERROR, sw.toString());
	}

	/*! init ***************************************************************//**
	 *  \brief Initializes the Upsight SDK.
	 *
	 *  \param secret secret api key
	 *  \param token api token
	 *
	 *
	 *  This performs any necessary steps for the API to work.
	 */
	public void init(String secret, String token){
		Logger.log(Logger.LOG_LEVEL.VERBOSE,"Initing Upsight.");
		Context app_context = get_application_context();
		PlayHaven.setVendorCompat(app_context, new UnityCompat("GCUpsightAndroid"));
		try {
			// Note the argument order: token comes before secret, the reverse of init's
			// parameters.
			PlayHaven.configure(app_context, token, secret);
			// If configure throws, the OpenRequest is skipped. Either failure is only logged, and
			// init returns normally.
			new OpenRequest().send(app_context);
		} catch (PlayHavenException e) {
			exception_handler(e);
		}
	}

	public void enable_sdk_logging(){
		PlayHaven.setLogLevel(Log.VERBOSE);
	}

	/**
	 *  FOR INTERNAL USE ONLY!
	 **/
	public void create_platform_interstitial(String placement_data_json){
		Gson gson = new Gson();
		Type map_type = new TypeToken<Map<String, String>>(){}.getType();
		// Expects a flat JSON object of string values. Any missing key yields null for its field.
		Map<String, String> value_table = gson.fromJson(placement_data_json, map_type);
		final String provider_name = value_table.get("GC_PROVIDER_NAME");
		final String guid 	 	   = value_table.get("GC_GUID");

		final String app_placement = value_table.get("AppPlacementInterstitial");

		// An existing entry for the placement is always replaced. The warning is logged only when
		// that entry was not yet displayable.
		UpsightPlatformInterstitial temp_interstitial = m_interstitials.get(app_placement);
		if(temp_interstitial != null){
			if(!temp_interstitial.is_displayable()){
				Logger.log(Logger.LOG_LEVEL.WARNING, "Tried to create UpsightPlatformInterstitial for MoPub, but the placement was already loading. " +
				"Behavior may be undefined. Placement: " + app_placement);
			}
			m_interstitials.remove(app_placement);
		}

		// Unlike create_interstitial, this entry gets no delegate and is not loaded here. It is
		// only handed to GCAdCommon on the UI thread.
		final UpsightPlatformInterstitial interstitial = new UpsightPlatformInterstitial(app_placement, false);
		m_interstitials.put(app_placement, interstitial);
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				GCAdCommon.set_platform_interstitial(provider_name, guid, interstitial);
			}
		});
	}

	public void cache_interstitial(String app_placement) {
		// Only an absent placement is created and loaded. An existing entry, whether loading or
		// loaded, is left untouched.
		UpsightPlatformInterstitial temp_interstitial = m_interstitials.get(app_placement);
		if(temp_interstitial != null){
			if(!temp_interstitial.is_displayable()){
				Logger.log(Logger.LOG_LEVEL.WARNING, "Upsight interstitial tried to cache when it was already loading. " +
						"Wait for it to finish. Placement: " + app_placement);
			}
		}else{
			create_interstitial(app_placement, true);
		}
	}

	/*! show_interstitial ***************************************************************//**
	 *  \brief Action directive for Upsight Interstitial.
	 *  \param placement_name Name of the interstitial placement
	 *
	 *  Shows the interstitial for placement_name right away if it is displayable,
	 *  otherwise it is shown as soon as it has loaded. If there is no interstitial
	 *  for the placement yet, one is created and loaded.
	 */
	public void show_interstitial(String placement_name) {
		UpsightPlatformInterstitial temp_interstitial = m_interstitials.get(placement_name);
		if(temp_interstitial != null){
			//Use cached
			if(temp_interstitial.is_displayable()){
				//Show now
				NativeUtilities.get_activity().runOnUiThread(new Runnable() {
					public void run() {
						temp_interstitial.show();
					}
				});
			}else{
				//Cache then show
				temp_interstitial.set_display_on_load(true);
			}
		}else{
			//No cache, so create, cache, and display on load
			create_interstitial(placement_name, false);
		}
	}

	/**
	 * cache true loads without showing. cache false shows as soon as content loads. The map entry
	 * is stored before the load is posted, so lookups made right after this call already find it.
	 */
	private void create_interstitial(String placement_name, boolean cache){
		UpsightPlatformInterstitial new_interstitial = new UpsightPlatformInterstitial(placement_name, !cache);
		new_interstitial.set_generic_delegate(this);
		m_interstitials.put(placement_name, new_interstitial);
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			public void run() {
				new_interstitial.load();
			}
		});
	}

	/**
	 * FOR INTERNAL USE ONLY!
	 */
	public UpsightPlatformInterstitial get_interstitial(String placement_name){
		return m_interstitials.get(placement_name);
	}

	/**
	 * FOR INTERNAL USE ONLY!
	 * This should only ever be called by the Upsight Platform Interstitial object when it is no longer needed
	 */
	public void remove_interstitial(String placement_name){
		Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCUpsightAndroid: Removing interstitial with placement "+placement_name);
		m_interstitials.remove(placement_name);
	}

	public boolean has_cached_interstitial(String placement_name){
		UpsightPlatformInterstitial temp_interstitial = m_interstitials.get(placement_name);
		// Returns false both for unknown placements and for placements that are still loading.
		return temp_interstitial == null ? false : temp_interstitial.is_displayable();
	}

	public void stop(){
		//nothing to do
	}

	public void destroy(){
		//nothing to do
	}

	public void unpaused_interstitial(){
		//not used with Upsight
	}

	// GenericInterstitialDelegate Methods

	@Override
	public void interstitial_clicked(PlatformInterstitial interstitial) {
	}

	@Override
	public void interstitial_closed(PlatformInterstitial interstitial) {
		// Every delegate event reports "Upsight" as the source, whichever interstitial raised it.
		NativeUtilities.send_message(
				s_message_target_object,
				"interstitial_dismissed_listener",
				"Upsight"
		);
	}

	@Override
	public void interstitial_failed_to_load(PlatformInterstitial interstitial) {
		NativeUtilities.send_message(
				s_message_target_object,
				"interstitial_failed_to_load_listener",
				"Upsight"
				);
	}

	@Override
	public void interstitial_loaded(PlatformInterstitial interstitial) {
		NativeUtilities.send_message(
				s_message_target_object,
				"interstitial_loaded_listener",
				"Upsight"
				);
	}

	@Override
	public void interstitial_left_application(PlatformInterstitial interstitial) {
	}

	@Override
	public void interstitial_shown(PlatformInterstitial interstitial) {
		NativeUtilities.send_message(
				s_message_target_object,
				"interstitial_displayed_listener",
				"Upsight"
				);
	}

	@Override
	public void interstitial_on_application_resume() {
	}
}
