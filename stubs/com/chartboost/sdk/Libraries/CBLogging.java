// Stand-in for Chartboost's logging levels: the ad service is not here.
package com.chartboost.sdk.Libraries;

public class CBLogging {
  public enum Level { NONE, INTEGRATION, ALL }
}
