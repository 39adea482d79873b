/*
 * Tests each ad network's interstitial wrapper through its request, cache check, show and dismiss
 * steps, and checks the messages sent to the Unity object named by set_callback_object.
 * take_messages reads the messages and clears them, while messages reads them and keeps them. Each
 * message reads "target method argument", and its argument is the network name, followed by "_"
 * and the alias when the request carries a placement alias. For the mediation tests,
 * request_through_mopub has MoPub serve one of the program's custom events so that MoPub asks the
 * game for a platform interstitial. The test answers with that network's
 * create_platform_interstitial, and take_mopub_messages keeps only the listener names of messages
 * that end in " MoPub".
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.jirbo.adcolony.AdColony;
import com.mopub.mobileads.MoPubInterstitial;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class InterstitialsTest extends PluginTestBase {

  @Test
  public void admob_interstitials_by_placement() {
    // Fixes ANDROID_ID so that the check below can derive the expected test device: the upper-case
    // MD5 of this id.
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07be865");
    GCAdMobAndroid admob = GCAdMobAndroid.instance();
    admob.set_callback_object("Game");
    // Gives the default ad unit, which is used when a request has no GC_PLACEMENT_ID, as the next
    // test shows.
    admob.init_interstitial("admob-default");
    admob.enable_test_mode();

    // True only caches; false shows as soon as the ad loads. The argument "AdMob_level_end" joins
    // the network with the alias.
    admob.request_interstitial("{\"GC_PLACEMENT_ALIAS\":\"level_end\",\"GC_PLACEMENT_ID\":\"admob-1\"}", true);
    assertEquals(Arrays.asList("Game interstitial_loaded_listener AdMob_level_end"), take_messages());
    assertTrue(admob.has_cached_interstitial("admob-1"));
    assertFalse(admob.has_cached_interstitial("admob-unknown"));
    // lastRequest is the request of the latest loadAd, so this proves that enable_test_mode made
    // the request list this device as a test device.
    assertTrue(InterstitialAd.lastRequest.getTestDevices().contains(CryptoUtilities.md5_string("3f2a9c41d07be865").toUpperCase()));

    // The same placement id is reused and reports its newest alias; a cached ad shows at once.
    admob.request_interstitial("{\"GC_PLACEMENT_ALIAS\":\"pause\",\"GC_PLACEMENT_ID\":\"admob-1\"}", false);
    assertEquals(Arrays.asList("Game interstitial_displayed_listener AdMob_pause"), take_messages());
    // Showing uses up the cached ad, so the id no longer counts as cached.
    assertFalse(admob.has_cached_interstitial("admob-1"));
  }

  @Test
  public void admob_shows_on_load_uses_the_default_id_and_drops_a_request_without_alias() {
    GCAdMobAndroid admob = GCAdMobAndroid.instance();
    admob.set_callback_object("Game");
    admob.init_interstitial("admob-default-2");
    // Without GC_PLACEMENT_ALIAS the request sends nothing and caches nothing.
    admob.request_interstitial("{\"GC_PLACEMENT_ID\":\"admob-2\"}", false);
    assertEquals(Arrays.asList(), take_messages());
    assertFalse(admob.has_cached_interstitial("admob-2"));

    // With no placement id, the unit from init_interstitial is used; false shows on load, so
    // "loaded" and then "displayed" arrive for the one request.
    admob.request_interstitial("{\"GC_PLACEMENT_ALIAS\":\"menu\"}", false);
    assertEquals(Arrays.asList("Game interstitial_loaded_listener AdMob_menu",
                               "Game interstitial_displayed_listener AdMob_menu"), messages());
  }

  @Test
  public void adcolony_interstitials_by_placement() {
    // AdColony's callback object is set on the class, before the instance is fetched.
    GCAdColonyAndroid.set_callback_object("Game");
    // Sets up zone-a, zone-b and zone-reward, so zone-a can load here and zone-x below cannot.
    init_adcolony();
    GCAdColonyAndroid adcolony = GCAdColonyAndroid.instance();

    adcolony.request_interstitial("{\"GC_PLACEMENT_ID\":\"zone-a\",\"GC_PLACEMENT_ALIAS\":\"menu\"}", true);
    assertEquals(Arrays.asList("Game interstitial_loaded_listener AdColony_menu"), take_messages());
    assertTrue(adcolony.has_cached_interstitial("zone-a"));

    adcolony.request_interstitial("{\"GC_PLACEMENT_ID\":\"zone-a\",\"GC_PLACEMENT_ALIAS\":\"level_end\"}", false);
    assertEquals(Arrays.asList("Game interstitial_displayed_listener AdColony_level_end"), take_messages());
    // Ends the video that is showing; the dismissal carries the latest alias for zone-a,
    // "level_end", not "menu".
    AdColony.endPlayback(true, false, 0);
    assertEquals(Arrays.asList("Game interstitial_dismissed_listener AdColony_level_end"), take_messages());

    // A zone that AdColony was not set up for fails; a request without an alias is dropped.
    adcolony.request_interstitial("{\"GC_PLACEMENT_ID\":\"zone-x\",\"GC_PLACEMENT_ALIAS\":\"shop\"}", true);
    assertEquals(Arrays.asList("Game interstitial_failed_to_load_listener AdColony_shop"), take_messages());
    // A show without a ready ad only fails.
    Map<String, InterstitialPlacementInfo> placements = ReflectionHelpers.getField(adcolony, "m_interstitials");
    // Showing a placement with no ad reports the load failure again under its alias, "shop", and
    // never reports displayed.
    placements.get("zone-x").get_platform_interstitial().show();
    assertEquals(Arrays.asList("Game interstitial_failed_to_load_listener AdColony_shop"), take_messages());
    // zone-reward is set up, but with no alias the request is dropped before anything loads.
    adcolony.request_interstitial("{\"GC_PLACEMENT_ID\":\"zone-reward\"}", true);
    assertEquals(Arrays.asList(), messages());
    assertFalse(adcolony.has_cached_interstitial("zone-reward"));
  }

  @Test
  public void chartboost_interstitials_and_more_apps() {
    GCChartboostAndroid chartboost = GCChartboostAndroid.instance();
    chartboost.set_callback_object("Game");
    chartboost.onCreate("chartboost-app", "chartboost-signature");
    chartboost.enable_sdk_logging();

    // Showing with nothing cached fails; Chartboost messages carry only "Chartboost", with no
    // alias.
    chartboost.show_cached_interstitial();
    assertEquals(Arrays.asList("Game interstitial_failed_to_load_listener Chartboost"), take_messages());
    chartboost.request_interstitial(true);
    assertEquals(Arrays.asList("Game interstitial_loaded_listener Chartboost"), take_messages());
    assertTrue(chartboost.has_cached_interstitial());
    chartboost.show_cached_interstitial();
    assertEquals(Arrays.asList("Game interstitial_displayed_listener Chartboost"), take_messages());
    // The back button closes the impression that is showing, and that is reported as dismissed.
    chartboost.back_button_pressed();
    assertEquals(Arrays.asList("Game interstitial_dismissed_listener Chartboost"), take_messages());

    // Caching more-apps is reported with the interstitial listeners: the check below expects
    // "loaded" from this cache and "displayed" from the show.
    chartboost.cache_more_apps();
    assertTrue(chartboost.has_cached_more_apps());
    chartboost.show_more_apps();
    assertEquals(Arrays.asList("Game interstitial_loaded_listener Chartboost",
                               "Game interstitial_displayed_listener Chartboost"), messages());
  }

  @Test
  public void inmobi_interstitial() {
    // Clears the static s_interstitial so the first request runs with no interstitial made, which
    // is the case that must fail.
    ReflectionHelpers.setStaticField(GCInMobiAndroid.class, "s_interstitial", null);
    GCInMobiAndroid inmobi = GCInMobiAndroid.instance();
    inmobi.set_callback_object("Game");
    // Before init_interstitial gives an app id, a request fails and nothing is cached.
    inmobi.request_interstitial(true);
    assertEquals(Arrays.asList("Game interstitial_failed_to_load_listener InMobi"), take_messages());
    assertFalse(inmobi.has_cached_interstitial());

    inmobi.init_interstitial("inmobi-app");
    inmobi.request_interstitial(true);
    assertEquals(Arrays.asList("Game interstitial_loaded_listener InMobi"), take_messages());
    assertTrue(inmobi.has_cached_interstitial());
    inmobi.show_cached_interstitial();
    assertEquals(Arrays.asList("Game interstitial_displayed_listener InMobi"), take_messages());
    // Returning to the app is what reports the shown interstitial as dismissed.
    inmobi.interstitial_on_application_resume();
    assertEquals(Arrays.asList("Game interstitial_dismissed_listener InMobi"), take_messages());

    // False loads and then shows, so both messages arrive in that order.
    inmobi.request_interstitial(false);
    assertEquals(Arrays.asList("Game interstitial_loaded_listener InMobi",
                               "Game interstitial_displayed_listener InMobi"), messages());
  }

  @Test
  public void ironsource_interstitial() {
    GCIronSourceAndroid iron = GCIronSourceAndroid.instance();
    iron.set_callback_object("Game");
    iron.init("iron-app", "user-1");
    iron.init_interstitial();

    // An empty placement fails. Each IronSource event is sent twice, the second time with a
    // "track_" prefix, both with the alias.
    iron.request_interstitial("menu", "", true);
    assertEquals(Arrays.asList("Game interstitial_failed_to_load_listener IronSource_menu",
                               "Game track_interstitial_failed_to_load_listener IronSource_menu"), take_messages());
    iron.request_interstitial("menu", "placement-1", true);
    assertEquals(Arrays.asList("Game interstitial_loaded_listener IronSource_menu",
                               "Game track_interstitial_loaded_listener IronSource_menu"), take_messages());
    assertTrue(iron.has_cached_interstitial());
    // The ad cached for "menu" is shown under the newer alias "pause".
    iron.request_interstitial("pause", "placement-1", false);
    assertEquals(Arrays.asList("Game interstitial_displayed_listener IronSource_pause",
                               "Game track_interstitial_displayed_listener IronSource_pause"), messages());
  }

  @Test
  public void mopub_interstitials_by_placement() {
    GCMoPubAndroid mopub = GCMoPubAndroid.instance();
    mopub.set_callback_object("Game");
    mopub.init_interstitial("mopub-1");
    mopub.request_interstitial("mopub-1", true);
    assertEquals(Arrays.asList("Game interstitial_loaded_listener MoPub"), take_messages());
    assertTrue(mopub.has_cached_interstitial("mopub-1"));

    // Even when the unit is already cached, a showing request reports "loaded" again before
    // "displayed".
    mopub.request_interstitial("mopub-1", false);
    assertEquals(Arrays.asList("Game interstitial_loaded_listener MoPub",
                               "Game interstitial_displayed_listener MoPub"), take_messages());

    // An empty ad unit fails; MoPub messages name only the network.
    mopub.request_interstitial("", true);
    assertEquals(Arrays.asList("Game interstitial_failed_to_load_listener MoPub"), take_messages());
    mopub.request_interstitial("mopub-2", true);
    // destroy drops the request for mopub-2; messages() only runs the posted callbacks, and their
    // messages are not checked.
    mopub.destroy();
    messages();
    assertFalse(mopub.has_cached_interstitial("mopub-2"));
  }

  @Test
  public void upsight_interstitials() {
    GCUpsightAndroid upsight = GCUpsightAndroid.instance();
    upsight.set_callback_object("Game");
    upsight.init("secret", "token");
    upsight.enable_sdk_logging();

    // Upsight caches and shows by placement name.
    upsight.cache_interstitial("shop");
    assertEquals(Arrays.asList("Game interstitial_loaded_listener Upsight"), take_messages());
    assertTrue(upsight.has_cached_interstitial("shop"));
    upsight.show_interstitial("shop");
    assertEquals(Arrays.asList("Game interstitial_displayed_listener Upsight"), take_messages());
    // The test expects showing to start an activity for result with this request code.
    assertEquals(9665236, shadowOf(activity).getNextStartedActivityForResult().requestCode);

    // A failed load drops the placement so that it can be made again.
    upsight.cache_interstitial("");
    assertEquals(Arrays.asList("Game interstitial_failed_to_load_listener Upsight"), messages());
    assertNull(upsight.get_interstitial(""));
  }

  /**
   * MoPub's ad server serves the custom event to the ad unit, which the game requests; returns the
   * request for a platform interstitial that reaches the game.
   */
  private static String request_through_mopub(String custom_event, Map<String, String> server_extras, String unit) {
    GCMoPubAndroid.instance().set_callback_object("Game");
    // Clearing first makes MoPub's request the first message, which is read at index 0 below.
    UnityPlayer.sentMessages.clear();
    // MoPub will serve this class of the program's package, with these server extras, to the next
    // request.
    MoPubInterstitial.serveCustomEvent("com.drarotra." + custom_event, server_extras);
    GCMoPubAndroid.instance().request_interstitial(unit, false);
    // Runs the main looper so that posted messages reach sentMessages.
    messages();
    // Stops serving the custom event, so later MoPub requests in the same test are not routed
    // through it.
    MoPubInterstitial.serveCustomEvent(null, null);
    String[] request = UnityPlayer.sentMessages.get(0);
    assertEquals("request_platform_interstitial_listener", request[1]);
    UnityPlayer.sentMessages.clear();
    // Index 2 is the message argument: the JSON request that the game must answer.
    return request[2];
  }

  /** The messages that MoPub's events sent to the game. */
  private static List<String> take_mopub_messages() {
    List<String> list = new ArrayList<>();
    for (String message : take_messages()) {
      // Index 1 is the listener name, the second word of "target method argument".
      if (message.endsWith(" MoPub")) list.add(message.split(" ")[1]);
    }
    return list;
  }

  @Test
  public void mopub_mediation_through_the_other_networks() {
    init_adcolony();
    String request = request_through_mopub("CustomInterstitialAdColony", Map.of("GC_PLACEMENT_ID", "zone-b"), "mopub-adcolony");
    // The request names its network in GC_PROVIDER_NAME and copies GC_PLACEMENT_ID from the server
    // extras, "zone-b" here.
    Map<String, String> json = new Gson().fromJson(request, Map.class);
    assertEquals("AdColony", json.get("GC_PROVIDER_NAME"));
    assertEquals("zone-b", json.get("GC_PLACEMENT_ID"));
    // The game answers by calling the network's create_platform_interstitial with that JSON.
    GCAdColonyAndroid.instance().create_platform_interstitial(request);
    messages();
    // The viewer ends the AdColony video; its close reaches MoPub as "dismissed".
    AdColony.endPlayback(true, false, 0);
    assertEquals(Arrays.asList("interstitial_loaded_listener", "interstitial_displayed_listener",
        "interstitial_dismissed_listener"), take_mopub_messages());

    GCChartboostAndroid.instance().onCreate("chartboost-app", "chartboost-signature");
    GCChartboostAndroid.instance().create_platform_interstitial(request_through_mopub("CustomInterstitialChartboost", null, "mopub-chartboost"));
    messages();
    GCChartboostAndroid.instance().back_button_pressed();
    assertEquals(Arrays.asList("interstitial_loaded_listener", "interstitial_displayed_listener",
        "interstitial_dismissed_listener"), take_mopub_messages());
    // Points the Chartboost delegate's generic delegate back at the GCChartboostAndroid instance
    // once the mediated impression is closed.
    GCChartboostAndroid.chartboost_delegate().set_generic_delegate(GCChartboostAndroid.instance());

    GCInMobiAndroid.instance().init_interstitial("inmobi-app");
    GCInMobiAndroid.instance().create_platform_interstitial(request_through_mopub("CustomInterstitialInMobi", null, "mopub-inmobi"));
    messages();
    // The game's resume reaches the adapter once.
    GCMoPubAndroid.instance().unpaused_interstitial();
    GCMoPubAndroid.instance().unpaused_interstitial();
    assertEquals(Arrays.asList("interstitial_loaded_listener", "interstitial_displayed_listener",
        "interstitial_dismissed_listener"), take_mopub_messages());

    GCUpsightAndroid.instance().init("secret", "token");
    request = request_through_mopub("CustomInterstitialUpsight", Map.of("AppPlacementInterstitial", "mediated"), "mopub-upsight");
    GCUpsightAndroid.instance().create_platform_interstitial(request);
    // Upsight reports no dismissal here; showing starts the same activity for result as in the
    // direct Upsight test.
    assertEquals(Arrays.asList("interstitial_loaded_listener", "interstitial_displayed_listener"), take_mopub_messages());
    assertEquals(9665236, shadowOf(activity).getNextStartedActivityForResult().requestCode);
  }

  @Test
  public void admob_answers_a_mediation_request_and_an_unknown_guid_reaches_no_one() {
    GCAdMobAndroid.instance().init_interstitial("admob-mediated");
    // The request is served through the Upsight custom event, yet AdMob answers it below.
    String request = request_through_mopub("CustomInterstitialUpsight", null, "mopub-admob");

    // An interstitial set under a GUID that no request made sends nothing to MoPub.
    GCAdCommon.set_platform_interstitial("AdMob", "no-such-guid", new AdMobPlatformInterstitial("admob-mediated"));
    assertEquals(Arrays.asList(), take_mopub_messages());

    // AdMob's answer to the request loads and shows its interstitial, and both events reach MoPub.
    GCAdMobAndroid.instance().create_platform_interstitial(request);
    assertEquals(Arrays.asList("interstitial_loaded_listener", "interstitial_displayed_listener"), take_mopub_messages());

    // The GUID was answered once; a second answer finds no owner.
    GCAdMobAndroid.instance().create_platform_interstitial(request);
    assertEquals(Arrays.asList(), take_mopub_messages());
  }
}
