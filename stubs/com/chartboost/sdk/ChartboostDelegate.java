// Stand-in for Chartboost's delegate: the ad service is not here. Errors arrive as their names.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
  public void didCacheInterstitial(String location) {}
  public void didFailToLoadInterstitial(String location, String error) {}
  public void didDisplayInterstitial(String location) {}
  public void didClickInterstitial(String location) {}
  public void didCloseInterstitial(String location) {}
  public void didCacheMoreApps(String location) {}
  public void didFailToLoadMoreApps(String location, String error) {}
  public void didDisplayMoreApps(String location) {}
  public void didClickMoreApps(String location) {}
  public void didCloseMoreApps(String location) {}
}
