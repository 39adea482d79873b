/*
 * Checks, under Robolectric, how the AdMob, InMobi, MoPub and IronSource bridges place their
 * banners. Each test enables a banner and compares the game messages that follow. It then uses
 * layout_of to confirm that the banner sits alone in the shared layout over the activity, with the
 * expected top or bottom gravity. Private fields are read through ReflectionHelpers to reach the
 * banner itself. Hiding and showing are checked on the layout's visibility, and disabling is
 * checked by the banner losing its parent. The last test passes create_platform_banner a GUID that
 * no owner waits for and expects no message.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.inmobi.monetization.IMBanner;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class BannersTest extends PluginTestBase {

  /** The shared layout that holds the banner, checked to lie over the game at that place. */
  private RelativeLayout layout_of(View banner, int vertical) {
    RelativeLayout layout = (RelativeLayout) banner.getParent();
    // A parent means the layout was added to the activity's content; the context check ties it to
    // this test's activity.
    assertNotNull(layout.getParent());
    assertSame(activity, layout.getContext());
    assertEquals(vertical | Gravity.CENTER_HORIZONTAL, layout.getGravity());
    // The cleaned layout should hold only this banner, so a view left over from an earlier banner
    // fails here.
    assertEquals(1, layout.getChildCount());
    return layout;
  }

  private static void assert_shown_and_hidden(RelativeLayout layout, Runnable hide, Runnable show) {
    hide.run();
    // Hidden means GONE, so the hidden banner also takes no room.
    assertEquals(View.GONE, layout.getVisibility());
    show.run();
    assertEquals(View.VISIBLE, layout.getVisibility());
  }

  /** Makes the calls on a thread of its own, as Unity does; the UI thread then runs what they post. */
  private static void call_from_game_thread(Runnable calls) throws InterruptedException {
    Thread game = new Thread(calls);
    game.start();
    game.join();
    // Joining first ensures that everything the game thread posted is queued before idle runs it
    // on the main looper.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void admob_banner() throws InterruptedException {
    GCAdMobAndroid admob = GCAdMobAndroid.instance();
    admob.set_callback_object("Game");
    admob.init_banner("admob-banner");
    admob.use_smart_banners(false);
    // The second argument 0 gives a bottom banner here; 1 gives a top one further down.
    admob.banner_enable(30, 0);
    assertEquals(Arrays.asList("Game banner_loaded_listener AdMob"), take_messages());
    AdMobPlatformBanner banner = ReflectionHelpers.getField(admob, "m_banner");
    AdView view = (AdView) banner.get_view();
    // With smart banners off the view gets the fixed AdSize.BANNER; switching them on before the
    // next enable should give SMART_BANNER.
    assertSame(AdSize.BANNER, view.getAdSize());
    RelativeLayout layout = layout_of(view, Gravity.BOTTOM);

    // Later loads keep the view where it is.
    admob.banner_next();
    assertEquals(Arrays.asList("Game banner_loaded_listener AdMob"), take_messages());
    assertSame(layout, layout_of(view, Gravity.BOTTOM));
    assert_shown_and_hidden(layout, admob::banner_hide, admob::banner_show);

    // From the game's thread a second disable, or a next, finds the banner already gone.
    call_from_game_thread(() -> { admob.banner_disable(); admob.banner_disable(); admob.banner_next(); });
    assertNull(view.getParent());
    admob.use_smart_banners(true);
    admob.banner_enable(30, 1);
    // The field is read again because the size is set only in AdMobPlatformBanner's constructor,
    // so SMART_BANNER can only appear on a newly built banner.
    banner = ReflectionHelpers.getField(admob, "m_banner");
    layout_of(banner.get_view(), Gravity.TOP);
    assertSame(AdSize.SMART_BANNER, ((AdView) banner.get_view()).getAdSize());
  }

  @Test
  public void inmobi_banner() {
    GCInMobiAndroid inmobi = GCInMobiAndroid.instance();
    inmobi.set_callback_object("Game");
    inmobi.init_banner("inmobi-banner");
    inmobi.banner_enable(30, 1);
    // InMobi reports banner_displayed_listener where the other bridges report
    // banner_loaded_listener.
    assertEquals(Arrays.asList("Game banner_displayed_listener InMobi"), take_messages());
    IMBanner banner = ReflectionHelpers.getStaticField(GCInMobiAndroid.class, "s_banner");
    // The banner takes the slot size worked out for the test activity's screen.
    assertEquals((int) GCInMobiAndroid.get_optimal_slot_size(activity), banner.getSlotSize());
    RelativeLayout layout = layout_of(banner, Gravity.TOP);

    inmobi.banner_next();
    assertEquals(Arrays.asList("Game banner_displayed_listener InMobi"), take_messages());
    assert_shown_and_hidden(layout, inmobi::banner_hide, inmobi::banner_show);
    inmobi.banner_disable();
    messages();
    assertNull(banner.getParent());
  }

  @Test
  public void inmobi_slot_size_fits_the_screen() {
    // Each call follows a change of screen: width 360dp at xhdpi gives 15, 800dp at mdpi gives 11
    // and 500dp at mdpi gives 12. The three different answers show the size is worked out again at
    // each call.
    RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
    assertEquals(15, (int) GCInMobiAndroid.get_optimal_slot_size(activity));
    RuntimeEnvironment.setQualifiers("w800dp-h1280dp-mdpi");
    assertEquals(11, (int) GCInMobiAndroid.get_optimal_slot_size(activity));
    RuntimeEnvironment.setQualifiers("w500dp-h800dp-mdpi");
    assertEquals(12, (int) GCInMobiAndroid.get_optimal_slot_size(activity));
  }

  @Test
  public void mopub_banner_is_laid_out_again_when_mraid_changes() {
    // xhdpi has density 2, so the 320 by 50 creative served below is expected to be laid out at
    // 640 by 100 pixels.
    RuntimeEnvironment.setQualifiers("xhdpi");
    GCMoPubAndroid mopub = GCMoPubAndroid.instance();
    mopub.set_callback_object("Game");
    mopub.init_banner("mopub-banner");
    mopub.banner_enable(30, 0);
    assertEquals(Arrays.asList("Game banner_loaded_listener MoPub"), take_messages());
    MoPubView banner = ReflectionHelpers.getStaticField(GCMoPubAndroid.class, "s_banner");
    // banner_enable's first argument of 30 appears as 30000, so it is taken in seconds and stored
    // as milliseconds.
    assertEquals(30000, banner.getTimeout());
    RelativeLayout layout = layout_of(banner, Gravity.BOTTOM);
    // Until a creative with its own size arrives, the banner is sized by its content.
    assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, banner.getLayoutParams().width);

    MoPubView.serveCreatives(true, 320, 50);
    try {
      mopub.banner_next();
      assertSame(layout, layout_of(banner, Gravity.BOTTOM));
      assertEquals(640, banner.getLayoutParams().width);
      assertEquals(100, banner.getLayoutParams().height);
    } finally {
      // Turning served creatives off again in finally keeps the later next call and other tests on
      // the plain banner, even if an assertion fails.
      MoPubView.serveCreatives(false, 320, 50);
    }
    mopub.banner_next();
    // Without a creative, the width returns to WRAP_CONTENT, so the size follows each load instead
    // of sticking.
    assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, banner.getLayoutParams().width);
    // The two next calls together sent two messages.
    assertEquals(2, take_messages().size());

    assert_shown_and_hidden(layout, mopub::banner_hide, mopub::banner_show);
    mopub.banner_disable();
    messages();
    assertNull(banner.getParent());
  }

  @Test
  public void ironsource_banner() {
    GCIronSourceAndroid iron = GCIronSourceAndroid.instance();
    iron.set_callback_object("Game");
    iron.init("iron-app", "user-1");
    iron.create_banner(0, "home");
    // IronSource names the placement in its messages, as IronSource_home, and sends a tracking
    // message besides the load.
    assertEquals(Arrays.asList("Game banner_loaded_listener IronSource_home",
                               "Game track_banner_loaded_listener IronSource_home"), take_messages());
    IronSourceBannerLayout banner = ReflectionHelpers.getField(iron, "m_banner");
    RelativeLayout layout = layout_of(banner, Gravity.BOTTOM);
    assert_shown_and_hidden(layout, iron::hide_banner, iron::show_banner);

    // A refresh tears the banner down and makes a new one in the same place.
    iron.refresh_banner();
    IronSourceBannerLayout refreshed = ReflectionHelpers.getField(iron, "m_banner");
    assertNotSame(banner, refreshed);
    // The old layout is destroyed as well as detached, so a refresh leaves no live banner behind.
    assertTrue(banner.isDestroyed());
    assertNull(banner.getParent());
    layout_of(refreshed, Gravity.BOTTOM);
    assertEquals(2, take_messages().size());

    iron.destroy_banner();
    assertNull(refreshed.getParent());
    assertTrue(refreshed.isDestroyed());
  }

  @Test
  public void platform_banner_without_an_owner_is_dropped() {
    // No owner was registered under "nobody", so both calls must end without sending the game any
    // message.
    GCAdMobAndroid.instance().create_platform_banner("{\"GC_PROVIDER_NAME\":\"AdMob\",\"GC_GUID\":\"nobody\"}");
    GCInMobiAndroid.instance().create_platform_banner("{\"GC_PROVIDER_NAME\":\"InMobi\",\"GC_GUID\":\"nobody\"}");
    assertEquals(Arrays.asList(), messages());
  }
}
