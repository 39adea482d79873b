// Stand-in for AdColony's rewarded (V4VC) video ad: the ad service is not here.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
  public AdColonyV4VCAd(String zoneId) { super(zoneId); }
}
