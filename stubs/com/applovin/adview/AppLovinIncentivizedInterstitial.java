// Stand-in for AppLovin's incentivized interstitial: the ad service is not here. preload loads an
// ad once the SDK is initialized, and fails before. endPlayback is the viewer's part: the video
// that is showing ends after the share watched, the reward server answers with the amount (or
// rejects when it is null), and the ad hides.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public class AppLovinIncentivizedInterstitial {
  public static final int ERROR_SDK_NOT_INITIALIZED = -1;

  private static AppLovinIncentivizedInterstitial showing;

  private AppLovinAd ad;
  private AppLovinAdRewardListener rewardListener;
  private AppLovinAdVideoPlaybackListener playbackListener;
  private AppLovinAdDisplayListener displayListener;

  public static AppLovinIncentivizedInterstitial create(Context context) {
    return new AppLovinIncentivizedInterstitial();
  }

  public boolean isAdReadyToDisplay() { return ad != null; }

  public void preload(AppLovinAdLoadListener listener) {
    if (!AppLovinSdk.isInitialized()) {
      listener.failedToReceiveAd(ERROR_SDK_NOT_INITIALIZED);
      return;
    }
    ad = new AppLovinAd();
    listener.adReceived(ad);
  }

  public void show(Context context, AppLovinAdRewardListener rewardListener,
                   AppLovinAdVideoPlaybackListener playbackListener,
                   AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
    if (ad == null) return;
    this.rewardListener = rewardListener;
    this.playbackListener = playbackListener;
    this.displayListener = displayListener;
    showing = this;
    displayListener.adDisplayed(ad);
    playbackListener.videoPlaybackBegan(ad);
  }

  /** Ends the video that is showing. */
  public static void endPlayback(double percentViewed, String rewardAmount) {
    AppLovinIncentivizedInterstitial shown = showing;
    if (shown == null) return;
    showing = null;
    AppLovinAd ad = shown.ad;
    shown.ad = null;
    shown.playbackListener.videoPlaybackEnded(ad, percentViewed, percentViewed >= 100);
    if (rewardAmount == null) {
      shown.rewardListener.userRewardRejected(ad, Collections.emptyMap());
    } else {
      shown.rewardListener.userRewardVerified(ad, Collections.singletonMap("amount", rewardAmount));
    }
    shown.displayListener.adHidden(ad);
  }
}
