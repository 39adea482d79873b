// Stand-in for MoPub's interstitial: the ad service is not here. An ad unit with a non-empty id
// loads; an empty one fails with NO_FILL. serveCustomEvent plays the ad server: a served custom
// event is created by its class name and loaded, shown and invalidated in the ad's place, and its
// events reach the ad's listener; else a plain creative loads. A ready ad shows once; closing or
// clicking a plain one is the viewer's part and reaches the listener from the caller.
package com.mopub.mobileads;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MoPubInterstitial {
  public interface InterstitialAdListener {
    void onInterstitialLoaded(MoPubInterstitial interstitial);
    void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
    void onInterstitialShown(MoPubInterstitial interstitial);
    void onInterstitialClicked(MoPubInterstitial interstitial);
    void onInterstitialDismissed(MoPubInterstitial interstitial);
  }

  private static String servedClassName;
  private static Map<String, String> servedExtras;

  private final Activity activity;
  private final String adUnitId;
  private InterstitialAdListener listener;
  private CustomEventInterstitial customEvent;
  private boolean ready;
  private boolean destroyed;

  public MoPubInterstitial(Activity activity, String adUnitId) {
    this.activity = activity;
    this.adUnitId = adUnitId;
  }

  /** A class name of null serves plain creatives again. */
  public static void serveCustomEvent(String className, Map<String, String> serverExtras) {
    servedClassName = className;
    servedExtras = serverExtras;
  }

  public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }

  public InterstitialAdListener getInterstitialAdListener() { return listener; }

  public void load() {
    if (destroyed || listener == null) return;
    if (TextUtils.isEmpty(adUnitId)) {
      listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
    } else if (servedClassName != null) {
      try {
        customEvent = (CustomEventInterstitial) Class.forName(servedClassName).getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        listener.onInterstitialFailed(this, MoPubErrorCode.ADAPTER_NOT_FOUND);
        return;
      }
      customEvent.loadInterstitial(activity, new CustomEventListener(), new HashMap<String, Object>(), servedExtras);
    } else {
      customEvent = null;
      ready = true;
      listener.onInterstitialLoaded(this);
    }
  }

  public boolean isReady() { return ready; }

  public boolean show() {
    if (!ready) return false;
    ready = false;
    if (customEvent != null) {
      customEvent.showInterstitial();
    } else if (listener != null) {
      listener.onInterstitialShown(this);
    }
    return true;
  }

  public void destroy() {
    destroyed = true;
    ready = false;
    if (customEvent != null) customEvent.onInvalidate();
  }

  /** Passes the custom event's calls on to the interstitial's listener. */
  private class CustomEventListener implements CustomEventInterstitial.CustomEventInterstitialListener {
    public void onInterstitialLoaded() {
      ready = true;
      listener.onInterstitialLoaded(MoPubInterstitial.this);
    }

    public void onInterstitialFailed(MoPubErrorCode errorCode) {
      listener.onInterstitialFailed(MoPubInterstitial.this, errorCode);
    }

    public void onInterstitialShown() {
      listener.onInterstitialShown(MoPubInterstitial.this);
    }

    public void onInterstitialClicked() {
      listener.onInterstitialClicked(MoPubInterstitial.this);
    }

    public void onLeaveApplication() {}

    public void onInterstitialDismissed() {
      listener.onInterstitialDismissed(MoPubInterstitial.this);
    }
  }
}
