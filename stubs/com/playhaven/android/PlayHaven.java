// Stand-in for Upsight's SDK set-up: the ad service is not here. configure needs a token and a
// secret; placements load only after it.
package com.playhaven.android;

import android.content.Context;
import android.text.TextUtils;

import com.playhaven.android.compat.UnityCompat;

public class PlayHaven {
  private static boolean configured;
  public static void setVendorCompat(Context context, UnityCompat compat) {}

  public static void configure(Context context, String token, String secret) throws PlayHavenException {
    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(secret)) {
      configured = false;
      throw new PlayHavenException("token and secret are required");
    }
    configured = true;
  }

  public static boolean isConfigured() { return configured; }

  public static void setLogLevel(int level) {}
}
