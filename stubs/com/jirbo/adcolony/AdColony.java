// Stand-in for AdColony's SDK: the ad service is not here. configure sets up an app and its
// zones; an ad of a configured zone is ready. endPlayback is the viewer's part: it ends the video
// that is showing, hands a V4VC reward to the V4VC listeners and tells the ad's listener.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {
  private static final Set<String> zones = new HashSet<>();
  private static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();
  private static Activity activity;
  static AdColonyAd playing;

  public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
    AdColony.activity = activity;
    if (appId != null && !appId.isEmpty() && zoneIds != null) {
      zones.addAll(Arrays.asList(zoneIds));
    }
  }

  static boolean isZoneConfigured(String zoneId) { return zones.contains(zoneId); }

  public static void resume(Activity activity) { AdColony.activity = activity; }

  public static void addV4VCListener(AdColonyV4VCListener listener) {
    if (!v4vcListeners.contains(listener)) v4vcListeners.add(listener);
  }

  public static void removeV4VCListener(AdColonyV4VCListener listener) { v4vcListeners.remove(listener); }

  /** Ends the video that is showing; a V4VC video also hands its reward out. */
  public static void endPlayback(boolean watchedToEnd, boolean rewardSuccess, int rewardAmount) {
    AdColonyAd ad = playing;
    if (ad == null) return;
    playing = null;
    ad.skipped = !watchedToEnd;
    if (ad instanceof AdColonyV4VCAd) {
      AdColonyV4VCReward reward = new AdColonyV4VCReward(rewardSuccess && watchedToEnd, rewardAmount);
      for (AdColonyV4VCListener listener : new ArrayList<>(v4vcListeners)) {
        listener.onAdColonyV4VCReward(reward);
      }
    }
    if (ad.listener != null) ad.listener.onAdColonyAdAttemptFinished(ad);
  }
}
