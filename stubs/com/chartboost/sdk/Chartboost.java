// Stand-in for Chartboost's SDK: the ad service is not here. Once started with an app id and
// signature, a location caches; before, it fails. Showing takes the cached impression (caching
// first when there is none); the back button closes the impression that is showing.
package com.chartboost.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
  private static boolean started;
  private static ChartboostDelegate delegate = new ChartboostDelegate() {};
  private static final Set<String> cachedInterstitials = new HashSet<>();
  private static final Set<String> cachedMoreApps = new HashSet<>();
  private static String showingLocation;
  private static boolean showingMoreApps;

  public static void startWithAppId(Activity activity, String appId, String appSignature) {
    started = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSignature);
  }

  public static void setImpressionsUseActivities(boolean useActivities) {}

  public static void setDelegate(ChartboostDelegate chartboostDelegate) { delegate = chartboostDelegate; }

  public static void onCreate(Activity activity) {}

  public static void setLoggingLevel(CBLogging.Level level) {}

  public static boolean hasInterstitial(String location) { return cachedInterstitials.contains(location); }

  public static void cacheInterstitial(String location) {
    if (!started) {
      delegate.didFailToLoadInterstitial(location, "SESSION_NOT_STARTED");
      return;
    }
    cachedInterstitials.add(location);
    delegate.didCacheInterstitial(location);
  }

  public static void showInterstitial(String location) {
    if (!hasInterstitial(location)) cacheInterstitial(location);
    if (cachedInterstitials.remove(location)) {
      showingLocation = location;
      showingMoreApps = false;
      delegate.didDisplayInterstitial(location);
    }
  }

  public static boolean hasMoreApps(String location) { return cachedMoreApps.contains(location); }

  public static void cacheMoreApps(String location) {
    if (!started) {
      delegate.didFailToLoadMoreApps(location, "SESSION_NOT_STARTED");
      return;
    }
    cachedMoreApps.add(location);
    delegate.didCacheMoreApps(location);
  }

  public static void showMoreApps(String location) {
    if (!hasMoreApps(location)) cacheMoreApps(location);
    if (cachedMoreApps.remove(location)) {
      showingLocation = location;
      showingMoreApps = true;
      delegate.didDisplayMoreApps(location);
    }
  }

  /** Closes the impression that is showing: true when there was one. */
  public static boolean onBackPressed() {
    String location = showingLocation;
    if (location == null) return false;
    showingLocation = null;
    if (showingMoreApps) {
      delegate.didCloseMoreApps(location);
    } else {
      delegate.didCloseInterstitial(location);
    }
    return true;
  }
}
