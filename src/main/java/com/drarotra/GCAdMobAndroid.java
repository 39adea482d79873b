/*
 * Bridges AdMob banners and interstitials to a game engine, which gets every result as a text
 * message sent to a named target object. One shared instance holds the current banner and a map of
 * interstitial placements keyed by placement id. The platform ad objects call back into it through
 * the delegate methods, and each of those forwards the event with NativeUtilities.send_message.
 * Banner work is posted to the activity's UI thread, and banner_enable reads the id that
 * init_banner stored when its runnable runs. Interstitial requests arrive as JSON maps and create
 * or update a placement entry, which is then shown if cached, reported as loaded, or loaded.
 */
package com.drarotra;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as both banner and interstitial delegate, so this one object receives the events of every
 * banner and placement it wires up.
 */
public class GCAdMobAndroid implements GenericBannerDelegate, GenericInterstitialDelegate, GenericInterstitialAdapter
{
    public static final String SDK_NAME = "AdMob";

    /**
     * Created on the first call to instance() and returned by every later call.
     */
    private static GCAdMobAndroid s_instance = null;

    /**
     * Name of the engine-side object that every event message is addressed to; stays "DEFAULT"
     * until set_callback_object gets a non-empty name.
     */
    private String m_message_target_object = "DEFAULT";

    private AdMobPlatformBanner m_banner = null;
    private String m_app_id_banner = "";
    /**
     * Tracks whether the current banner's view is in the activity layout, so banner_loaded adds it
     * only on the first load after each enable; reset whenever the banner is replaced or removed.
     */
    private boolean m_view_added_to_layout = false;

    /**
     * Selects AdSize.SMART_BANNER (the default) or AdSize.BANNER in get_banner_type.
     */
    private boolean m_use_smart_banners = true;

    /**
     * Keyed by placement id, not alias; a later request with the same id reuses the entry and its
     * platform interstitial and only updates the alias and cache flag.
     */
    private Map<String, InterstitialPlacementInfo> m_interstitials = new HashMap<>();
    /**
     * Fallback placement id for requests without GC_PLACEMENT_ID, and the id given to
     * interstitials built by create_platform_interstitial; null until init_interstitial runs.
     */
    private String m_default_app_id_interstitial = null;

    private boolean m_is_test_mode_enabled = false;

    public static GCAdMobAndroid instance()
    {
        if(s_instance == null)
        {
            s_instance = new GCAdMobAndroid();
        }
        return s_instance;
    }

    public void set_callback_object(String target)
    {
        // A null or empty target is ignored, and the previous target stays in effect.
        if(target != null && target.length() > 0)
        {
            m_message_target_object = target;
        }
    }

    /**
     * Maps the four AdRequest error codes to their constant names; any other value falls to the
     * default branch, e.g. 7 gives "Unknown error code 7".
     */
    public static String adrequest_error_code_to_string(int error_code)
    {
        String error_string;

        switch (error_code)
        {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                error_string = "ERROR_CODE_INTERNAL_ERROR";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                error_string = "ERROR_CODE_INVALID_REQUEST";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                error_string = "ERROR_CODE_NETWORK_ERROR";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                error_string = "ERROR_CODE_NO_FILL";
                break;
            default:
                error_string = "Unknown error code " + String.valueOf(error_code);
                break;
        }
        return error_string;
    }

    public void init_banner(String app_id_banner)
    {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Initing AdMob Banner.");
        // Only stores the id; the banner itself is built by banner_enable, which reads this field
        // when its runnable runs.
        m_app_id_banner = app_id_banner;
    }

    public void banner_enable(final int banner_refresh_frequency, final int banner_position)
    {
        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "GCAdMobAndroid::banner_enable ");

                // Enabling again replaces the current banner and invalidates the old one first;
                // unlike banner_disable, this does not take the old view out of the layout.
                if(m_banner != null)
                {
                    m_banner.invalidate();
                }

