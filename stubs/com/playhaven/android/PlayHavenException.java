// Stand-in for Upsight's exception: the ad service is not here.
package com.playhaven.android;

public class PlayHavenException extends Exception {
  public PlayHavenException(String message) { super(message); }
}
