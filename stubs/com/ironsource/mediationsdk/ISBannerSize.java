// Stand-in for ironSource's banner sizes: the ad service is not here.
package com.ironsource.mediationsdk;

public class ISBannerSize {
  public static final ISBannerSize BANNER = new ISBannerSize(320, 50);

  private final int width;
  private final int height;

  public ISBannerSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() { return width; }

  public int getHeight() { return height; }
}
