/*
 * Robolectric tests for rewarded (incentivized) ads from AdColony, AppLovin, MoPub and IronSource,
 * driven through their plugin singletons and static hooks such as endPlayback and
 * earnOfferwallCredits. Each test sets the callback object to Game, shows or requests an ad, ends
 * playback with chosen numbers and compares the queued messages. Messages whose argument is JSON
 * are rewritten with sorted keys before comparing, so field order never matters. A grant carries
 * REWARD_AMOUNT, a failure REWARD_FAILED_MESSAGE, and IronSource also queues track_ messages and
 * tags its provider with the placement alias.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.jirbo.adcolony.AdColony;
import com.mopub.mobileads.MoPubInterstitial;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IncentivizedTest extends PluginTestBase {

  /** A message whose argument is JSON, with the JSON read back. */
  private static String json_message(String target, String method, Map<String, Object> json) {
    // A TreeMap makes Gson write the keys in sorted order, giving one form to compare against.
    return target + " " + method + " " + new Gson().toJson(new java.util.TreeMap<>(json));
  }

  /** The messages, with each JSON argument written again in key order. */
  private static List<String> sorted_messages() {
    List<String> list = take_messages();
    for (int i = 0; i < list.size(); ++i) {
      // A limit of three parts keeps a JSON argument that contains spaces whole in parts[2].
      String[] parts = list.get(i).split(" ", 3);
      // Only arguments starting with { are parsed; plain provider names stay as they are.
      if (parts[2].startsWith("{")) {
        // Parsing and writing again through json_message sorts the keys, so a message built in any
        // field order equals the expected text.
        list.set(i, json_message(parts[0], parts[1], new Gson().fromJson(parts[2], Map.class)));
      }
    }
    return list;
  }

  /**
   * Builds the expected Game message with the provider name and exactly one more field.
   */
  private static String reward(String method, String provider, String key, Object value) {
    return json_message("Game", method, Map.of("GC_PROVIDER_NAME", provider, key, value));
  }

  private void show_adcolony() {
    // The JSON names the provider and the zone; the loaded and displayed messages come at once.
    GCAdColonyAndroid.instance().show_incentivized("{\"GC_PROVIDER_NAME\":\"AdColony\",\"GC_PLACEMENT_ID\":\"zone-reward\"}");
    assertEquals(Arrays.asList("Game incentivized_loaded_listener AdColony",
                               "Game incentivized_displayed_listener AdColony"), take_messages());
  }

  @Test
  public void adcolony_incentivized_grants_its_reward() {
    GCAdColonyAndroid.set_callback_object("Game");
    init_adcolony();
    // A show without a ready ad only fails, and leaves nothing behind to hear the next reward.
    AdColonyPlatformIncentivized unready = new AdColonyPlatformIncentivized("zone-x");
    GCAdColonyAndroid.instance().set_platform_incentivized(unready);
    unready.show();
    assertEquals(Arrays.asList("Game incentivized_failed_to_load_listener AdColony",
                               "Game incentivized_failed_to_load_listener AdColony"), take_messages());
    show_adcolony();
    // Passing true, true and 5 grants "5" as a string, then queues the dismissal.
    AdColony.endPlayback(true, true, 5);
    assertEquals(Arrays.asList(reward("incentivized_reward_granted_listener", "AdColony", "REWARD_AMOUNT", "5"),
                               "Game incentivized_dismissed_listener AdColony"), sorted_messages());
    GCMoPubAndroid.instance().unpaused_incentivized();

    // Without GC_PROVIDER_NAME the show queues no message at all.
    GCAdColonyAndroid.instance().show_incentivized("{\"GC_PLACEMENT_ID\":\"zone-reward\"}");
    assertEquals(Arrays.asList(), messages());
  }

  @Test
  public void adcolony_reward_failures() {
    GCAdColonyAndroid.set_callback_object("Game");
    init_adcolony();
    // Each row is two flags and an amount for endPlayback, then the expected failure text: a false
    // first flag gives INCOMPLETE, a false second UNVERIFIED, and amount 0 NOREWARD.
    String[][] cases = { { "false", "true", "5", "INCOMPLETE" }, { "true", "false", "5", "UNVERIFIED" },
                         { "true", "true", "0", "NOREWARD" } };
    for (String[] c : cases) {
      show_adcolony();
      AdColony.endPlayback(Boolean.parseBoolean(c[0]), Boolean.parseBoolean(c[1]), Integer.parseInt(c[2]));
      // The failure is the first message of each round.
      assertEquals(reward("incentivized_reward_failed_to_grant_listener", "AdColony", "REWARD_FAILED_MESSAGE", c[3]),
                   sorted_messages().get(0));
    }
  }

  private void show_applovin() {
    GCAppLovinAndroid.set_callback_object("Game");
    GCAppLovinAndroid.init_applovin();
    GCAppLovinAndroid.instance().show_incentivized("{\"GC_PROVIDER_NAME\":\"AppLovin\"}");
    assertEquals(Arrays.asList("Game incentivized_loaded_listener AppLovin",
                               "Game incentivized_displayed_listener AppLovin"), take_messages());
  }

  @Test
  public void applovin_incentivized_judges_the_reward_when_the_ad_hides() {
    show_applovin();
    // Playback 100 with reward 10: the dismissal comes first and the grant after it, since the
    // reward is judged when the ad hides.
    AppLovinIncentivizedInterstitial.endPlayback(100, "10");
    assertEquals(Arrays.asList("Game incentivized_dismissed_listener AppLovin",
                               reward("incentivized_reward_granted_listener", "AppLovin", "REWARD_AMOUNT", "10")),
                 sorted_messages());
  }

  @Test
  public void applovin_reward_failures() {
    String failed = "incentivized_reward_failed_to_grant_listener";
    show_applovin();
    // Playback 60 counts as incomplete where 100 did not, so INCOMPLETE is the second message,
    // after the dismissal.
    AppLovinIncentivizedInterstitial.endPlayback(60, "10");
    assertEquals(reward(failed, "AppLovin", "REWARD_FAILED_MESSAGE", "INCOMPLETE"), sorted_messages().get(1));
    show_applovin();
    // Amount 0 at full playback gives NOREWARD.
    AppLovinIncentivizedInterstitial.endPlayback(100, "0");
    assertEquals(reward(failed, "AppLovin", "REWARD_FAILED_MESSAGE", "NOREWARD"), sorted_messages().get(1));
    // A rejection fails at once, and not again when the ad hides.
    show_applovin();
    AppLovinIncentivizedInterstitial.endPlayback(100, null);
    assertEquals(Arrays.asList(reward(failed, "AppLovin", "REWARD_FAILED_MESSAGE", "userRewardRejected"),
                               "Game incentivized_dismissed_listener AppLovin"), sorted_messages());

    // Listener methods called on a fresh object, with no show, still queue one failure each; code
    // 7 is appended after a colon.
    AppLovinPlatformIncentivized incentivized = new AppLovinPlatformIncentivized();
    incentivized.userOverQuota(null, Collections.emptyMap());
    incentivized.validationRequestFailed(null, 7);
    incentivized.userDeclinedToViewAd(null);
    assertEquals(Arrays.asList(reward(failed, "AppLovin", "REWARD_FAILED_MESSAGE", "userOverQuota"),
                               reward(failed, "AppLovin", "REWARD_FAILED_MESSAGE", "validationRequestFailed:7"),
                               reward(failed, "AppLovin", "REWARD_FAILED_MESSAGE", "userDeclinedToViewAd")), sorted_messages());
  }

  private static void dismiss_mopub_incentivized() {
    // Reads the private static s_incentivized through reflection and fires its listener's
    // dismissal callback.
    MoPubInterstitial shown = ReflectionHelpers.getStaticField(GCMoPubAndroid.class, "s_incentivized");
    shown.getInterstitialAdListener().onInterstitialDismissed(shown);
  }

  @Test
  public void mopub_incentivized_caches_again_after_a_dismissal() {
    // Clears the static ad so the first request runs with none.
    ReflectionHelpers.setStaticField(GCMoPubAndroid.class, "s_incentivized", null);
    GCMoPubAndroid mopub = GCMoPubAndroid.instance();
    mopub.set_callback_object("Game");
    // Before init_incentivized the request fails to load.
    mopub.request_incentivized(true);
    assertEquals(Arrays.asList("Game incentivized_failed_to_load_listener MoPub"), take_messages());

    mopub.init_incentivized("mopub-reward");
    mopub.set_auto_cache_incentivized(true);
    mopub.request_incentivized(true);
    assertEquals(Arrays.asList("Game incentivized_loaded_listener MoPub"), take_messages());
    assertTrue(mopub.has_cached_incentivized());
    mopub.show_cached_incentivized();
    assertEquals(Arrays.asList("Game incentivized_displayed_listener MoPub"), take_messages());
    // With auto-cache on, the dismissal is followed by a new load, so an ad is cached again.
    dismiss_mopub_incentivized();
    assertEquals(Arrays.asList("Game incentivized_dismissed_listener MoPub",
                               "Game incentivized_loaded_listener MoPub"), take_messages());
    assertTrue(mopub.has_cached_incentivized());

    mopub.set_auto_cache_incentivized(false);
    // With auto-cache off, request_incentivized(false) loads and displays in one go, and after the
    // dismissal nothing is cached.
    mopub.request_incentivized(false);
    dismiss_mopub_incentivized();
    assertEquals(Arrays.asList("Game incentivized_loaded_listener MoPub", "Game incentivized_displayed_listener MoPub",
                               "Game incentivized_dismissed_listener MoPub"), messages());
    assertFalse(mopub.has_cached_incentivized());
  }

  /**
   * Copies the fixed fields into a HashMap, since Map.of is immutable, and adds the pair given by
   * the first two arguments; further arguments are ignored.
   */
  private static Map<String, Object> iron_reward(Object... more) {
    Map<String, Object> json = new java.util.HashMap<>(Map.of("GC_PROVIDER_NAME", "IronSource", "GC_PLACEMENT_ALIAS", "level_end", "IS_OFFERWALL", false));
    json.put((String) more[0], more[1]);
    return json;
  }

  @Test
  public void ironsource_rewarded_video() {
    GCIronSourceAndroid iron = GCIronSourceAndroid.instance();
    iron.set_callback_object("Game");
    iron.init("iron-app", "user-1");
    // Initialising rewarded video with true makes an ad available at once.
    iron.init_rewarded_video(true);
    assertTrue(iron.has_cached_incentivized());
    take_messages();

    // Load, failure and display events each come twice, plain and with a track_ prefix, and the
    // provider is tagged with the alias as IronSource_level_end.
    iron.request_incentivized("level_end", "rv-1", true);
    assertEquals(Arrays.asList("Game incentivized_loaded_listener IronSource_level_end",
                               "Game track_incentivized_loaded_listener IronSource_level_end"), take_messages());
    // An empty placement id fails to load.
    iron.request_incentivized("level_end", "", false);
    assertEquals(Arrays.asList("Game incentivized_failed_to_load_listener IronSource_level_end",
                               "Game track_incentivized_failed_to_load_listener IronSource_level_end"), take_messages());
    // Passing false displays the ad.
    iron.request_incentivized("level_end", "rv-1", false);
    assertEquals(Arrays.asList("Game incentivized_displayed_listener IronSource_level_end",
                               "Game track_incentivized_displayed_listener IronSource_level_end"), take_messages());
    // Nothing is available until the next video loads.
    iron.request_incentivized("level_end", "rv-1", false);
    assertEquals("Game incentivized_failed_to_load_listener IronSource_level_end", take_messages().get(0));

    // Amount 5 queues the track earned message first, then the grant and its track copy, each with
    // REWARD_AMOUNT "5".
    iron.onRewardedVideoAdRewarded(new Placement("rv-1", 5));
    Map<String, Object> granted = iron_reward("REWARD_AMOUNT", "5");
    assertEquals(Arrays.asList(json_message("Game", "track_incentivized_reward_earned_listener", granted),
                               json_message("Game", "incentivized_reward_granted_listener", granted),
                               json_message("Game", "track_incentivized_reward_granted_listener", granted)), sorted_messages());
    // Amount 0 queues only the failure pair with the fixed text shown, and no earned message.
    iron.onRewardedVideoAdRewarded(new Placement("rv-1", 0));
    Map<String, Object> failed = iron_reward("REWARD_FAILED_MESSAGE", "Reward Less Then 0");
    assertEquals(Arrays.asList(json_message("Game", "incentivized_reward_failed_to_grant_listener", failed),
                               json_message("Game", "track_incentivized_reward_failed_to_grant_listener", failed)), sorted_messages());

    // With false, a reward only queues the track earned message and no grant.
    iron.init_rewarded_video(false);
    take_messages();
    iron.onRewardedVideoAdRewarded(new Placement("rv-1", 5));
    assertEquals(Arrays.asList(json_message("Game", "track_incentivized_reward_earned_listener", granted)), sorted_messages());
  }

  @Test
  public void ironsource_offerwall_credits() {
    GCIronSourceAndroid iron = GCIronSourceAndroid.instance();
    iron.set_callback_object("Game");
    // Resets the private initialised flag through reflection so show_offerwall runs before any
    // init.
    ReflectionHelpers.setField(iron, "m_is_iron_source_initialized", false);
    iron.init_offerwall(true);
    // Before init the show queues nothing.
    iron.show_offerwall("store");
    assertEquals(Arrays.asList(), take_messages());

    iron.set_user_id("user-2");
    iron.specify_gdpr_consent(true);
    iron.init("iron-app", "user-2");
    // After init, the display queues the plain message and a track action message with ACTION_TYPE
    // Displayed.
    iron.show_offerwall("store");
    Map<String, Object> action = Map.of("GC_PROVIDER_NAME", "IronSource", "GC_PLACEMENT_ALIAS", "store", "IS_OFFERWALL", true, "ACTION_TYPE", "Displayed");
    assertEquals(Arrays.asList("Game incentivized_displayed_listener IronSource_store",
                               json_message("Game", "track_incentivized_action_listener", action)), sorted_messages());

    // Credits of 7 become earned, granted and track granted messages with REWARD_AMOUNT "7".
    IronSource.earnOfferwallCredits(7);
    iron.check_offerwall_account();
    Map<String, Object> credit = Map.of("GC_PROVIDER_NAME", "IronSource", "GC_PLACEMENT_ALIAS", "store", "IS_OFFERWALL", true, "REWARD_AMOUNT", "7");
    assertEquals(Arrays.asList(json_message("Game", "track_incentivized_reward_earned_listener", credit),
                               json_message("Game", "incentivized_reward_granted_listener", credit),
                               json_message("Game", "track_incentivized_reward_granted_listener", credit)), sorted_messages());
    // With client-side rewarding on, the first check took the credits, so a second check queues
    // nothing.
    iron.check_offerwall_account();
    assertEquals(Arrays.asList(), take_messages());

    // Without client-side rewarding the credits are not taken, so they come again.
    iron.init_offerwall(false);
    IronSource.earnOfferwallCredits(3);
    iron.check_offerwall_account();
    iron.check_offerwall_account();
    // Two checks leave two messages in all.
    assertEquals(2, take_messages().size());
  }

  @Test
  public void platform_incentivized_without_an_owner_is_dropped() {
    GCAppLovinAndroid.set_callback_object("Game");
    // The GUID nobody has no owner, so neither platform object queues a message.
    GCAppLovinAndroid.instance().create_platform_incentivized("{\"GC_PROVIDER_NAME\":\"AppLovin\",\"GC_GUID\":\"nobody\"}");
    init_adcolony();
    GCAdColonyAndroid.instance().create_platform_incentivized("{\"GC_PROVIDER_NAME\":\"AdColony\",\"GC_GUID\":\"nobody\",\"GC_PLACEMENT_ID\":\"zone-reward\"}");
    assertEquals(Arrays.asList(), messages());
  }
}
