// Stand-in for MoPub's interstitial: the ad service is not here. An ad unit with a non-empty id
// loads; an empty one fails with NO_FILL. A ready ad shows once; closing or clicking it is the
// viewer's part and reaches the listener from the caller.
package com.mopub.mobileads;

import android.app.Activity;
import android.text.TextUtils;

public class MoPubInterstitial {
  public interface InterstitialAdListener {
    void onInterstitialLoaded(MoPubInterstitial interstitial);
    void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
    void onInterstitialShown(MoPubInterstitial interstitial);
    void onInterstitialClicked(MoPubInterstitial interstitial);
    void onInterstitialDismissed(MoPubInterstitial interstitial);
  }

  private final String adUnitId;
  private InterstitialAdListener listener;
  private boolean ready;
  private boolean destroyed;

  public MoPubInterstitial(Activity activity, String adUnitId) { this.adUnitId = adUnitId; }

  public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }

  public InterstitialAdListener getInterstitialAdListener() { return listener; }

  public void load() {
    if (destroyed || listener == null) return;
    if (TextUtils.isEmpty(adUnitId)) {
      listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
    } else {
      ready = true;
      listener.onInterstitialLoaded(this);
    }
  }

  public boolean isReady() { return ready; }

  public boolean show() {
    if (!ready) return false;
    ready = false;
    if (listener != null) listener.onInterstitialShown(this);
    return true;
  }

  public void destroy() {
    destroyed = true;
    ready = false;
  }

  public boolean isDestroyed() { return destroyed; }
}
