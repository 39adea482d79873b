// Stand-in for MoPub's custom event base: the ad service is not here. MoPub's mediation loads a
// custom event with loadInterstitial, later calls showInterstitial, and onInvalidate at the end.
package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventInterstitial {
  public interface CustomEventInterstitialListener {
    void onInterstitialLoaded();
    void onInterstitialFailed(MoPubErrorCode errorCode);
    void onInterstitialShown();
    void onInterstitialClicked();
    void onLeaveApplication();
    void onInterstitialDismissed();
  }

  protected abstract void loadInterstitial(Context context, CustomEventInterstitialListener listener,
                                           Map<String, Object> localExtras, Map<String, String> serverExtras);

  protected abstract void showInterstitial();

  protected abstract void onInvalidate();
}
