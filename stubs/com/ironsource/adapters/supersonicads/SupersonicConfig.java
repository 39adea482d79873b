// Stand-in for ironSource's offerwall configuration: the ad service is not here.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
  private static final SupersonicConfig config = new SupersonicConfig();
  public static SupersonicConfig getConfigObj() { return config; }

  public void setClientSideCallbacks(boolean enabled) {}
}
