// Stand-in for InMobi's banner view: the ad service is not here. It loads when its app id was
// initialized and fails as an invalid request otherwise.
package com.inmobi.monetization;

import android.app.Activity;
import android.widget.FrameLayout;

import com.inmobi.commons.InMobi;

public class IMBanner extends FrameLayout {
  private final String appId;
  private final int slotSize;
  private IMBannerListener listener;

  public IMBanner(Activity activity, String appId, int slotSize) {
    super(activity);
    this.appId = appId;
    this.slotSize = slotSize;
  }

  public int getSlotSize() { return slotSize; }

  public void setIMBannerListener(IMBannerListener listener) { this.listener = listener; }

  public void loadBanner() {
    if (listener == null) return;
    if (InMobi.isInitialized(appId)) {
      listener.onBannerRequestSucceeded(this);
    } else {
      listener.onBannerRequestFailed(this, IMErrorCode.INVALID_REQUEST);
    }
  }
}
