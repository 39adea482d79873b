// Stand-in for ironSource's log tags: the ad service is not here.
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {
  public enum IronSourceTag { API, ADAPTER_API, CALLBACK }
}
