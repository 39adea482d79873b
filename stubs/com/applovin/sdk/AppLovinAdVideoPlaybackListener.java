// Stand-in for AppLovin's playback listener: the ad service is not here.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
  void videoPlaybackBegan(AppLovinAd ad);
  void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
