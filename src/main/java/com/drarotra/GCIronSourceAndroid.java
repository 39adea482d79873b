/*
 * Bridges the IronSource ad SDK to a Unity-side object: the game calls public methods on a single
 * shared instance, and the SDK reports back through the banner, interstitial, offerwall and
 * rewarded-video listener callbacks implemented here. Most callbacks log and then send one or two
 * named messages to the object held in s_message_target_object through
 * NativeUtilities.send_message. The payload is either "IronSource_" plus the stored placement
 * alias, or a Gson JSON map for offerwall and reward events. Each request stores its placement
 * alias, and for interstitials its id, in fields that the later callbacks read. Requests that
 * touch views or the SDK's show calls are posted to the activity's UI thread. init must run before
 * show_offerwall or check_offerwall_account do anything.
 */
package com.drarotra;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;

/**
 * One object acts as the listener for all four ad formats, so every callback reads the same
 * per-format alias fields and the single rewarding flag.
 */
public class GCIronSourceAndroid implements
        BannerListener, InterstitialListener, OfferwallListener, RewardedVideoListener {
    // --- Static ---

    private static GCIronSourceAndroid s_instance;

    /**
     * Name of the Unity object that receives every message sent from this class; it stays
     * "DEFAULT" until set_callback_object gets a non-empty name.
     */
    private static String s_message_target_object = "DEFAULT";

    // --- Variables ---

    private boolean                     m_is_iron_source_initialized = false;
    /**
     * The offerwall and rewarded video share this flag, so whichever of init_offerwall or
     * init_rewarded_video runs last decides it for both. When it is false, reward callbacks send
     * only the "earned" tracking message and skip the "granted" messages.
     */
    private boolean                     m_client_side_rewarding_enabled = true;

    /**
     * Each alias is overwritten when a request for its format starts and is read by the later
     * callbacks, so a newer request makes earlier, still-pending callbacks report the newer alias.
     */
    private String                      m_placement_alias_offerwall = "";
    private String                      m_placement_alias_incentivized = "";
    private String                      m_placement_alias_interstitial = "";
    private String                      m_placement_alias_banner = "";

    /**
     * Kept so that onInterstitialAdReady, which has no id argument, can show the placement that
     * the last request_interstitial asked for.
     */
    private String                      m_placement_id_interstitial = "";
    /**
     * Set only when request_interstitial has to start a load; onInterstitialAdReady shows the ad
     * at once when this is false and only reports it loaded when it is true.
     */
    private boolean                     m_cache_next_interstitial = false;

    /**
     * The one live banner view. It is created, replaced and cleared only inside UI-thread
     * runnables, and it is null when no banner exists.
     */
    private IronSourceBannerLayout      m_banner = null;
    /**
     * Remembered so refresh_banner can rebuild the banner in the same place and onBannerAdLoaded
     * can position it once it arrives.
     */
    private AdvertisingUtilities.ViewPosition m_last_banner_position =
            AdvertisingUtilities.ViewPosition.Bottom;

    // --- Methods ---

    public static GCIronSourceAndroid instance() {
        // Created lazily on first use; later calls return the same object, which create_banner
        // also registers as the banner listener through s_instance.
        if (s_instance == null) {
            s_instance = new GCIronSourceAndroid();
        }
        return s_instance;
    }

    public void set_callback_object(String target) {
        // A null or empty name is ignored, so the previous target stays in effect.
        if (target != null && target.length() > 0) {
            s_message_target_object = target;
        }
    }

    private static void fire_unity_event(String method, String placement_alias) {
        // For example, method "banner_loaded_listener" with alias "Main" sends the payload
        // "IronSource_Main".
        NativeUtilities.send_message(s_message_target_object, method, "IronSource_" + placement_alias);
    }

    private static void fire_unity_event_with_json(String method, String json) {
        // The JSON string is sent as the payload unchanged, with no alias prefix.
        NativeUtilities.send_message(s_message_target_object, method, json);
    }

    // --- Initialization ---

    public void enable_sdk_logging() {
        IronSource.setAdaptersDebug(true);
        // Routes the SDK's internal log lines into the project Logger; adapter debug output is
        // switched on first so the adapters also produce lines.
        IronSource.setLogListener(new LogListener() {
            @Override
            public void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel) {
                // Every SDK line goes out at DEBUG level; the logLevel the SDK passes in is not
                // used.
                Logger.log(Logger.LOG_LEVEL.DEBUG, "IronSource-SDK: " + tag.name() + ": " + message);
            }
        });
    }

    public void init(String app_id, String user_id) {
        // The user id is set before IronSource.init, so it is already in place when the SDK
        // initializes with the app id.
        IronSource.setUserId(user_id);
        IronSource.init(NativeUtilities.get_activity(), app_id);
        // This flag guards only the offerwall methods; the other formats do not check it.
        m_is_iron_source_initialized = true;
    }

    public void set_user_id(String user_id) {
        IronSource.setUserId(user_id);
    }

    public void specify_gdpr_consent(boolean does_consent) {
        IronSource.setConsent(does_consent);
    }

    public void init_offerwall(boolean client_side_rewarding_enabled) {
        // Stored for onOfferwallAdCredited, which reads it to decide whether to send the "granted"
        // messages and what to return to the SDK.
        m_client_side_rewarding_enabled = client_side_rewarding_enabled;
        // Client-side callbacks are switched on whatever the argument is; the argument only
        // changes how this class handles credits.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        // Registration is needed before the offerwall callbacks below can arrive.
        IronSource.setOfferwallListener(this);
    }

    // --- Offerwall ---

    public void show_offerwall(String placement_alias) {
        // Before init this does nothing and sends no message, so the caller gets no failure event.
        // The alias is stored before the show call so the opened, closed and failed callbacks
        // report it.
        if (m_is_iron_source_initialized) {
            m_placement_alias_offerwall = placement_alias;
            IronSource.showOfferwall();
        }
    }

    public void check_offerwall_account() {
        if (m_is_iron_source_initialized) {
            // Nothing is returned here; the result comes back later through the SDK callbacks, and
            // a failure arrives at onGetOfferwallCreditsFailed.
            IronSource.getOfferwallCredits();
        }
    }

    @Override
    public void onOfferwallAvailable(boolean is_available) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onOfferwallAvailable: " + String.valueOf(is_available));
    }

    @Override
    public void onOfferwallOpened() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onOfferwallOpened: Offerwall displayed for placement alias: " + m_placement_alias_offerwall);

        // The offerwall uses the incentivized message names, and the JSON that follows sets
        // IS_OFFERWALL to true so Unity can tell the offerwall apart from a rewarded video.
        GCIronSourceAndroid.fire_unity_event("incentivized_displayed_listener", m_placement_alias_offerwall);
        HashMap<String, Object> parameter_map = new HashMap<String, Object>();
        parameter_map.put("GC_PROVIDER_NAME",   "IronSource");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias_offerwall);
        parameter_map.put("IS_OFFERWALL",       true);
        parameter_map.put("ACTION_TYPE",        "Displayed");
        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);
        // Gson serializes the HashMap, so the key order in the JSON is not fixed; readers must
        // look keys up by name.
        GCIronSourceAndroid.fire_unity_event_with_json("track_incentivized_action_listener", json);
        // Only the displayed event is passed to the automation log; the other offerwall callbacks
        // are not.
        GCAdCommon.automation_log_ad_info(
                "IronSource",
                m_placement_alias_offerwall,
                "Displayed",
                "Incentivized");
    }

    @Override
    public void onOfferwallClosed() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onOfferwallClosed: Offerwall dismissed for placement alias: " + m_placement_alias_offerwall);

        // Sends the same tracking JSON as onOfferwallOpened, with ACTION_TYPE set to "Dismissed".
        GCIronSourceAndroid.fire_unity_event("incentivized_dismissed_listener", m_placement_alias_offerwall);
        HashMap<String, Object> parameter_map = new HashMap<String, Object>();
        parameter_map.put("GC_PROVIDER_NAME",   "IronSource");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias_offerwall);
        parameter_map.put("IS_OFFERWALL",       true);
        parameter_map.put("ACTION_TYPE",        "Dismissed");
        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);
        GCIronSourceAndroid.fire_unity_event_with_json("track_incentivized_action_listener", json);
    }

    @Override
    public void onOfferwallShowFailed(IronSourceError error) {
        Logger.log(Logger.LOG_LEVEL.WARNING, "GCIronSourceAndroid: onOfferwallShowFailed: Offerwall failed to display for placement alias: " + m_placement_alias_offerwall + "; error: " + error.getErrorMessage());

        // A failure to show is reported to Unity as a failure to load, under the same message name
        // that load failures use.
        GCIronSourceAndroid.fire_unity_event("incentivized_failed_to_load_listener", m_placement_alias_offerwall);
        HashMap<String, Object> parameter_map = new HashMap<String, Object>();
        parameter_map.put("GC_PROVIDER_NAME",   "IronSource");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias_offerwall);
        parameter_map.put("IS_OFFERWALL",       true);
        parameter_map.put("ACTION_TYPE",        "FailedToLoad");
        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);
        GCIronSourceAndroid.fire_unity_event_with_json("track_incentivized_action_listener", json);
    }

    /**
     * Invoked when the Offerwall Credit call has failed.
     */
    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError error) {
        // This only logs; no message reaches Unity when a credit query fails.
        Logger.log(Logger.LOG_LEVEL.ERROR, "GCIronSourceAndroid: onGetOfferwallCreditsFailed: Error: " + error.getErrorCode() + ", " + error.getErrorMessage());
    }

    @Override
    public boolean onOfferwallAdCredited(int credits, int total_credits, boolean total_credits_flag) {
        // Stays true when credits is zero or negative, so such a call sends nothing and still
        // returns true.
        boolean finished = true;
        // The amount is sent as a string. For example, credits 5 gives "REWARD_AMOUNT":"5"
        // together with the provider, alias and IS_OFFERWALL true.
        if (credits > 0) {
            if (total_credits_flag == true) {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onOfferwallAdCredited: total_credits_flag was set, will not give credit.");
            }
            Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onOfferwallAdCredited: Reward succeeded: credit: " + credits + ", total_credits: " + total_credits);

            HashMap<String, Object> parameter_map = new HashMap<String, Object>();
            parameter_map.put("GC_PROVIDER_NAME",   "IronSource");
            parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias_offerwall);
            parameter_map.put("IS_OFFERWALL",       true);
            parameter_map.put("REWARD_AMOUNT",      String.valueOf(credits));
            Gson gson = new Gson();
            String json = gson.toJson(parameter_map);
            // The "earned" tracking message is sent for any positive credit, before the rewarding
            // flag is checked.
            fire_unity_event_with_json("track_incentivized_reward_earned_listener", json);

            // When rewarding is not done on the client, no "granted" message is sent and false is
            // returned to the SDK instead of true.
            if (!m_client_side_rewarding_enabled) {
                finished = false;
            } else {
                // Both "granted" messages carry the same JSON as the "earned" message sent just
                // before them.
                fire_unity_event_with_json("incentivized_reward_granted_listener", json);
                fire_unity_event_with_json("track_incentivized_reward_granted_listener", json);
            }
        }
        // For example, credits 5 with client rewarding on sends three messages and returns true;
        // with it off, one message and false.
        return finished;
    }

    // --- Incentivized ---

    public void init_rewarded_video(boolean client_side_rewarding_enabled) {
        // Overwrites the rewarding flag that init_offerwall may have set, because both formats
        // share it.
        m_client_side_rewarding_enabled = client_side_rewarding_enabled;
        IronSource.setRewardedVideoListener(this);
    }

    public String get_current_incentivized_placement_alias() {
        return m_placement_alias_incentivized;
    }

    public void request_incentivized(String placement_alias, final String placement_id, final boolean cache) {
        // Stored on the calling thread before the runnable is posted, so the callbacks that follow
        // see this alias.
        m_placement_alias_incentivized = placement_alias;

        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override public void run() {
                // An empty or null id fails at once with both failure messages, without asking the
                // SDK about availability.
                if (TextUtils.isEmpty(placement_id)) {
                    fire_unity_event("incentivized_failed_to_load_listener", m_placement_alias_incentivized);
                    fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias_incentivized);
                    Logger.log(Logger.LOG_LEVEL.WARNING, "GCIronSourceAndroid: request_incentivized: Placement id is empty.");
                } else if (has_cached_incentivized()) {
                    // With cache false a ready video is shown right away; with cache true only the
                    // loaded messages are sent and the video waits for a later request.
                    if (!cache) {
                        show_incentivized(placement_id);
                    } else {
                        fire_unity_event("incentivized_loaded_listener", m_placement_alias_incentivized);
                        fire_unity_event("track_incentivized_loaded_listener", m_placement_alias_incentivized);
                    }
                } else {
                    // No load is started here; a rewarded video only becomes ready through the SDK
                    // itself, which onRewardedVideoAvailabilityChanged reports.
                    fire_unity_event("incentivized_failed_to_load_listener", m_placement_alias_incentivized);
                    fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias_incentivized);
                    Logger.log(Logger.LOG_LEVEL.WARNING, "GCIronSourceAndroid: request_incentivized: No video ready, try again later.");
                }
            }
        });
    }

    private void show_incentivized(final String placement_id) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: show_incentivized: Attempting to show incentivized for placement id: " + placement_id);

        // When called from request_incentivized's runnable this is already on the UI thread, and
        // runOnUiThread then runs the body at once instead of queueing it.
        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (TextUtils.isEmpty(placement_id)) {
                    fire_unity_event("incentivized_failed_to_load_listener", m_placement_alias_incentivized);
                    fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias_incentivized);
                    Logger.log(Logger.LOG_LEVEL.WARNING, "GCIronSourceAndroid: show_incentivized: Placement id is empty.");
                } else if (has_cached_incentivized()) {
                    Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: show_incentivized: Incentivized is ready.");
                    // The SDK is given the placement id, while the later callbacks report the
                    // stored alias instead.
                    IronSource.showRewardedVideo(placement_id);
                } else {
                    Logger.log(Logger.LOG_LEVEL.WARNING, "GCIronSourceAndroid: show_incentivized: Incentivized not loaded.");
                    fire_unity_event("incentivized_failed_to_load_listener", m_placement_alias_incentivized);
                    fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias_incentivized);
                }
            }
        });
    }

    public boolean has_cached_incentivized() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: has_cached_incentivized: Checking for cached incentivized.");

        // The SDK is asked on every call; nothing is cached here, apart from the debug log line
        // written each time.
        return IronSource.isRewardedVideoAvailable();
    }

    private void handle_incentivized_reward_succeeded(String json) {
        // Called only when the reward amount is positive. The "earned" message is always sent, and
        // the two "granted" messages follow only when client-side rewarding is on.
        fire_unity_event_with_json("track_incentivized_reward_earned_listener", json);
        if (m_client_side_rewarding_enabled) {
            fire_unity_event_with_json("incentivized_reward_granted_listener", json);
            fire_unity_event_with_json("track_incentivized_reward_granted_listener", json);
        }
    }

    private void handle_incentivized_reward_failed(String json) {
        // Both failure messages carry the JSON that holds REWARD_FAILED_MESSAGE in place of
        // REWARD_AMOUNT.
        fire_unity_event_with_json("incentivized_reward_failed_to_grant_listener", json);
        fire_unity_event_with_json("track_incentivized_reward_failed_to_grant_listener", json);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onRewardedVideoAdOpened: Incentivized displayed for placement alias: " + m_placement_alias_incentivized);

        // Both messages carry the alias stored by the last request_incentivized.
        GCIronSourceAndroid.fire_unity_event("incentivized_displayed_listener", m_placement_alias_incentivized);
        GCIronSourceAndroid.fire_unity_event("track_incentivized_displayed_listener", m_placement_alias_incentivized);
        GCAdCommon.automation_log_ad_info(
                "IronSource",
                m_placement_alias_incentivized,
                "Displayed",
                "Incentivized");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onRewardedVideoAdClosed: Incentivized dismissed for placement alias: " + m_placement_alias_incentivized);

        GCIronSourceAndroid.fire_unity_event("incentivized_dismissed_listener", m_placement_alias_incentivized);
        GCIronSourceAndroid.fire_unity_event("track_incentivized_dismissed_listener", m_placement_alias_incentivized);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        if (!available) {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onRewardedVideoAvailabilityChanged: Incentivized ad no longer available.");
        } else {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onRewardedVideoAvailabilityChanged: Incentivized loaded for placement alias: " + m_placement_alias_incentivized);

            // These messages use an empty alias, so the payload is just "IronSource_", while the
            // log line and the automation log still use the stored alias.
            GCIronSourceAndroid.fire_unity_event("incentivized_loaded_listener", "");
            GCIronSourceAndroid.fire_unity_event("track_incentivized_loaded_listener", "");
            GCAdCommon.automation_log_ad_info(
                    "IronSource",
                    m_placement_alias_incentivized,
                    "Loaded",
                    "Incentivized");
        }
    }

    @Override
    public void onRewardedVideoAdStarted() {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCIronSourceAndroid: onRewardedVideoAdStarted");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCIronSourceAndroid: onRewardedVideoAdEnded");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The log shows the SDK's placement id, but the JSON below carries the alias stored by
        // request_incentivized.
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onRewardedVideoAdRewarded: Reward succeeded for " + placement.getPlacementId() + ", amount: " + placement.getRewardAmount());

        HashMap<String, Object> parameter_map = new HashMap<String, Object>();
        parameter_map.put("GC_PROVIDER_NAME",   "IronSource");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias_incentivized);
        parameter_map.put("IS_OFFERWALL",       false);

        boolean success = false;

        // Only a positive amount counts as success. For example, amount 10 puts
        // "REWARD_AMOUNT":"10" in the JSON and goes to the success handler, while amount 0 takes
        // the failure branch.
        if (placement.getRewardAmount() > 0) {
            success = true;
            parameter_map.put("REWARD_AMOUNT", String.valueOf(placement.getRewardAmount()));
        } else {
            success = false;
            parameter_map.put("REWARD_FAILED_MESSAGE", "Reward Less Then 0");
        }

        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);
        // The JSON is built once and passed to whichever handler matches the outcome.
        if (success) {
            handle_incentivized_reward_succeeded(json);
        } else {
            handle_incentivized_reward_failed(json);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onRewardedVideoAdShowFailed: Incentivized playback error for placement alias: " + m_placement_alias_incentivized + "; error: " + error.getErrorMessage());

        // A playback failure is reported under the same message names as a load failure.
        GCIronSourceAndroid.fire_unity_event("incentivized_failed_to_load_listener", m_placement_alias_incentivized);
        GCIronSourceAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias_incentivized);
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCIronSourceAndroid: onRewardedVideoAdClicked: Incentivized video was clicked for placement alias: " + placement.getPlacementId());
        // The log uses the clicked placement's id, while the Unity messages use the stored alias.
        GCIronSourceAndroid.fire_unity_event("incentivized_clicked_listener", m_placement_alias_incentivized);
        GCIronSourceAndroid.fire_unity_event("track_incentivized_clicked_listener", m_placement_alias_incentivized);
    }

    // --- Interstitial ---

    public void init_interstitial() {
        // Needed before any interstitial callback below can arrive.
        IronSource.setInterstitialListener(this);
    }

    public String get_current_interstitial_placement_alias() {
        return m_placement_alias_interstitial;
    }

    public void request_interstitial(String placement_alias, final String placement_id, final boolean cache) {
        // Both values are stored before posting, so onInterstitialAdReady can later show this
        // placement even when the load finishes long after this call.
        m_placement_alias_interstitial = placement_alias;
        m_placement_id_interstitial = placement_id;

        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (TextUtils.isEmpty(placement_id)) {
                    fire_unity_event("interstitial_failed_to_load_listener", m_placement_alias_interstitial);
                    fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias_interstitial);
                    Logger.log(Logger.LOG_LEVEL.WARNING, "GCIronSourceAndroid: request_interstitial: Placement id is empty.");
                } else if (has_cached_interstitial()) {
                    // An interstitial already loaded is either shown now (cache false) or only
                    // reported as loaded (cache true); no new load is started.
                    if (!cache) {
                        show_interstitial(m_placement_id_interstitial);
                    } else {
                        fire_unity_event("interstitial_loaded_listener", m_placement_alias_interstitial);
                        fire_unity_event("track_interstitial_loaded_listener", m_placement_alias_interstitial);
                    }
                } else {
                    // The cache choice is remembered before loading, because the result comes back
                    // later in onInterstitialAdReady, which reads it to decide whether to show the
                    // ad.
                    m_cache_next_interstitial = cache;
                    IronSource.loadInterstitial();
                }
            }
        });
    }

    private void show_interstitial(final String placement_id) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: show_interstitial: Attempting to show interstitial for placement id: " + placement_id);

        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (TextUtils.isEmpty(placement_id)) {
                    fire_unity_event("interstitial_failed_to_load_listener", m_placement_alias_interstitial);
                    fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias_interstitial);
                    Logger.log(Logger.LOG_LEVEL.WARNING, "GCIronSourceAndroid: show_interstitial: Placement id is empty.");
                } else if (has_cached_interstitial()) {
                    Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: show_interstitial: Interstitial is ready.");
                    IronSource.showInterstitial(placement_id);
                } else {
                    Logger.log(Logger.LOG_LEVEL.WARNING, "GCIronSourceAndroid: show_interstitial: Interstitial not loaded.");
                    fire_unity_event("interstitial_failed_to_load_listener", m_placement_alias_interstitial);
                    fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias_interstitial);
                }
            }
        });
    }

    public boolean has_cached_interstitial() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: has_cached_interstitial: Checking for cached interstitial.");

        return IronSource.isInterstitialReady();
    }

    @Override
    public void onInterstitialAdReady() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onInterstitialAdReady: Interstitial loaded for placement: " + m_placement_alias_interstitial);

        GCIronSourceAndroid.fire_unity_event("interstitial_loaded_listener", m_placement_alias_interstitial);
        GCIronSourceAndroid.fire_unity_event("track_interstitial_loaded_listener", m_placement_alias_interstitial);

        // Show-after-load: a request made with cache false that had to load ends here with a show
        // of the stored placement id. The flag starts false, so a ready callback that no request
        // set up also leads to a show.
        if (!m_cache_next_interstitial) {
            show_interstitial(m_placement_id_interstitial);
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onInterstitialAdLoadFailed: Interstitial failed to load for placement: " + m_placement_alias_interstitial + " with error: " + ironSourceError.getErrorMessage());

        GCIronSourceAndroid.fire_unity_event("interstitial_failed_to_load_listener", m_placement_alias_interstitial);
        GCIronSourceAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias_interstitial);
    }

    @Override
    public void onInterstitialAdOpened() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onInterstitialAdOpened: Interstitial opened for placement: " + m_placement_alias_interstitial);
    }

    @Override
    public void onInterstitialAdClosed() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onInterstitialAdClosed: Interstitial closed for placement: " + m_placement_alias_interstitial);

        GCIronSourceAndroid.fire_unity_event("interstitial_dismissed_listener", m_placement_alias_interstitial);
        GCIronSourceAndroid.fire_unity_event("track_interstitial_dismissed_listener", m_placement_alias_interstitial);
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onInterstitialAdShowSucceeded: Interstitial shown for placement: " + m_placement_alias_interstitial);

        GCIronSourceAndroid.fire_unity_event("interstitial_displayed_listener", m_placement_alias_interstitial);
        GCIronSourceAndroid.fire_unity_event("track_interstitial_displayed_listener", m_placement_alias_interstitial);
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onInterstitialAdShowFailed: Interstitial failed to show for placement: " + m_placement_alias_interstitial + " with error: " + error.getErrorMessage());

        // A failure to show is reported under the failed-to-load names, the same as a load error.
        GCIronSourceAndroid.fire_unity_event("interstitial_failed_to_load_listener", m_placement_alias_interstitial);
        GCIronSourceAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias_interstitial);
    }

    @Override
    public void onInterstitialAdClicked() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSourceAndroid: onInterstitialAdClicked: Interstitial clicked for placement: " + m_placement_alias_interstitial);

        GCIronSourceAndroid.fire_unity_event("interstitial_clicked_listener", m_placement_alias_interstitial);
        GCIronSourceAndroid.fire_unity_event("track_interstitial_clicked_listener", m_placement_alias_interstitial);
    }

    // --- Banner ---

    public void create_banner(final int banner_position, final String placement_alias) {
        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override public void run() {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSource: create_banner: creating banner with placement: " + placement_alias);

                // Called on the UI thread, so runOnUiThread inside destroy_banner runs at once and
                // the old banner is gone before the new one is made.
                if (m_banner != null) {
                    destroy_banner();
                }

                ISBannerSize banner_size = ISBannerSize.BANNER;
                m_placement_alias_banner = placement_alias;
                // Always requests the standard ISBannerSize.BANNER size; no other size can be
                // chosen here.
                m_banner = IronSource.createBanner(NativeUtilities.get_activity(), banner_size);

                // Until it loads, the new banner sits at index 0 of the window's root view, behind
                // the other children; onBannerAdLoaded later moves it into the shared activity
                // layout.
                FrameLayout banner_parent_layout = (FrameLayout) NativeUtilities.get_activity().getWindow().getDecorView().getRootView();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT);
                banner_parent_layout.addView(m_banner, 0, layoutParams);

                // The banner reports to the shared instance, the same object that receives the
                // other ad callbacks.
                m_banner.setBannerListener(s_instance);
                // Position code 0 means Bottom and any other value means Top; refresh_banner turns
                // the stored position back into 0 or 1.
                m_last_banner_position = (banner_position == 0) ? AdvertisingUtilities.ViewPosition.Bottom : AdvertisingUtilities.ViewPosition.Top;

                // Loading starts only after the listener is set, so onBannerAdLoaded or
                // onBannerAdLoadFailed can reach this object.
                IronSource.loadBanner(m_banner, placement_alias);
            }
        });
    }

    /**
     * The null check happens on the UI thread, after any create_banner posted before it. With no
     * banner then, nothing is destroyed.
     */
    public void destroy_banner() {
        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override public void run() {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSource: destroy_banner: starting to destroy the current banner");

                // The shared layout is reset before the null check, so this step also runs when no
                // banner exists.
                AdvertisingUtilities.reset_activity_layout(m_banner);
                if (m_banner != null) {
                    m_banner.setBannerListener(null);
                    IronSource.destroyBanner(m_banner);
                }
                // Cleared in both branches so the other banner methods and callbacks treat the
                // banner as gone.
                m_banner = null;
            }
        });
    }

    public void show_banner() {
        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override public void run() {
                // Only the visibility of the shared activity layout changes; the banner stays
                // created and loaded.
                AdvertisingUtilities.set_activity_layout_visible(true);
            }
        });
    }

    public void hide_banner() {
        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override public void run() {
                // The banner is hidden, not destroyed, so show_banner can bring it back without a
                // new load.
                AdvertisingUtilities.set_activity_layout_visible(false);
            }
        });
    }

    public void refresh_banner() {
        // This check runs on the calling thread before anything is posted; with no banner, only a
        // debug line is written.
        if (m_banner == null) {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSource: refresh_banner: called without an existing banner to refresh");
            return;
        }

        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override public void run() {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSource: banner_next: trying to force next banner");
                // Both calls run at once because this runnable is already on the UI thread. The
                // banner is rebuilt with the stored position and alias, for example Top becomes
                // code 1.
                destroy_banner();
                create_banner((m_last_banner_position == AdvertisingUtilities.ViewPosition.Bottom)
                                ? 0 : 1,
                        m_placement_alias_banner);
            }
        });
    }

    @Override
    public void onBannerAdLoaded() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSource: onBannerAdLoaded: new banner has loaded");

        fire_unity_event("banner_loaded_listener", m_placement_alias_banner);
        fire_unity_event("track_banner_loaded_listener", m_placement_alias_banner);

        if (m_banner != null) {
            // The banner is first removed from the parent it was given in create_banner, since a
            // view cannot be added to a second parent while it still has one.
            boolean hasParent = m_banner.getParent() != null;
            if (hasParent) {
                ViewParent parent = m_banner.getParent();
                ViewGroup group = (parent instanceof ViewGroup) ? (ViewGroup) parent : null;
                if (group != null) {
                    Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSource: onBannerAdLoaded: Removing IronSource banner from parent group");
                    group.removeView(m_banner);
                } else {
                    // On this path the loaded messages have already gone out, but the banner is
                    // not placed in the activity layout.
                    Logger.log(Logger.LOG_LEVEL.ERROR, "GCIronSource: onBannerAdLoaded: IronSource banner's parent was not a ViewGroup, this should not be possible!");
                    return;
                }
            }

            // The shared layout is obtained in its cleaned form before the banner is added, so the
            // banner is set into a layout the utilities have prepared.
            RelativeLayout activity_layout = AdvertisingUtilities.get_cleaned_activity_layout();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            m_banner.setLayoutParams(params);

            // The layout is attached and positioned by the stored Top or Bottom value before the
            // banner view is added to it.
            AdvertisingUtilities.add_layout_to_unity(activity_layout);
            AdvertisingUtilities.set_layout_position(m_last_banner_position);

            activity_layout.addView(m_banner);

            Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSource: onBannerAdLoaded: Ad added to view");
        }
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError error) {
        Logger.log(Logger.LOG_LEVEL.ERROR, "GCIronSource: onBannerAdLoadFailed: banner failed to load with error: " + error.getErrorMessage());

        // Only messages are sent; the failed banner stays in m_banner until destroy_banner or the
        // next create_banner.
        fire_unity_event("banner_failed_to_load_listener", m_placement_alias_banner);
        fire_unity_event("track_banner_failed_to_load_listener", m_placement_alias_banner);
    }

    @Override
    public void onBannerAdClicked() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSource: onBannerAdClicked: banner clicked");

        // Click messages use the alias stored by the last create_banner.
        fire_unity_event("banner_clicked_listener", m_placement_alias_banner);
        fire_unity_event("track_banner_clicked_listener", m_placement_alias_banner);
    }

    /**
     * This and the next two callbacks only log; no message reaches Unity for them.
     */
    @Override
    public void onBannerAdScreenPresented() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSource: onBannerAdScreenPresented: ad screen presented");
    }

    @Override
    public void onBannerAdScreenDismissed() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSource: onBannerAdScreenDismissed: ad screen dismissed");
    }

    @Override
    public void onBannerAdLeftApplication() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCIronSource: onBannerAdLeftApplication: ad left application");
    }
}
