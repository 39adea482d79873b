// Stand-in for AppLovin's display listener: the ad service is not here.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
  void adDisplayed(AppLovinAd ad);
  void adHidden(AppLovinAd ad);
}
