// Stand-in for Upsight's Unity compatibility layer: the ad service is not here.
package com.playhaven.android.compat;

public class UnityCompat {
  private final String gameObject;

  public UnityCompat(String gameObject) { this.gameObject = gameObject; }

  public String getGameObject() { return gameObject; }
}
