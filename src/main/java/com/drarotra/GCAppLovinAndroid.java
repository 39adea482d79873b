/*
 * Bridges AppLovin rewarded (incentivized) ads to the game engine through messages sent to a
 * static target object. GCAdCommon is given this object as owner together with a new AppLovin
 * platform ad. When it calls set_platform_incentivized, the ad is stored, wired to this delegate
 * and loaded, and the loaded callback shows it straight away. Every event, including reward grant
 * or failure, is forwarded as a message whose argument is either "AppLovin" or a JSON string.
 * init_applovin starts the SDK only on its first call, guarded by a static flag.
 */
package com.drarotra;

import com.applovin.sdk.AppLovinSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GCAppLovinAndroid implements PlatformIncentivizedOwner, GenericIncentivizedDelegate, GenericIncentivizedAdapter
{
    private static GCAppLovinAndroid s_instance;
    /**
     * Static, so the target can be set before any instance exists and applies to every message
     * this class sends; a null or empty name leaves it unchanged.
     */
    private static String s_message_target_object = "DEFAULT";

    private static boolean s_initialized = false;

    /**
     * The ad last handed over through set_platform_incentivized; incentivized_loaded shows this
     * field rather than its argument.
     */
    private PlatformIncentivized m_incentivized = null;

    public static GCAppLovinAndroid instance()
    {
        if (s_instance == null)
        {
            s_instance = new GCAppLovinAndroid();
        }
        return s_instance;
    }

    public static void set_callback_object(String target)
    {
        if(target != null && target.length() > 0)
        {
            s_message_target_object = target;
        }
    }

    /**
     * Single path for every message this class sends, so all of them go to the current target
     * object.
     */
    public void send_message(String message, String parameters)
    {
        NativeUtilities.send_message(s_message_target_object, message, parameters);
    }

    public static void enable_sdk_logging()
    {
    }

    public static void init_applovin()
    {
        // The SDK is initialised with the activity current at the first call; later calls only
        // log.
        if (s_initialized == false)
        {
            Logger.log(Logger.LOG_LEVEL.VERBOSE, "Initializing GCAppLovinAndroid.");
            AppLovinSdk.initializeSdk(NativeUtilities.get_activity());
            s_initialized = true;
        }
        else
        {
            Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCAppLovinAndroid was already initialized.");
        }
    }

    /**
     * Passes the whole parsed table, not just the provider name, to GCAdCommon with this object as
     * owner and a new AppLovin ad; in this class the load itself is started by
     * set_platform_incentivized.
     */
    public void show_incentivized(String json)
    {
        Gson gson = new Gson();
        Type providerjson_type = new TypeToken<Map<String, String>>(){}.getType();
        Map<String, String> value_table = gson.fromJson(json, providerjson_type);

        String provider_name = value_table.get("GC_PROVIDER_NAME");

        GCAdCommon.show_platform_incentivized(provider_name, value_table, this, new AppLovinPlatformIncentivized());
    }

    /**
     * Registers a new AppLovin ad with GCAdCommon under the provider name and GC_GUID, without
     * setting a delegate or loading it.
     */
    public void create_platform_incentivized(String json)
    {
        Gson gson = new Gson();

        Type providerjson_type = new TypeToken<Map<String, String> >(){}.getType();
        Map<String,String> value_table = gson.fromJson(json, providerjson_type);

        String provider_name = value_table.get("GC_PROVIDER_NAME");
        String guid = value_table.get("GC_GUID");

        GCAdCommon.set_platform_incentivized(provider_name, guid, new AppLovinPlatformIncentivized());
    }

    @Override
    public void set_platform_incentivized(PlatformIncentivized incentive)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing CustomIncentivizedAppLovin with a PlatformIncentivized created by the ad SDK");
        m_incentivized = incentive;
        // The delegate is set before load so that the loaded and failed callbacks reach this
        // object.
        m_incentivized.set_generic_delegate(this);
        m_incentivized.load();
    }

    /**
     * Sends a JSON object whose GC_PROVIDER_NAME is "AppLovin" and whose REWARD_FAILED_MESSAGE is
     * fail_type, e.g. "timeout", to the reward-failed listener.
     */
    public void handle_reward_failure(String fail_type)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin reward failed : " + fail_type);
        HashMap<String, String> parameter_map = new HashMap<String, String>();
        parameter_map.put("GC_PROVIDER_NAME", "AppLovin");
        parameter_map.put("REWARD_FAILED_MESSAGE", fail_type);
        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);
        send_message("incentivized_reward_failed_to_grant_listener", json);
    }

    /**
     * The amount goes out as a decimal string inside JSON, e.g. 5 becomes REWARD_AMOUNT "5". It
     * uses the same listener as incentivized_reward_earned, which forwards JSON supplied by the ad
     * instead.
     */
    public void handle_reward_success(int amount)
    {
        String final_amount_string = String.valueOf(amount);
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCAppLovinAndroid reward succeeded reward delta: " + final_amount_string);
        HashMap<String, String> parameter_map = new HashMap<String, String>();
        parameter_map.put("GC_PROVIDER_NAME", "AppLovin");
        parameter_map.put("REWARD_AMOUNT", final_amount_string);
        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);
        send_message("incentivized_reward_granted_listener", json);
    }

    @Override
    public void incentivized_loaded(PlatformIncentivized incentivized)
    {
        send_message("incentivized_loaded_listener", "AppLovin");
        // Each completed load leads straight to showing the stored ad.
        m_incentivized.show();
    }

    @Override
    public void incentivized_failed_to_load(PlatformIncentivized incentivized)
    {
        send_message("incentivized_failed_to_load_listener", "AppLovin");
    }

    @Override
    public void incentivized_clicked(PlatformIncentivized incentivized)
    {
        send_message("incentivized_clicked_listener", "AppLovin");
    }

    @Override
    public void incentivized_left_application(PlatformIncentivized incentivized) { }

    @Override
    public void incentivized_shown(PlatformIncentivized incentivized)
    {
        send_message("incentivized_displayed_listener", "AppLovin");
    }

    @Override
    public void incentivized_closed(PlatformIncentivized incentivized)
    {
        send_message("incentivized_dismissed_listener", "AppLovin");
    }

    @Override
    public void incentivized_reward_earned(PlatformIncentivized incentivized, String json)
    {
        send_message("incentivized_reward_granted_listener", json);
    }

    @Override
    public void incentivized_reward_failed(PlatformIncentivized incentivized, String json)
    {
        send_message("incentivized_reward_failed_to_grant_listener", json);
    }

    @Override
    public void incentivized_on_application_resume() { }
}
