package com.drarotra;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the advertising id and the user's ad tracking choice from Google Play services. Google
 * Play services refuses these reads on the main thread.
 */
public class GooglePlayServicesActivityListener {

  private static AdvertisingIdClient.Info get_advertising_id_info() {
    try {
      return AdvertisingIdClient.getAdvertisingIdInfo(NativeUtilities.get_activity().getApplicationContext());
    } catch (Exception e) {
      Logger.log(Logger.LOG_LEVEL.WARNING, "GooglePlayServicesActivityListener: Could not read the advertising id: " + e);
      return null;
    }
  }

  /**
   * "" when Google Play services cannot be read.
   */
  public static String get_google_advertising_id() {
    AdvertisingIdClient.Info info = get_advertising_id_info();
    return info == null ? "" : info.getId();
  }

  /**
   * false when Google Play services cannot be read.
   */
  public static boolean get_is_ad_tracking_enabled() {
    AdvertisingIdClient.Info info = get_advertising_id_info();
    return info != null && !info.isLimitAdTrackingEnabled();
  }
}
