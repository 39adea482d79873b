// Stand-in for AdColony's ad listener: the ad service is not here.
package com.jirbo.adcolony;

public interface AdColonyAdListener {
  void onAdColonyAdAttemptFinished(AdColonyAd ad);
  void onAdColonyAdStarted(AdColonyAd ad);
}
