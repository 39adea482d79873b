// Stand-in for AppLovin's reward listener: the ad service is not here.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
  void userRewardVerified(AppLovinAd ad, Map response);
  void userOverQuota(AppLovinAd ad, Map response);
  void userRewardRejected(AppLovinAd ad, Map response);
  void validationRequestFailed(AppLovinAd ad, int errorCode);
  void userDeclinedToViewAd(AppLovinAd ad);
}
