// Stand-in for Upsight's placement: the ad service is not here. A placement with a tag loads its
// content once the SDK is configured, and fails before; loaded content is displayable.
package com.playhaven.android;

import android.content.Context;
import android.text.TextUtils;

public class Placement {
  private final String placementTag;
  private PlacementListener listener;
  private boolean loading;
  private boolean loaded;

  public Placement(String placementTag) { this.placementTag = placementTag; }

  public String getPlacementTag() { return placementTag; }

  public void setListener(PlacementListener listener) { this.listener = listener; }

  public boolean isLoading() { return loading; }

  public boolean isLoaded() { return loaded; }

  public boolean isDisplayable() { return loaded; }

  public void preload(Context context) {
    loading = true;
    if (PlayHaven.isConfigured() && !TextUtils.isEmpty(placementTag)) {
      loading = false;
      loaded = true;
      if (listener != null) listener.contentLoaded(this);
    } else {
      loading = false;
      if (listener != null) listener.contentFailed(this, new PlayHavenException("no content for placement " + placementTag));
    }
  }
}
