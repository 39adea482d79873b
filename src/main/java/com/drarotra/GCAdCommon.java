package com.drarotra;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Glue between MoPub custom events and the other bridges. A custom event asks the game for a
 * platform interstitial under a new GUID; the game answers by calling that network's
 * create_platform_interstitial(json), which hands the object back here under the same GUID.
 */
public class GCAdCommon
{
	private static final Map<String, Object> s_owners = new HashMap<String, Object>();

	public static void request_platform_interstitial( String sdk_name, Map<String, String> server_extras, PlatformInterstitialOwner owner )
	{
		String guid = UUID.randomUUID().toString();
		s_owners.put( guid, owner );

		Map<String, String> parameter_map = new HashMap<String, String>();
		if ( server_extras != null )
		{
			parameter_map.putAll( server_extras );
		}
		parameter_map.put( "GC_PROVIDER_NAME", sdk_name );
		parameter_map.put( "GC_GUID", guid );

		Logger.log( Logger.LOG_LEVEL.DEBUG, "GCAdCommon: requesting a " + sdk_name + " platform interstitial under GUID " + guid );
		NativeUtilities.send_message( "request_platform_interstitial_listener", new Gson().toJson( parameter_map ) );
	}

	public static void set_platform_interstitial( String provider_name, String guid, PlatformInterstitial interstitial )
	{
		PlatformInterstitialOwner owner = take_owner( provider_name, guid, PlatformInterstitialOwner.class );
		if ( owner != null )
		{
			owner.set_platform_interstitial( interstitial );
		}
	}

	public static void set_platform_incentivized( String provider_name, String guid, PlatformIncentivized incentivized )
	{
		PlatformIncentivizedOwner owner = take_owner( provider_name, guid, PlatformIncentivizedOwner.class );
		if ( owner != null )
		{
			owner.set_platform_incentivized( incentivized );
		}
	}

	/**
	 * No owner kind in this plug-in waits for a banner, so the banner is only logged.
	 */
	public static void set_platform_banner( String provider_name, String guid, Object banner )
	{
		Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdCommon: no owner waits for the " + provider_name + " banner under GUID " + guid );
	}

	/**
	 * Hands the incentivized to its owner at once; the owner loads it and shows it on load, and is
	 * the adapter that GCMoPubAndroid.unpaused_incentivized resumes.
	 */
	public static void show_platform_incentivized( String provider_name, Map<String, String> data, PlatformIncentivizedOwner owner, PlatformIncentivized incentivized )
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "GCAdCommon: showing a " + provider_name + " platform incentivized" );
		if ( owner instanceof GenericIncentivizedAdapter )
		{
			GCMoPubAndroid.set_incentivized_adapter( (GenericIncentivizedAdapter)owner );
		}
		owner.set_platform_incentivized( incentivized );
	}

	public static void automation_log_ad_info( String provider, String placement_alias, String action, String ad_type )
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "AdInfo: provider=" + provider + " placement=" + placement_alias + " action=" + action + " type=" + ad_type );
	}

	/**
	 * The owner waiting under guid, when it is of the given kind; otherwise an error is logged and
	 * whatever waits there stays.
	 */
	private static <T> T take_owner( String provider_name, String guid, Class<T> kind )
	{
		Object owner = s_owners.get( guid );
		if ( !kind.isInstance( owner ) )
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdCommon: no owner waits for the " + provider_name + " object under GUID " + guid );
			return null;
		}
		s_owners.remove( guid );
		return kind.cast( owner );
	}
}
