// Stand-in for AdMob's InterstitialAd: the ad service is not here. A request for a non-empty ad
// unit loads; an empty one fails as an invalid request. Closing, clicking or leaving a shown ad is
// the viewer's part and reaches the listener from the caller.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

public class InterstitialAd {
  /** The request of the latest loadAd of any interstitial. */
  public static AdRequest lastRequest;

  private String adUnitId = "";
  private AdListener listener = new AdListener() {};
  private boolean loaded;

  public InterstitialAd(Context context) {}

  public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

  public void setAdListener(AdListener listener) { this.listener = listener; }

  public void loadAd(AdRequest request) {
    lastRequest = request;
    if (TextUtils.isEmpty(adUnitId)) {
      listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
    } else {
      loaded = true;
      listener.onAdLoaded();
    }
  }

  public boolean isLoaded() { return loaded; }

  public void show() {
    if (loaded) {
      loaded = false;
      listener.onAdOpened();
    }
  }
}
