// Stand-in for AdMob's AdSize: the ad service is not here.
package com.google.android.gms.ads;

public class AdSize {
  public static final AdSize BANNER = new AdSize();
  public static final AdSize SMART_BANNER = new AdSize();
}
