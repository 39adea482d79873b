// Stand-in for Upsight's Unity compatibility layer: the ad service is not here.
package com.playhaven.android.compat;

public class UnityCompat {
  public UnityCompat(String gameObject) {}
}
