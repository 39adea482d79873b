// Stand-in for ironSource's rewarded placement: the ad service is not here.
package com.ironsource.mediationsdk.model;

public class Placement {
  private final String placementId;
  private final int rewardAmount;

  public Placement(String placementId, int rewardAmount) {
    this.placementId = placementId;
    this.rewardAmount = rewardAmount;
  }

  public String getPlacementId() { return placementId; }

  public int getRewardAmount() { return rewardAmount; }
}
