// Stand-in for ironSource's SDK: the ad service is not here. After init with a non-empty app key,
// a rewarded video becomes available once its listener is set, interstitials and banners load,
// and the offerwall opens. earnOfferwallCredits is the viewer's part: credits earned on the
// offerwall wait until getOfferwallCredits delivers them and the listener takes them.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
  public static final int ERROR_NOT_INITIALIZED = 508;
  public static final int ERROR_NOT_READY = 509;

  private static boolean initialized;
  private static String userId;
  private static boolean consent;
  private static boolean adaptersDebug;
  private static LogListener logListener;

  private static RewardedVideoListener rewardedVideoListener;
  private static boolean rewardedVideoAvailable;
  private static InterstitialListener interstitialListener;
  private static boolean interstitialReady;
  private static OfferwallListener offerwallListener;
  private static int pendingCredits;
  private static int totalCredits;

  public static void setUserId(String id) { userId = id; }

  public static void setConsent(boolean consented) { consent = consented; }

  public static void setAdaptersDebug(boolean enabled) { adaptersDebug = enabled; }

  public static void setLogListener(LogListener listener) { logListener = listener; }

  public static void init(Activity activity, String appKey) {
    // Any non-empty key counts as initialized at once in this stub, unlike ironSource, which
    // fetches its configuration from its servers and becomes ready asynchronously.
    initialized = !TextUtils.isEmpty(appKey);
    log("init " + appKey + " for user " + userId + ", consent " + consent);
    loadRewardedVideo();
  }

  private static void log(String message) {
    if (adaptersDebug && logListener != null) {
      logListener.onLog(IronSourceLogger.IronSourceTag.API, message, 1);
    }
  }

  private static IronSourceError notInitialized() {
    return new IronSourceError(ERROR_NOT_INITIALIZED, "init has not succeeded");
  }

  // --- Rewarded video ---

  public static void setRewardedVideoListener(RewardedVideoListener listener) {
    rewardedVideoListener = listener;
    loadRewardedVideo();
  }

  private static void loadRewardedVideo() {
    if (initialized && rewardedVideoListener != null && !rewardedVideoAvailable) {
      rewardedVideoAvailable = true;
      rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
    }
  }

  public static boolean isRewardedVideoAvailable() { return rewardedVideoAvailable; }

  public static void showRewardedVideo(String placementName) {
    log("showRewardedVideo " + placementName);
    if (rewardedVideoListener == null) return;
    if (!rewardedVideoAvailable) {
      rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_NOT_READY, "no video available"));
      return;
    }
    rewardedVideoAvailable = false;
    rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
    rewardedVideoListener.onRewardedVideoAdOpened();
    // Playback stops at its start in this stub: onRewardedVideoAdRewarded and
    // onRewardedVideoAdClosed are never called, unlike ironSource, which reports the reward and
    // the close.
    rewardedVideoListener.onRewardedVideoAdStarted();
  }

  // --- Interstitial ---

  public static void setInterstitialListener(InterstitialListener listener) { interstitialListener = listener; }

  public static void loadInterstitial() {
    log("loadInterstitial");
    if (interstitialListener == null) return;
    if (!initialized) {
      interstitialListener.onInterstitialAdLoadFailed(notInitialized());
      return;
    }
    interstitialReady = true;
    interstitialListener.onInterstitialAdReady();
  }

  public static boolean isInterstitialReady() { return interstitialReady; }

  public static void showInterstitial(String placementName) {
    log("showInterstitial " + placementName);
    if (interstitialListener == null) return;
    if (!interstitialReady) {
      interstitialListener.onInterstitialAdShowFailed(new IronSourceError(ERROR_NOT_READY, "no interstitial ready"));
      return;
    }
    interstitialReady = false;
    interstitialListener.onInterstitialAdOpened();
    // onInterstitialAdClosed is never called in this stub, unlike ironSource, which calls it when
    // the viewer closes the ad.
    interstitialListener.onInterstitialAdShowSucceeded();
  }

  // --- Offerwall ---

  public static void setOfferwallListener(OfferwallListener listener) {
    offerwallListener = listener;
    if (initialized) listener.onOfferwallAvailable(true);
  }

  public static void showOfferwall() {
    log("showOfferwall");
    if (offerwallListener == null) return;
    if (initialized) {
      offerwallListener.onOfferwallOpened();
    } else {
      offerwallListener.onOfferwallShowFailed(notInitialized());
    }
  }

  public static void earnOfferwallCredits(int credits) {
    pendingCredits += credits;
    totalCredits += credits;
  }

  public static void getOfferwallCredits() {
    if (offerwallListener == null) return;
    if (!initialized) {
      offerwallListener.onGetOfferwallCreditsFailed(notInitialized());
    } else if (pendingCredits > 0 && offerwallListener.onOfferwallAdCredited(pendingCredits, totalCredits, false)) {
      pendingCredits = 0;
    }
  }

  // --- Banner ---

  public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
    return new IronSourceBannerLayout(activity, size);
  }

  public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
    log("loadBanner " + placementName);
    BannerListener listener = banner.getBannerListener();
    if (listener == null) return;
    if (!initialized || banner.isDestroyed()) {
      listener.onBannerAdLoadFailed(notInitialized());
    } else {
      listener.onBannerAdLoaded();
    }
  }

  /**
   * This stub only sets a flag, unlike ironSource, whose destroyBanner also releases the banner.
   */
  public static void destroyBanner(IronSourceBannerLayout banner) { banner.destroyed = true; }
}
