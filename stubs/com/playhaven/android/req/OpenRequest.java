// Stand-in for Upsight's session-open request: the ad service is not here.
package com.playhaven.android.req;

import android.content.Context;

import com.playhaven.android.PlayHaven;

public class OpenRequest {
  private static boolean sessionOpen;

  public void send(Context context) { sessionOpen = PlayHaven.isConfigured(); }

  public static boolean isSessionOpen() { return sessionOpen; }
}
