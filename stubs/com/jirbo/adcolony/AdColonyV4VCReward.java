// Stand-in for AdColony's V4VC reward: the ad service is not here.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
  private final boolean success;
  private final int amount;

  public AdColonyV4VCReward(boolean success, int amount) {
    this.success = success;
    this.amount = amount;
  }

  public boolean success() { return success; }

  public int amount() { return amount; }
}
