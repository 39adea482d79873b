/*
 * Bridges Chartboost interstitials and its more-apps page to the game engine, sending each event
 * as a message whose argument is "Chartboost". onCreate starts the SDK, installs one shared
 * GCChartboostDelegate that forwards SDK events back to this adapter, and then calls the SDK's own
 * onCreate. The show and cache calls are posted to the activity's UI thread. They all use the
 * single location name "Default", so there is one interstitial slot. Delegate callbacks land in
 * the interstitial_* methods, which only relay messages.
 */
package com.drarotra;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GCChartboostAndroid implements GenericInterstitialDelegate, GenericInterstitialAdapter
{
    private static GCChartboostAndroid s_instance;
    private static String s_message_target_object = "DEFAULT";
    /**
     * Created by chartboost_delegate on first use and then reused, so the same object given to
     * Chartboost.setDelegate also receives the more-apps registration.
     */
    private static GCChartboostDelegate s_delegate;

    public static GCChartboostAndroid instance()
    {
        if (s_instance == null)
        {
            s_instance = new GCChartboostAndroid();
        }
        return s_instance;
    }

    public void set_callback_object(String target)
    {
        if (target != null && target.length() > 0)
        {
            s_message_target_object = target;
        }
    }

    /**
     * The new delegate is wired to the shared instance(), not to whichever object calls this.
     */
    public static GCChartboostDelegate chartboost_delegate()
    {
        if (s_delegate == null)
        {
            s_delegate = new GCChartboostDelegate();
            s_delegate.set_generic_delegate(instance());
        }
        return s_delegate;
    }

    public void onCreate(String appId, String appSignature)
    {
        Chartboost.startWithAppId(NativeUtilities.get_activity(), appId, appSignature);
        // Both the start call and the lifecycle onCreate use the current activity, and the
        // delegate is installed between them.
        Chartboost.setImpressionsUseActivities(true);
        Chartboost.setDelegate(chartboost_delegate());
        Chartboost.onCreate(NativeUtilities.get_activity());
    }

    /**
     * With cache true, an ad that is already cached is reported as loaded at once, and otherwise
     * caching starts. With cache false, the ad is shown whether or not it is cached, and the check
     * only adds a log line.
     */
    public void request_interstitial(boolean cache)
    {
        if (cache)
        {
            if (has_cached_interstitial())
            {
                // interstitial_loaded ignores its argument, so null here only triggers the loaded
                // message.
                interstitial_loaded(null);
            }
            else
            {
                cache_interstitial();
            }
        }
        else
        {
            if (has_cached_interstitial())
            {
                Logger.log(Logger.LOG_LEVEL.DEBUG, "Chartboost showing a cached interstitial.");
            }
            show_interstitial();
        }
    }

    public void show_interstitial()
    {
        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Chartboost.showInterstitial("Default");
            }
        });
    }

    private void cache_interstitial()
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Caching Interstitial.");

        NativeUtilities.get_activity().runOnUiThread(
        new Runnable()
        {
            @Override
            public void run()
            {
                Chartboost.cacheInterstitial("Default");
            }
        }
        );
    }

    public boolean has_cached_interstitial()
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Checking for Cached Interstitial.");
        // Queried on the calling thread, unlike the show and cache calls, which are posted to the
        // UI thread.
        return Chartboost.hasInterstitial("Default");
    }

    /**
     * Unlike request_interstitial(false), this does not call show when nothing is cached; it warns
     * and sends the failed-to-load message itself.
     */
    public void show_cached_interstitial()
    {
        if (has_cached_interstitial())
        {
            show_interstitial();
        }
        else
        {
            Logger.log(Logger.LOG_LEVEL.WARNING, "Chartboost has not cached an interstitial");
            NativeUtilities.send_message(s_message_target_object, "interstitial_failed_to_load_listener", "Chartboost");
        }
    }

    public void cache_more_apps()
    {
        // Registers this adapter for more-apps events on the shared delegate before every cache or
        // show request.
        chartboost_delegate().set_generic_delegate_more_apps(this);

        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Chartboost.cacheMoreApps("Default");
            }
        }
        );
    }

    public boolean has_cached_more_apps()
    {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Checking for cached More Games interstitial.");

        return Chartboost.hasMoreApps("Default");
    }

    public void show_more_apps()
    {
        chartboost_delegate().set_generic_delegate_more_apps(this);

        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Chartboost.showMoreApps("Default");
            }
        }
        );
    }

    public void back_button_pressed()
    {
        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // Posted to the UI thread like the other SDK calls, so this method returns before
                // the SDK handles the press.
                Chartboost.onBackPressed();
            }
        }
        );
    }

    public void stop()
    {
    }

    public void destroy()
    {
    }

    public void unpaused_interstitial()
    {
    }

    /**
     * Reads the provider name and GC_GUID from a flat JSON object before posting, then on the UI
     * thread registers a new Chartboost platform interstitial with GCAdCommon.
     */
    public void create_platform_interstitial(String json)
    {
        Gson gson = new Gson();

        Type providerjson_type = new TypeToken<Map<String, String> >(){}.getType();
        final Map<String,String> value_table = gson.fromJson(json, providerjson_type);

        final String provider_name = value_table.get("GC_PROVIDER_NAME");
        final String guid = value_table.get("GC_GUID");

        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                GCAdCommon.set_platform_interstitial(provider_name, guid, new ChartboostPlatformInterstitial());
            }
            }
        );
    }

    /**
     * Sets full SDK logging, with the level change posted to the UI thread.
     */
    public void enable_sdk_logging()
    {
        NativeUtilities.get_activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
            }
        });
    }

    /**
     * Each callback ignores its interstitial argument and sends the fixed argument "Chartboost",
     * so the null passed by request_interstitial gives the same message as a real interstitial.
     */
    @Override
    public void interstitial_clicked(PlatformInterstitial interstitial)
    {
        NativeUtilities.send_message(s_message_target_object, "interstitial_clicked_listener", "Chartboost");
    }

    @Override
    public void interstitial_closed(PlatformInterstitial interstitial)
    {
        NativeUtilities.send_message(s_message_target_object, "interstitial_dismissed_listener", "Chartboost");
    }

    @Override
    public void interstitial_failed_to_load(PlatformInterstitial interstitial)
    {
        NativeUtilities.send_message(s_message_target_object, "interstitial_failed_to_load_listener", "Chartboost");
    }

    @Override
    public void interstitial_loaded(PlatformInterstitial interstitial)
    {
        NativeUtilities.send_message(s_message_target_object, "interstitial_loaded_listener", "Chartboost");
    }

    @Override
    public void interstitial_shown(PlatformInterstitial interstitial)
    {
        NativeUtilities.send_message(s_message_target_object, "interstitial_displayed_listener", "Chartboost");
    }

    @Override
    public void interstitial_left_application(PlatformInterstitial interstitial) { }

    @Override
    public void interstitial_on_application_resume() { }
}
