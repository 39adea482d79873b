// Stand-in for AdMob's AdRequest: the ad service is not here. A request carries its test devices.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
  public static final int ERROR_CODE_INTERNAL_ERROR = 0;
  public static final int ERROR_CODE_INVALID_REQUEST = 1;
  public static final int ERROR_CODE_NETWORK_ERROR = 2;
  public static final int ERROR_CODE_NO_FILL = 3;

  /**
   * Keeps only test devices; the library's request also carries keywords, extras and targeting.
   */
  private final Set<String> testDevices;

  private AdRequest(Set<String> testDevices) {
    this.testDevices = testDevices;
  }

  public Set<String> getTestDevices() { return testDevices; }

  public static class Builder {
    private final Set<String> testDevices = new HashSet<>();

    public Builder addTestDevice(String deviceId) {
      testDevices.add(deviceId);
      return this;
    }

    public AdRequest build() { return new AdRequest(new HashSet<>(testDevices)); }
  }
}