                // Reset so that the first banner_loaded of the new banner adds its view to the
                // layout.
                m_view_added_to_layout = false;
                // position 0 places the banner at the bottom, anything else at the top
                m_banner = new AdMobPlatformBanner(m_app_id_banner,
                        banner_position == 0 ? AdvertisingUtilities.ViewPosition.Bottom :
                                AdvertisingUtilities.ViewPosition.Top);

                // instance() is this shared object, so load results arrive in banner_loaded and
                // the other banner callbacks below.
                m_banner.set_generic_delegate(instance());
                m_banner.load();
            }
        });
    }

    /**
     * The null check runs on the UI thread, after any banner_enable posted before it. If no banner
     * exists then, nothing happens.
     */
    public void banner_disable()
    {
        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(m_banner != null)
                {
                    Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCAdMobAndroid::banner_disable");

                    // The view leaves the layout before the banner is invalidated and dropped, and
                    // the flag is reset so that a later enable adds the new view again.
                    AdvertisingUtilities.reset_activity_layout(m_banner.get_view());
                    m_banner.invalidate();
                    m_banner = null;
                    m_view_added_to_layout = false;
                }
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
                // Toggles the whole activity layout that holds the banner, not the banner object,
                // which keeps existing and loading while hidden.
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
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMob banner_next");

        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // Reloads the current banner in place; if banner_enable has not run, there is
                // nothing to reload and only an error is logged.
                if (m_banner != null)
                {
                    m_banner.load();
                }
                else
                {
                    Logger.log(Logger.LOG_LEVEL.ERROR, "AdMob banner_next could not load a new ad; m_banner was null");
                }
            }
        });
    }

    /**
     * Parses a flat string-to-string JSON object and registers a new AdMob banner with GCAdCommon
     * under the provider name and GC_GUID; this banner gets no delegate here and is not stored in
     * m_banner.
     */
    public void create_platform_banner(String json)
    {
        Gson gson = new Gson();

        Type providerjson_type = new TypeToken<Map<String, String> >(){}.getType();
        final Map<String,String> value_table = gson.fromJson(json, providerjson_type);

        // A missing key gives null, which is passed on to GCAdCommon unchanged.
        final String provider_name = value_table.get("GC_PROVIDER_NAME");
        final String guid = value_table.get("GC_GUID");

        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Uses the stored banner id and always the bottom position, since this path takes
                // no position argument.
                GCAdCommon.set_platform_banner(provider_name,guid, new AdMobPlatformBanner(m_app_id_banner, AdvertisingUtilities.ViewPosition.Bottom));
            }
        });
    }

    public void use_smart_banners(boolean enable)
    {
        m_use_smart_banners = enable;
    }

    public AdSize get_banner_type()
    {
        return m_use_smart_banners ? AdSize.SMART_BANNER : AdSize.BANNER;
    }

    @Override
    public void banner_loaded(View banner_view)
    {
        // The view is added once per enabled banner, and later loads, such as those from
        // banner_next, only send the message. The layout is cleaned first, then attached, then
        // positioned from the banner's own position.
        if(m_view_added_to_layout == false)
        {
            RelativeLayout activity_layout = AdvertisingUtilities.get_cleaned_activity_layout();

            AdvertisingUtilities.add_layout_to_unity(activity_layout);

            // Adds m_banner's view rather than the banner_view argument, so the added view always
            // comes from the current banner.
            activity_layout.addView(m_banner.get_view());
            AdvertisingUtilities.set_layout_position(m_banner.get_banner_position());

            m_view_added_to_layout = true;
            Logger.log(Logger.LOG_LEVEL.DEBUG, "GCAdMobAndroid::banner_enable ad added to view ");
        }

        // Banner messages carry only the SDK name "AdMob", with no placement alias as interstitial
        // messages have.
        NativeUtilities.send_message(m_message_target_object,"banner_loaded_listener", SDK_NAME);
    }

    @Override
    public void banner_closed()
    {
        NativeUtilities.send_message(m_message_target_object,"banner_closed_listener", SDK_NAME);
    }

    @Override
    public void banner_failed_to_load()
    {
        NativeUtilities.send_message(m_message_target_object,"banner_failed_to_load_listener", SDK_NAME);
    }

    @Override
    public void banner_clicked()
    {
        NativeUtilities.send_message(m_message_target_object,"banner_clicked_listener", SDK_NAME);
    }

    @Override
    public void banner_left_application()
    {
        NativeUtilities.send_message(m_message_target_object,"banner_left_application_listener", SDK_NAME);
    }

    public void init_interstitial(String app_id_interstitial)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initing AdMob interstitial with ID: " + app_id_interstitial);
        // Stores the default placement id only; placement entries are created later by
        // request_interstitial.
        m_default_app_id_interstitial = app_id_interstitial;
    }

    public void create_platform_interstitial(String json)
    {
        Gson gson = new Gson();

        Type providerjson_type = new TypeToken<Map<String, String> >(){}.getType();
        final Map<String,String> value_table = gson.fromJson(json, providerjson_type);

        final String provider_name = value_table.get("GC_PROVIDER_NAME");
        final String guid = value_table.get("GC_GUID");

        // Copied into a final local so that the runnable uses the id set when this method was
        // called, while the test-mode flag is read when the runnable runs.
        final String app_id_interstitial = m_default_app_id_interstitial;

        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AdMobPlatformInterstitial platform_interstitial = new AdMobPlatformInterstitial(app_id_interstitial);
                if(m_is_test_mode_enabled)
                {
                    platform_interstitial.enable_test_mode();
                }
                GCAdCommon.set_platform_interstitial(provider_name, guid, platform_interstitial);
            }
        });
    }

    /**
     * Only placements and interstitials created after this call see the flag; existing entries in
     * m_interstitials were built with the value it had then.
     */
    public void enable_test_mode() { m_is_test_mode_enabled = true; }

    /**
     * Reads GC_PLACEMENT_ALIAS (required) and GC_PLACEMENT_ID (optional). For example,
     * {"GC_PLACEMENT_ALIAS":"menu"} with no id logs an error, keys the entry by
     * m_default_app_id_interstitial, and shows or loads under alias menu. With cache true, the ad
     * is loaded and reported; with false, it is shown once available.
     */
    public void request_interstitial(String json, boolean cache)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Requesting AdMob interstitial, cache: " + String.valueOf(cache));

        Gson gson = new Gson();
        Type providerjson_type = new TypeToken<Map<String, String>>(){}.getType();
        final Map<String, String> value_table = gson.fromJson(json, providerjson_type);

        // Without an alias, no placement is created and no message is sent to the engine.
        if(!value_table.containsKey("GC_PLACEMENT_ALIAS"))
        {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdMobAndroid missing placement alias.");
            return;
        }

        String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");
        // If init_interstitial has not run, this fallback is null, and null becomes the map key.
        String placement_id = m_default_app_id_interstitial;

        if(value_table.containsKey("GC_PLACEMENT_ID"))
        {
            placement_id = value_table.get("GC_PLACEMENT_ID");
        }
        else
        {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdMobAndroid missing placement id, using default id.");
        }

        // An existing entry keeps its platform interstitial and delegate; only the cache flag and
        // alias change, so later messages carry the new alias.
        if(m_interstitials.containsKey(placement_id))
        {
            m_interstitials.get(placement_id).set_placement_cache_next(cache);
            m_interstitials.get(placement_id).set_placement_alias(placement_alias);
        }
        else
        {
            // A new entry takes the current test-mode flag and this adapter as delegate, so its
            // events reach interstitial_loaded and the other callbacks below.
            m_interstitials.put(placement_id, new AdMobInterstitialPlacementInfo(placement_alias, placement_id, m_is_test_mode_enabled));
            m_interstitials.get(placement_id).set_placement_cache_next(cache);
            m_interstitials.get(placement_id).get_platform_interstitial().set_generic_delegate(this);
        }

        PlatformInterstitial interstitial = m_interstitials.get(placement_id).get_platform_interstitial();
        // There are three outcomes. If cached and not caching, the ad shows now. If cached and
        // caching, it is reported through interstitial_loaded, which does not show it because
        // cache_next is true. Otherwise a load starts, and interstitial_loaded shows the ad later
        // unless cache_next was set.
        if(interstitial.has_cached())
        {
            if(!cache)
            {
                interstitial.show();
            }
            else
            {
                interstitial_loaded(interstitial);
            }
        }
        else
        {
            interstitial.load();
        }
    }

    public boolean has_cached_interstitial(String placement_id)
    {
        // An unknown placement id reports false and creates no entry.
        return m_interstitials.containsKey(placement_id) ? m_interstitials.get(placement_id).get_platform_interstitial().has_cached() : false;
    }

    /**
     * Finds the placement that owns an interstitial by scanning every entry and comparing
     * references. It returns null if no entry matches, and each callback below logs that case as
     * an error.
     */
    private InterstitialPlacementInfo get_placement_info(PlatformInterstitial interstitial)
    {
        InterstitialPlacementInfo value = null;

        for(Map.Entry<String, InterstitialPlacementInfo> placement: m_interstitials.entrySet())
        {
            if(placement.getValue().get_platform_interstitial() == interstitial)
            {
                value = placement.getValue();
                break;
            }
        }

        return value;
    }

    public void stop() { }

    public void destroy() { }

    public void unpaused_interstitial() {}

    @Override
    public void interstitial_clicked(PlatformInterstitial interstitial) {}

    @Override
    public void interstitial_closed(PlatformInterstitial interstitial)
    {
        InterstitialPlacementInfo placement = get_placement_info(interstitial);
        if(placement != null)
        {
            // The argument joins SDK name and alias, e.g. alias menu gives "AdMob_menu".
            NativeUtilities.send_message(m_message_target_object, "interstitial_dismissed_listener", SDK_NAME+"_"+placement.get_placement_alias());
        }
        else
        {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdMobAndroid could not find matching PlatformInterstitial.");
        }
    }

    @Override
    public void interstitial_failed_to_load(PlatformInterstitial interstitial)
    {
        InterstitialPlacementInfo placement = get_placement_info(interstitial);
        if(placement != null)
        {
            NativeUtilities.send_message(m_message_target_object, "interstitial_failed_to_load_listener", SDK_NAME+"_"+placement.get_placement_alias());
        }
        else
        {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdMobAndroid could not find matching PlatformInterstitial.");
        }
    }

    @Override
    public void interstitial_loaded(PlatformInterstitial interstitial)
    {
        InterstitialPlacementInfo placement = get_placement_info(interstitial);
        if(placement != null)
        {
            NativeUtilities.send_message(m_message_target_object, "interstitial_loaded_listener", SDK_NAME+"_"+placement.get_placement_alias());

            // Shows the ad right away unless the latest request for this placement asked only to
            // cache.
            if(!placement.get_cache_next())
            {
                placement.get_platform_interstitial().show();
            }
        }
        else
        {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdMobAndroid could not find matching PlatformInterstitial.");
        }
    }

    @Override
    public void interstitial_shown(PlatformInterstitial interstitial)
    {
        InterstitialPlacementInfo placement = get_placement_info(interstitial);
        if(placement != null)
        {
            NativeUtilities.send_message(m_message_target_object, "interstitial_displayed_listener", SDK_NAME+"_"+placement.get_placement_alias());
        }
        else
        {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdMobAndroid could not find matching PlatformInterstitial.");
        }
    }

    @Override
    public void interstitial_left_application(PlatformInterstitial interstitial) {}

    @Override
    public void interstitial_on_application_resume() {}
}
