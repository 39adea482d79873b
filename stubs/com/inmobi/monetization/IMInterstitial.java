// Stand-in for InMobi's interstitial: the ad service is not here. It loads when its app id was
// initialized and fails as an invalid request otherwise; a ready ad shows once. Dismissing it is
// the viewer's part and reaches the listener from the caller.
package com.inmobi.monetization;

import android.app.Activity;

import com.inmobi.commons.InMobi;

public class IMInterstitial {
  public enum State { INIT, LOADING, READY, ACTIVE }

  private final String appId;
  private IMInterstitialListener listener;
  private State state = State.INIT;

  public IMInterstitial(Activity activity, String appId) { this.appId = appId; }

  public void setIMInterstitialListener(IMInterstitialListener listener) { this.listener = listener; }

  public State getState() { return state; }

  public void loadInterstitial() {
    if (InMobi.isInitialized(appId)) {
      state = State.READY;
      if (listener != null) listener.onInterstitialLoaded(this);
    } else {
      state = State.INIT;
      if (listener != null) listener.onInterstitialFailed(this, IMErrorCode.INVALID_REQUEST);
    }
  }

  public void show() {
    if (state != State.READY) return;
    state = State.ACTIVE;
    if (listener != null) listener.onShowInterstitialScreen(this);
  }
}
