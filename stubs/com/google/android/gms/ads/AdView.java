// Stand-in for AdMob's AdView: the ad service is not here. A banner of a non-empty ad unit loads;
// an empty one fails as an invalid request.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  private String adUnitId = "";
  private AdSize adSize;
  private AdListener listener = new AdListener() {};
  private boolean destroyed;

  public AdView(Context context) { super(context); }

  public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

  public void setAdSize(AdSize adSize) { this.adSize = adSize; }

  public AdSize getAdSize() { return adSize; }

  public void setAdListener(AdListener listener) { this.listener = listener; }

  public void loadAd(AdRequest request) {
    if (destroyed || TextUtils.isEmpty(adUnitId)) {
      listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
    } else {
      listener.onAdLoaded();
    }
  }

  public void destroy() { destroyed = true; }
}
