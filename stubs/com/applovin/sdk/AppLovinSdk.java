// Stand-in for AppLovin's SDK: the ad service is not here. Ads load once it is initialized.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
  private static boolean initialized;

  public static void initializeSdk(Context context) { initialized = true; }

  public static boolean isInitialized() { return initialized; }
}
