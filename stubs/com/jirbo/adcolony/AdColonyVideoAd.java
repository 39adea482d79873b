// Stand-in for AdColony's video ad: the ad service is not here.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
  public AdColonyVideoAd(String zoneId) { super(zoneId); }
}
