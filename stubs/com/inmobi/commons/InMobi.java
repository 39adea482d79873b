// Stand-in for InMobi's SDK: the ad service is not here. Ads of an initialized app id load.
package com.inmobi.commons;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class InMobi {
  public enum LOG_LEVEL { NONE, DEBUG, VERBOSE }

  private static final Set<String> appIds = new HashSet<>();

  public static void initialize(Context context, String appId) {
    if (!TextUtils.isEmpty(appId)) appIds.add(appId);
  }

  public static boolean isInitialized(String appId) { return appIds.contains(appId); }

  public static void setLogLevel(LOG_LEVEL level) {}
}
