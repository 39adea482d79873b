/*
 * Connects MoPub interstitial, incentivized and banner ads to a named message target, and reports
 * each ad event through NativeUtilities.send_message as a listener name tagged "MoPub". Most
 * public calls post their work to the activity's UI thread, where MoPub objects are created,
 * loaded, shown and destroyed. Interstitials are kept per placement id in a static map, while one
 * incentivized ad and one banner live in static fields. When an ad finishes loading, a cache-next
 * flag set at request time decides whether it is shown at once or kept. An ad that is already
 * ready is shown later by calling its loaded callback again. init_incentivized must run before
 * incentivized requests succeed, and init_banner must run before banner_enable creates its view.
 */
package com.drarotra;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.Map;

/**
 * The singleton is the listener for every interstitial placement and for the banner. The
 * incentivized ad gets its own anonymous listener, so these interstitial callbacks never receive
 * its events.
 */
public class GCMoPubAndroid implements MoPubInterstitial.InterstitialAdListener, MoPubView.BannerAdListener
{
    //==============================================
    // VARIABLES
    private static GCMoPubAndroid s_instance;
    private final boolean CORRECT_MOPUB_SDK_VERSION = true;

    /**
     * Stays null until the init_incentivized runnable has run on the UI thread.
     * request_incentivized and show_incentivized check for null and report a failure in that case.
     */
    private static MoPubInterstitial s_incentivized;
    /**
     * Created by banner_enable and set back to null by banner_disable. onBannerLoaded stops early
     * while it is null.
     */
    private static MoPubView s_banner;
    /**
     * Maps a placement id to its ad and cache flag. Entries are added and replaced inside
     * UI-thread runnables. get_placement_info uses it for a reverse lookup by ad identity.
     */
    private static Map<String, MoPubInterstitialPlacementInfo> s_interstitials = new HashMap<>();

    /**
     * Also the key under which init_interstitial stores its placement.
     */
    private static String s_default_app_id_interstitial = "";
    private static String s_app_id_banner = "";
    private static String s_app_id_incentivized = "";
    /**
     * When true, dismissing an incentivized ad starts a cache-only request for the next one.
     */
    private static boolean s_auto_cache_incentivized = true;
    /**
     * True means the next incentivized load is only cached, and false means it is shown as soon as
     * it loads. show_incentivized clears it.
     */
    private static boolean s_cache_next_incentivized = false;

    /**
     * Receives every listener message. It stays "DEFAULT" until set_callback_object is given a
     * non-empty name.
     */
    private static String s_message_target_object = "DEFAULT";

    /**
     * Held until the app resumes. unpaused_interstitial then notifies it once and clears it.
     */
    private static GenericInterstitialAdapter s_active_adapter = null;
    private static GenericIncentivizedAdapter s_active_incentivized_adapter = null;

    /**
     * Chosen by banner_enable and applied by onBannerLoaded when the banner is added to the
     * layout.
     */
    private static AdvertisingUtilities.ViewPosition s_last_view_position = AdvertisingUtilities.ViewPosition.Bottom;
    /**
     * Whether the previous loaded banner was MRAID. A change in either direction makes
     * onBannerLoaded re-add the view with new layout parameters.
     */
    private static boolean s_was_last_banner_mraid = false;

    //==============================================
    // PUBLIC METHODS
    public static GCMoPubAndroid instance()
    {
        // Created on the first call; every later call returns the same object.
        if (s_instance == null)
            s_instance = new GCMoPubAndroid();

        return s_instance;
    }

    public void set_callback_object(String object_name)
    {
        // A null or empty name is ignored, so the previous target stays in place.
        if (object_name != null && object_name.length() > 0)
            s_message_target_object = object_name;
    }

