// Stand-in for ironSource's offerwall listener: the ad service is not here. onOfferwallAdCredited
// returns true when the credits are taken, false to have them delivered again later.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface OfferwallListener {
  void onOfferwallAvailable(boolean available);
  void onOfferwallOpened();
  void onOfferwallShowFailed(IronSourceError error);
  boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);
  void onGetOfferwallCreditsFailed(IronSourceError error);
  void onOfferwallClosed();
}
