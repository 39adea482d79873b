// Stand-in for Upsight's content view: the ad service is not here; only how content was dismissed.
package com.playhaven.android.view;

public class PlayHavenView {
  public enum DismissType { SelfClose, NoThanks, BackButton }
}