    // Deprecated; only logs a notice.
    public void set_auto_cache_interstitials(boolean cache)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid: auto_cache_interstitial has been deprecated.");
    }

    public void set_auto_cache_incentivized(boolean cache)
    {
        s_auto_cache_incentivized = cache;
    }

    public void init_interstitial(String app_id_interstitial)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initing MoPub Interstitial. " + app_id_interstitial);

        // Stored now and read later inside the runnable, so the placement is keyed by whatever the
        // field holds when the UI thread runs it.
        s_default_app_id_interstitial = app_id_interstitial;

        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub init_interstitial runnable started");
                MoPubInterstitialPlacementInfo placement = new MoPubInterstitialPlacementInfo(s_default_app_id_interstitial);
                // Using the singleton as listener routes this ad's events through
                // get_placement_info and the shared callbacks below.
                placement.get_mopub_interstitial().setInterstitialAdListener(instance());
                // put replaces any placement already stored under this id.
                s_interstitials.put(s_default_app_id_interstitial, placement);
                Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub init_interstitial runnable finished");
            }
        });
    }

    public void init_incentivized(String app_id_incentivized)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initing MoPub Incentivized. " + app_id_incentivized);

        s_app_id_incentivized = app_id_incentivized;

        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub init_incentivized runnable started");
                // A new ad object is built on every call and assigned to s_incentivized at the end
                // of this runnable.
                MoPubInterstitial incentivized = new MoPubInterstitial(NativeUtilities.get_activity(), s_app_id_incentivized);
                incentivized.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener()
                {
                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
                    {
                        Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub incentivized failed to load. ERROR: " + errorCode.toString());
                        NativeUtilities.send_message(s_message_target_object, "incentivized_failed_to_load_listener", "MoPub");
                    }

                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial)
                    {
                        Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub incentivized loaded.");
                        NativeUtilities.send_message(s_message_target_object, "incentivized_loaded_listener", "MoPub");

                        // This flag is set by request_incentivized before the load. For example,
                        // request_incentivized(false) sets it to false, so the load shows the ad;
                        // request_incentivized(true) only sends the loaded message.
                        if (!s_cache_next_incentivized) {
                            show_incentivized();
                        }
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial)
                    {
                        Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub incentivized displayed.");
                        NativeUtilities.send_message(s_message_target_object, "incentivized_displayed_listener", "MoPub");
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial)
                    {
                        Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub incentivized dismissed.");
                        NativeUtilities.send_message(s_message_target_object, "incentivized_dismissed_listener", "MoPub");

                        // With auto-caching on, the next ad is fetched with cache=true right after
                        // dismissal, so it is ready but not shown until requested.
                        if (s_auto_cache_incentivized)
                        {
                            Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub Auto-Caching Incentivized.");
                            request_incentivized(true);
                        }
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial)
                    {
                        Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub incentivized clicked.");
                        NativeUtilities.send_message(s_message_target_object, "incentivized_clicked_listener", "MoPub");
                    }
                });
                s_incentivized = incentivized;
                Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub init_incentivized runnable finished");
            }
        });
    }

    public void init_banner(String app_id_banner)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initing MoPub Banner. " + app_id_banner);

        // Only stored here. banner_enable reads it when it builds the MoPubView, so this must run
        // before that runnable does.
        s_app_id_banner = app_id_banner;
    }

    /**
     * With cache true, the ad is loaded or kept without being shown. With cache false, it is shown
     * once it is ready. Either way the outcome is reported through the shared callbacks.
     */
    public void request_interstitial(final String placement_id, final boolean cache)
    {
        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                MoPubInterstitialPlacementInfo placement = s_interstitials.get(placement_id);
                // An unknown id gets a placement created on demand, so requests work even without
                // init_interstitial.
                if (placement == null)
                {
                    placement = new MoPubInterstitialPlacementInfo(placement_id);
                    placement.get_mopub_interstitial().setInterstitialAdListener(instance());
                    s_interstitials.put(placement_id, placement);
                }
                // Set before the ready check, so both the replayed callback below and a real later
                // load use this request's choice.
                placement.set_placement_cache_next(cache);

                if (has_cached_interstitial(placement_id))
                {
                    if (!cache) {
                        Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub showing a cached interstitial.");
                    }
                    // A ready ad is not loaded again. Its loaded callback is called directly,
                    // which sends the same loaded message and lets the cache flag decide. For
                    // example, cache false leads to onInterstitialLoaded and then
                    // show_interstitial.
                    placement.get_mopub_interstitial().getInterstitialAdListener().onInterstitialLoaded(placement.get_mopub_interstitial());
                }
                else
                {
                    placement.get_mopub_interstitial().load();
                }
            }
        });
    }

    private void show_interstitial(final MoPubInterstitial interstitial)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Attempting to show interstitial. ");

        // The flag is cleared on the calling thread before posting, so a later load of this
        // placement shows unless a new request sets cache again.
        MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
        if (placement != null)
            placement.set_placement_cache_next(false);

        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A null ad is reported to the target as a load failure.
                if (interstitial == null)
                {
                    NativeUtilities.send_message(s_message_target_object, "interstitial_failed_to_load_listener", "MoPub");
                    Logger.log(Logger.LOG_LEVEL.WARNING, "MoPub has not been inited (show_interstitial)");
                }
                else
                {
                    if (interstitial.isReady())
                    {
                        Logger.log(Logger.LOG_LEVEL.DEBUG, "Interstitial is ready. ");
                        interstitial.show();
                    }
                    else
                    {
                        // An ad that is not ready is only logged; no message is sent to the
                        // target.
                        Logger.log(Logger.LOG_LEVEL.WARNING, "MoPub ad not loaded");
                    }
                }
            }
        });
    }

    public boolean has_cached_interstitial(String placement_id)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Checking for Cached Interstitial.");
        MoPubInterstitialPlacementInfo placement = s_interstitials.get(placement_id);
        // Returns false for an unknown id or a placement whose ad is missing. Returns true only
        // when the ad reports that it is ready.
        return (placement != null && placement.get_mopub_interstitial() != null && placement.get_mopub_interstitial().isReady());
    }

    public void stop()
    {
    }

    public void destroy()
    {
        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only the interstitial placements are destroyed. The incentivized ad and the
                // banner are left as they are.
                for (Map.Entry<String, MoPubInterstitialPlacementInfo> placement : s_interstitials.entrySet()) {
                    if (placement.getValue() != null) {
                        placement.getValue().get_mopub_interstitial().destroy();
                    }
                }
                // A fresh map means later requests create new placements from scratch.
                s_interstitials = new HashMap<>();
            }
        });
    }

    public void unpaused_interstitial()
    {
        // Does nothing unless an adapter was registered through set_interstitial_adapter.
        // Otherwise the adapter's resume hook runs once and the adapter is dropped.
        if (s_active_adapter != null)
        {
            s_active_adapter.interstitial_on_application_resume();
            s_active_adapter = null;
        }
    }

    private MoPubInterstitialPlacementInfo get_placement_info(MoPubInterstitial interstitial)
    {
        // A linear scan that compares by reference. It returns null for any ad not stored in the
        // map.
        for (Map.Entry<String, MoPubInterstitialPlacementInfo> placement : s_interstitials.entrySet()) {
            if (placement.getValue().get_mopub_interstitial() == interstitial) {
                return placement.getValue();
            }
        }
        return null;
    }

    // MoPub interstitial callbacks
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
    {
        // The message is sent before the lookup, so failures from unknown ads still reach the
        // target.
        NativeUtilities.send_message(s_message_target_object, "interstitial_failed_to_load_listener", "MoPub");
        MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
        if (placement == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub interstitial failed to load event fired with unknown interstitial placement.");
        } else {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub interstitial failed to load " + placement.get_placement_id() + " ERROR: " + errorCode.toString());
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial)
    {
        NativeUtilities.send_message(s_message_target_object, "interstitial_loaded_listener", "MoPub");
        MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
        if (placement == null) {
            // An unknown ad has no cache flag to check, so it is shown anyway.
            show_interstitial(interstitial);
            Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub interstitial loaded event fired with unknown interstitial placement.");
        } else {
            // A placement requested with cache=true stays loaded and unshown until a later request
            // or show.
            if (!placement.get_cache_next()) {
                show_interstitial(interstitial);
            }
            Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub interstitial loaded " + placement.get_placement_id() + ".");
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial)
    {
        NativeUtilities.send_message(s_message_target_object, "interstitial_displayed_listener", "MoPub");
        MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
        if (placement == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub interstitial displayed event fired with unknown interstitial placement.");
        } else {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub interstitial displayed " + placement.get_placement_id() + ".");
        }
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial)
    {
        NativeUtilities.send_message(s_message_target_object, "interstitial_dismissed_listener", "MoPub");
        MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
        if (placement == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub interstitial dismissed event fired with unknown interstitial placement.");
        } else {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub interstitial dismissed " + placement.get_placement_id() + ".");
        }
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial)
    {
        NativeUtilities.send_message(s_message_target_object, "interstitial_clicked_listener", "MoPub");
        MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
        if (placement == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub interstitial clicked event fired with unknown interstitial placement.");
        } else {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub interstitial clicked " + placement.get_placement_id() + ".");
        }
    }

    // request incentivized
    public void request_incentivized(final boolean cache)
    {
        // Set on the calling thread before posting, so the load callback reads this request's
        // choice even if the load finishes quickly.
        s_cache_next_incentivized = cache;
        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Without init_incentivized there is no ad object, so the request fails at once.
                if (s_incentivized == null)
                {
                    NativeUtilities.send_message(s_message_target_object, "incentivized_failed_to_load_listener", "MoPub");
                    Logger.log(Logger.LOG_LEVEL.WARNING, "MoPub has not been inited (request_incentivized)");
                }
                else
                {
                    if (has_cached_incentivized())
                    {
                        if (!cache) {
                            Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub showing a cached incentivized.");
                        }
                        // A ready ad is not loaded again. Its loaded callback is called again, and
                        // that callback shows the ad only when cache is false.
                        s_incentivized.getInterstitialAdListener().onInterstitialLoaded(s_incentivized);
                    }
                    else
                    {
                        s_incentivized.load();
                    }
                }
            }
        });
    }

    private void show_incentivized()
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Attempting to show incentivized. ");
        // Cleared before showing, so later loads show unless a request sets cache again.
        s_cache_next_incentivized = false;

        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (s_incentivized == null)
                {
                    NativeUtilities.send_message(s_message_target_object, "incentivized_failed_to_load_listener", "MoPub");
                    Logger.log(Logger.LOG_LEVEL.WARNING, "MoPub has not been inited (show_incentivized)");
                }
                else
                {
                    // An ad that is not ready is only logged; no failure message is sent.
                    if (s_incentivized.isReady())
                    {
                        Logger.log(Logger.LOG_LEVEL.DEBUG, "Incentivized is ready. ");
                        s_incentivized.show();
                    }
                    else
                    {
                        Logger.log(Logger.LOG_LEVEL.WARNING, "MoPub incentivized not loaded");
                    }
                }
            }
        });
    }

    public boolean has_cached_incentivized()
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Checking for Cached Incentivized.");
        // False until init_incentivized has run and the ad reports that it is ready.
        return (s_incentivized != null && s_incentivized.isReady());
    }

    public void show_cached_incentivized()
    {
        // Shows whatever incentivized ad is ready. If none is ready, show_incentivized logs a
        // warning.
        show_incentivized();
    }

    public void unpaused_incentivized()
    {
        // Notifies a registered incentivized adapter once on resume, then drops it.
        if (s_active_incentivized_adapter != null)
        {
            s_active_incentivized_adapter.incentivized_on_application_resume();
            s_active_incentivized_adapter = null;
        }
    }

    public void grant_incentivized_reward(String json_data_string)
    {
    }

    public void fail_incentivized_reward(String json_data_string)
    {
    }

    public void banner_enable(final int banner_refresh_frequency, final int banner_position)
    {
        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::banner_enable ");

                // Each call builds a new view that uses the id set by init_banner.
                s_banner = new MoPubView(NativeUtilities.get_activity());
                s_banner.setAdUnitId(s_app_id_banner);
                // A position of 0 selects Bottom, and any other value selects Top. For example, 1
                // gives Top.
                s_last_view_position = (banner_position == 0 ? AdvertisingUtilities.ViewPosition.Bottom : AdvertisingUtilities.ViewPosition.Top);

                // The singleton receives the banner callbacks, so onBannerLoaded places the view
                // in the layout.
                s_banner.setBannerAdListener(s_instance);
                s_banner.loadAd();
                // The frequency is multiplied by 1000; for example, 30 gives 30000.
                s_banner.setTimeout(banner_refresh_frequency * 1000);
            }
        });
    }

    public void banner_disable()
    {
        // Checked inside the runnable, after any banner_enable posted before it.
        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::banner_disable ");

                // The layout is reset before the banner is destroyed.
                AdvertisingUtilities.reset_activity_layout(s_banner);

                if (s_banner != null)
                {
                    // The listener is removed before destroy, so no callbacks from this banner
                    // reach the singleton afterwards.
                    s_banner.setBannerAdListener(null);
                    s_banner.destroy();
                }
                s_banner = null;
            }
        });
    }

    public void banner_show()
    {
        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Changes the visibility of the shared activity layout that holds the banner, not
                // the banner view itself.
                AdvertisingUtilities.set_activity_layout_visible(true);
            }
        });
    }

    public void banner_hide()
    {
        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AdvertisingUtilities.set_activity_layout_visible(false);
            }
        });
    }

    public void banner_next()
    {
        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::banner_next ");

                // Asks for a new ad only when a banner exists; after banner_disable it does
                // nothing.
                if (s_banner != null)
                {
                    s_banner.loadAd();
                }
            }
        });
    }

    @Override
    public void onBannerLoaded(MoPubView banner)
    {
        // The view is added to the layout on the first load, and again when the ad switches
        // between MRAID and non-MRAID. Other loads only send the message, because the view is
        // already in place. The code works from s_banner, not from the banner parameter.
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerLoaded ");

        NativeUtilities.send_message(s_message_target_object, "banner_loaded_listener", "MoPub");

        // A load that arrives after banner_disable sends the message but changes no views.
        if (s_banner == null)
            return;

        boolean was_added = (s_banner.getParent() != null);
        boolean is_mraid = s_banner.hasMraidBanner();
        // XOR marks a change. For example, last false and now true gives true; true and true gives
        // false.
        boolean is_mraid_change = s_was_last_banner_mraid ^ is_mraid;
        s_was_last_banner_mraid = is_mraid;

        if (!was_added || is_mraid_change)
        {
            // An Android view can have only one parent, so the banner is removed from its old
            // group before it is added again below.
            if (was_added)
            {
                ViewParent parent = s_banner.getParent();
                ViewGroup group = (parent instanceof ViewGroup ? (ViewGroup) parent : null);
                if (group == null)
                {
                    Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub banner's parent was not a ViewGroup; this should not be possible!");
                    return;
                }
                Logger.log(Logger.LOG_LEVEL.DEBUG, "Removing MoPub banner from parent group");
                group.removeView(s_banner);
            }

            // Fetches the shared activity layout, which the banner is added to below.
            RelativeLayout activity_layout = AdvertisingUtilities.get_cleaned_activity_layout();

            // Set the layout parameters. If the ad is MRAID, size it from the ad's dimensions; else wrap content.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (is_mraid)
            {
                DisplayMetrics metrics = new DisplayMetrics();
                NativeUtilities.get_activity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // The ad reports its size in dp. For example, a width of 320 at density 2.0 gives
                // 640 px.
                int ad_height = s_banner.getAdHeight();
                int ad_width = s_banner.getAdWidth();

                // Convert dp to px
                params.width = (int) (ad_width * metrics.density);
                params.height = (int) (ad_height * metrics.density);
            }

            s_banner.setLayoutParams(params);

            // The layout is attached and positioned first, then the banner is added to it.
            AdvertisingUtilities.add_layout_to_unity(activity_layout);
            AdvertisingUtilities.set_layout_position(s_last_view_position);

            activity_layout.addView(s_banner);
            Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerLoaded ad added to view ");
        }
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode)
    {
        Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid::onBannerFailed " + errorCode);
        // Failures are only reported; nothing here retries the load.
        NativeUtilities.send_message(s_message_target_object, "banner_failed_to_load_listener", "MoPub");
    }

    @Override
    public void onBannerClicked(MoPubView banner)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerClicked ");
        NativeUtilities.send_message(s_message_target_object, "banner_clicked_listener", "MoPub");
    }

    @Override
    public void onBannerExpanded(MoPubView banner)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerExpanded ");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid::onBannerCollapsed ");
    }

    //==============================================
    // STATIC METHODS
    public static void set_interstitial_adapter(GenericInterstitialAdapter adapter)
    {
        // unpaused_interstitial notifies this adapter when the app resumes.
        s_active_adapter = adapter;
    }

    public static void set_incentivized_adapter(GenericIncentivizedAdapter adapter)
    {
        // unpaused_incentivized notifies this adapter when the app resumes.
        s_active_incentivized_adapter = adapter;
    }
}
