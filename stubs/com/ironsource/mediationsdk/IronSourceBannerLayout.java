// Stand-in for ironSource's banner view: the ad service is not here.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
  private BannerListener listener;
  boolean destroyed;

  /**
   * The size is ignored in this stub, unlike ironSource, which sizes the banner by it.
   */
  public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
    super(activity);
  }

  public void setBannerListener(BannerListener listener) { this.listener = listener; }

  public BannerListener getBannerListener() { return listener; }

  public boolean isDestroyed() { return destroyed; }
}
