// Stand-in for AppLovin's load listener: the ad service is not here.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
  void adReceived(AppLovinAd ad);
  void failedToReceiveAd(int errorCode);
}
