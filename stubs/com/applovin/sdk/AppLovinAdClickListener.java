// Stand-in for AppLovin's click listener: the ad service is not here.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
  void adClicked(AppLovinAd ad);
}
