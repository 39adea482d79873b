// Stand-in for MoPub's banner view: the ad service is not here. A non-empty ad unit loads the
// creative that the ad server serves; serveCreatives plays the ad server's part and sets whether
// the creatives are MRAID, and their size in dp (320x50 plain banners at first). setTimeout keeps
// the refresh interval in milliseconds.
package com.mopub.mobileads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
  public interface BannerAdListener {
    void onBannerLoaded(MoPubView banner);
    void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
    void onBannerClicked(MoPubView banner);
    void onBannerExpanded(MoPubView banner);
    void onBannerCollapsed(MoPubView banner);
  }

  private static boolean servedMraid = false;
  private static int servedWidth = 320;
  private static int servedHeight = 50;

  private String adUnitId = "";
  private BannerAdListener listener;
  private boolean mraid;
  private int adWidth;
  private int adHeight;
  private int timeoutMillis;

  public MoPubView(Context context) { super(context); }

  public static void serveCreatives(boolean mraid, int widthDp, int heightDp) {
    servedMraid = mraid;
    servedWidth = widthDp;
    servedHeight = heightDp;
  }

  public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

  public void setBannerAdListener(BannerAdListener listener) { this.listener = listener; }

  public void setTimeout(int milliseconds) { timeoutMillis = milliseconds; }

  public int getTimeout() { return timeoutMillis; }

  public void loadAd() {
    if (listener == null) return;
    if (TextUtils.isEmpty(adUnitId)) {
      listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
      return;
    }
    mraid = servedMraid;
    adWidth = servedWidth;
    adHeight = servedHeight;
    listener.onBannerLoaded(this);
  }

  public boolean hasMraidBanner() { return mraid; }

  public int getAdWidth() { return adWidth; }

  public int getAdHeight() { return adHeight; }

  public void destroy() { listener = null; }
}
