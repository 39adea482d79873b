// Stand-in for Google Play services' AdvertisingIdClient: Play services are not here. The device's
// advertising id is made once and kept in the app's preferences, with ad tracking allowed.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
  public static class Info {
    private final String id;
    private final boolean limitAdTracking;

    public Info(String id, boolean limitAdTracking) {
      this.id = id;
      this.limitAdTracking = limitAdTracking;
    }

    public String getId() { return id; }

    public boolean isLimitAdTrackingEnabled() { return limitAdTracking; }
  }

  public static Info getAdvertisingIdInfo(Context context) throws IOException {
    SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
    String id = prefs.getString("id", null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      prefs.edit().putString("id", id).apply();
    }
    return new Info(id, prefs.getBoolean("limit_ad_tracking", false));
  }
}
