// Stand-in for AdColony's V4VC listener: the ad service is not here.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
  void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
