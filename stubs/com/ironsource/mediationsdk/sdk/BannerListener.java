// Stand-in for ironSource's banner listener: the ad service is not here.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface BannerListener {
  void onBannerAdLoaded();
  void onBannerAdLoadFailed(IronSourceError error);
  void onBannerAdClicked();
  void onBannerAdScreenPresented();
  void onBannerAdScreenDismissed();
  void onBannerAdLeftApplication();
}
