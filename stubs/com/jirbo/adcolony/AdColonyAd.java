// Stand-in for AdColony's ad: the ad service is not here. It is ready when its zone is configured
// and it has not been shown.
package com.jirbo.adcolony;

public class AdColonyAd {
  final String zoneId;
  AdColonyAdListener listener;
  boolean shown;
  boolean skipped;

  public AdColonyAd(String zoneId) { this.zoneId = zoneId; }

  public AdColonyAd withListener(AdColonyAdListener listener) {
    this.listener = listener;
    return this;
  }

  public boolean isReady() { return !shown && AdColony.isZoneConfigured(zoneId); }

  public void show() {
    if (!isReady()) return;
    shown = true;
    AdColony.playing = this;
    if (listener != null) listener.onAdColonyAdStarted(this);
  }

  /** true when the video was closed before its end. */
  public boolean skipped() { return skipped; }
}
