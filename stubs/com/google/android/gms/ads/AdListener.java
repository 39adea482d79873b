// Stand-in for AdMob's AdListener: the ad service is not here.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdClosed() {}
  public void onAdFailedToLoad(int errorCode) {}
  public void onAdLeftApplication() {}
  public void onAdLoaded() {}
  public void onAdOpened() {}
}
