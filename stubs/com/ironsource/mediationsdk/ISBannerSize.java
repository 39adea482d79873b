// Stand-in for ironSource's banner sizes: the ad service is not here.
package com.ironsource.mediationsdk;

public class ISBannerSize {
  public static final ISBannerSize BANNER = new ISBannerSize();
}
