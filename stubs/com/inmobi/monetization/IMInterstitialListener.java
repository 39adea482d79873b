// Stand-in for InMobi's interstitial listener: the ad service is not here.
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
  void onInterstitialLoaded(IMInterstitial interstitial);
  void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode);
  void onDismissInterstitialScreen(IMInterstitial interstitial);
  void onLeaveApplication(IMInterstitial interstitial);
  void onShowInterstitialScreen(IMInterstitial interstitial);
  void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params);
}
