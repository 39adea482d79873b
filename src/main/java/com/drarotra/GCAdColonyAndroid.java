/*
 * A singleton bridge between a host application and AdColony: calls arrive with JSON payloads, and
 * events go back as named messages through NativeUtilities.send_message to a configurable target
 * object. Each payload is parsed with Gson into a string map, and any call missing a required key
 * logs an error and returns. For incentivized ads, the created objects go to GCAdCommon, and the
 * one given back through set_platform_incentivized is stored, loaded and shown as soon as it
 * loads. For interstitials, one InterstitialPlacementInfo per placement ID lives in
 * m_interstitials, and each delegate callback finds its placement by object identity to tag its
 * message with the alias.
 */
package com.drarotra;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jirbo.adcolony.AdColony;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class GCAdColonyAndroid implements PlatformIncentivizedOwner
                    , GenericIncentivizedDelegate
                    , GenericIncentivizedAdapter
                    , GenericInterstitialAdapter
                    , GenericInterstitialDelegate {

    // Singleton instance
    private static GCAdColonyAndroid s_instance = null;

    // Name of the object that receives callback messages
    private static String s_message_target_object = "DEFAULT";

    // Set once AdColony is configured, to avoid double-initializing
    private static boolean s_initialized = false;

    // Incentivized state
    private PlatformIncentivized m_incentivized = null;

    // Interstitial state
    private Map<String, InterstitialPlacementInfo> m_interstitials = new HashMap<>();

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static GCAdColonyAndroid instance() {
        if (s_instance == null) {
            s_instance = new GCAdColonyAndroid();
        }
        return s_instance;
    }

    public static void set_callback_object(final String target_name) {
        // Null or empty names are ignored, so the previous target, initially "DEFAULT", stays in
        // effect.
        if (target_name != null && target_name.length() > 0) {
            s_message_target_object = target_name;
        }
    }

    public void send_message(final String callback, final String arg) {
        // Every event message goes to whatever target is current at send time, so
        // set_callback_object affects all later messages.
        NativeUtilities.send_message(s_message_target_object, callback, arg);
    }

    public static void enable_sdk_logging() {
        // no-op
    }

    public static void init_adcolony(final String app_id, final String[] zones, final String platform) {
        // The check and set of s_initialized both run inside the UI-thread runnable, so repeated
        // calls queued on that thread configure AdColony only once.
        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!s_initialized) {
                    Logger.log(Logger.LOG_LEVEL.VERBOSE, "Initializing GCAdColonyAndroid.");
                    // The platform gets a "store:" prefix, so a platform of "x" becomes "store:x".
                    String store = "store:" + platform;

                    AdColony.configure(NativeUtilities.get_activity(), store, app_id, zones);
                    s_initialized = true;
                } else {
                    Logger.log(Logger.LOG_LEVEL.VERBOSE,
                            "GCAdColonyAndroid was already initialized.");
                }
            }
        });
    }

    public void show_incentivized(final String data) {
        Gson gson = new Gson();
        Type t_data = new TypeToken<Map<String, String>>() {}.getType();
        // The payload must be a JSON object whose values are strings.
        Map<String, String> data_table = gson.fromJson(data, t_data);

        // Error checking
        if (!data_table.containsKey("GC_PROVIDER_NAME")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing provider name.");
            return;
        }
        if (!data_table.containsKey("GC_PLACEMENT_ID")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PLACEMENT_ID.");
            return;
        }

        String provider_name = data_table.get("GC_PROVIDER_NAME");
        String placement_id = data_table.get("GC_PLACEMENT_ID");

        // The whole parsed table goes along with a new AdColonyPlatformIncentivized built from the
        // placement ID.
        GCAdCommon.show_platform_incentivized(provider_name, data_table, this
                , new AdColonyPlatformIncentivized(placement_id));
    }

    public void create_platform_incentivized(final String data) {
        // Parse data payload into a map for clean extraction
        Gson gson = new Gson();
        Type t_data = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> data_table = gson.fromJson(data, t_data);

        // Error checking
        if (!data_table.containsKey("GC_PROVIDER_NAME")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing provider name.");
            return;
        }
        if (!data_table.containsKey("GC_GUID")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GUID.");
            return;
        }
        if (!data_table.containsKey("GC_PLACEMENT_ID")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PLACEMENT_ID.");
            return;
        }

        String provider_name = data_table.get("GC_PROVIDER_NAME");
        String guid = data_table.get("GC_GUID");
        String placement_id = data_table.get("GC_PLACEMENT_ID");

        // Provider name and GUID go with the new object to GCAdCommon; unlike show_incentivized,
        // this call does not pass this class as an owner.
        GCAdCommon.set_platform_incentivized(provider_name, guid
                , new AdColonyPlatformIncentivized(placement_id));
    }

    @Override
    public void set_platform_incentivized(final PlatformIncentivized incentive) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing CustomIncentivizedAdColony "
                + "with a PlatformIncentivized created by the ad SDK");

        // Save this for later
        m_incentivized = incentive;
        // The delegate is attached before load() so the load result reaches the callbacks below;
        // any previously stored object is replaced.
        m_incentivized.set_generic_delegate(this);
        m_incentivized.load();
    }

    public void handle_reward_earned(final String data) {
        // Reward outcomes reach the host through these entry points, with data forwarded
        // unchanged, not through the delegate reward callbacks.
        send_message("incentivized_reward_granted_listener", data);
    }

    public void handle_reward_failed(final String data) {
        send_message("incentivized_reward_failed_to_grant_listener", data);
    }

    // Adapted Incentivized Delegate methods
    @Override
    public void incentivized_loaded(PlatformIncentivized incentivized) {
        send_message("incentivized_loaded_listener", "AdColony");
        // Shows through the stored m_incentivized, not the callback argument, so the ad appears as
        // soon as it loads.
        m_incentivized.show();
    }

    @Override
    public void incentivized_failed_to_load(PlatformIncentivized incentivized) {
        send_message("incentivized_failed_to_load_listener", "AdColony");
    }

    @Override
    public void incentivized_clicked(PlatformIncentivized incentivized) {
        send_message("incentivized_clicked_listener", "AdColony");
    }

    @Override
    public void incentivized_left_application(PlatformIncentivized incentivized) {
    }

    @Override
    public void incentivized_shown(PlatformIncentivized incentivized) {
        send_message("incentivized_displayed_listener", "AdColony");
    }

    @Override
    public void incentivized_closed(PlatformIncentivized incentivized) {
        send_message("incentivized_dismissed_listener", "AdColony");
    }

    @Override
    public void incentivized_reward_earned(PlatformIncentivized incentivized, String bundle) {
        // Rewards are reported through handle_reward_earned().
    }

    @Override
    public void incentivized_reward_failed(PlatformIncentivized incentivized, String bundle) {
        // Reward failures are reported through handle_reward_failed().
    }

    @Override
    public void incentivized_on_application_resume() {
        // Resume is forwarded to AdColony with the current activity; the interstitial resume hook
        // below does nothing.
        AdColony.resume(NativeUtilities.get_activity());
    }


    // INTERSTITIAL HANDLING

    public void request_interstitial(final String data, final boolean cache) {
        // Parse data payload into a map for clean extraction.
        Gson gson = new Gson();
        // Parses the payload into a string map; both the placement ID and the alias are required.
        Type t_data = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> data_table = gson.fromJson(data, t_data);

        // Error checking
        if (!data_table.containsKey("GC_PLACEMENT_ID")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PLACEMENT_ID.");
            return;
        }
        if (!data_table.containsKey("GC_PLACEMENT_ALIAS")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing placement alias.");
            return;
        }

        String placement_id = data_table.get("GC_PLACEMENT_ID");
        String placement_alias = data_table.get("GC_PLACEMENT_ALIAS");

        // If we've already started loading this placement ID, just update the alias and caching
        // mode (these may change from within the application).
        if (m_interstitials.containsKey(placement_id)) {
            // For an existing placement, the same platform interstitial and its delegate are kept,
            // and only the caching flag and alias change.
            m_interstitials.get(placement_id).set_placement_cache_next(cache);
            m_interstitials.get(placement_id).set_placement_alias(placement_alias);
        }
        // The first time we encounter a request for a particular placement ID, we must create
        // a placement object to hold it.
        else {
            // Placements are keyed by placement ID, and this class becomes the delegate only once,
            // when the placement is created.
            m_interstitials.put(placement_id, new AdColonyInterstitialPlacementInfo(placement_alias, placement_id));

            // Save whether this interstitial should be shown immediately or cached when fired.
            m_interstitials.get(placement_id).set_placement_cache_next(cache);

            m_interstitials.get(placement_id).get_platform_interstitial().set_generic_delegate(this);
        }

        // For example, a first request with cache true creates the placement and calls load();
        // interstitial_loaded then sends the loaded message but does not show. A later request
        // with cache false finds has_cached() true and shows at once.
        PlatformInterstitial interstitial = m_interstitials.get(placement_id).get_platform_interstitial();

        // if we already have a cached interstitial, show it if the caller didn't request
        // us to pre-load
        if (interstitial.has_cached()) {
            if (!cache) {
                interstitial.show();
            }
            else {
                // Re-reports the cached ad as loaded; because cache_next was just set true,
                // interstitial_loaded sends the message without showing.
                interstitial_loaded(interstitial);
            }
        } else {
            // begin loading interstitial
            interstitial.load();
        }
    }

    public boolean has_cached_interstitial(final String placement_id) {
        // Unknown placement IDs report false without creating a placement.
        return m_interstitials.containsKey(placement_id)
                ? m_interstitials.get(placement_id).get_platform_interstitial().has_cached()
                : false;
    }

    public void create_platform_interstitial(final String data) {
        Gson gson = new Gson();
        Type t_data = new TypeToken<Map<String, String>>() {}.getType();
        Map<String, String> data_table = gson.fromJson(data, t_data);

        // Error checking
        if (!data_table.containsKey("GC_PROVIDER_NAME")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing provider name.");
            return;
        }
        if (!data_table.containsKey("GC_GUID")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GUID.");
            return;
        }
        if (!data_table.containsKey("GC_PLACEMENT_ID")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PLACEMENT_ID.");
            return;
        }

        String provider_name = data_table.get("GC_PROVIDER_NAME");
        String guid = data_table.get("GC_GUID");
        String placement_id = data_table.get("GC_PLACEMENT_ID");

        // The new object is not put in m_interstitials; only request_interstitial adds entries
        // there.
        GCAdCommon.set_platform_interstitial(provider_name, guid
                , new AdColonyPlatformInterstitial(placement_id));
    }

    /**
     * Does a linear scan comparing by reference; it returns null when no placement holds this
     * object, and each callback then logs an error instead of sending a message.
     */
    private InterstitialPlacementInfo get_placement_info(PlatformInterstitial interstitial) {
        for (Entry<String, InterstitialPlacementInfo> e : m_interstitials.entrySet()) {
            if (e.getValue().get_platform_interstitial() == interstitial) {
                return e.getValue();
            }
        }
        return null;
    }

    // GenericInterstitialDelegate methods
    @Override
    public void interstitial_loaded(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement = get_placement_info(interstitial);

        if (placement != null) {
            // Messages carry the alias, not the ID, so an alias of "main" yields "AdColony_main".
            send_message("interstitial_loaded_listener", "AdColony_" + placement.get_placement_alias());
            // Shows only when the most recent request for this placement asked not to cache.
            if (!placement.get_cache_next()) {
                placement.get_platform_interstitial().show();
            }
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
        }
    }

    @Override
    public void interstitial_failed_to_load(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement = get_placement_info(interstitial);

        if (placement != null) {
            // The failure is reported, but the placement stays in m_interstitials, so a later
            // request for the same ID reuses it.
            send_message("interstitial_failed_to_load_listener", "AdColony_" + placement.get_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
        }
    }

    @Override
    public void interstitial_clicked(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement = get_placement_info(interstitial);

        if (placement != null) {
            send_message("interstitial_clicked_listener", "AdColony_" + placement.get_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
        }
    }

    /**
     * Leaving the application produces no message for interstitials or incentivized ads.
     */
    @Override
    public void interstitial_left_application(PlatformInterstitial interstitial) {
    }

    @Override
    public void interstitial_shown(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement = get_placement_info(interstitial);

        if (placement != null) {
            send_message("interstitial_displayed_listener", "AdColony_" + placement.get_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
        }
    }

    @Override
    public void interstitial_closed(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement = get_placement_info(interstitial);

        if (placement != null) {
            send_message("interstitial_dismissed_listener", "AdColony_" + placement.get_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
        }
    }


    /**
     * Resume does nothing for interstitials; only the incentivized hook forwards it to AdColony.
     */
    @Override
    public void interstitial_on_application_resume() {
    }
}
