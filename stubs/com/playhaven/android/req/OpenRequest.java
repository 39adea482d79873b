// Stand-in for Upsight's session-open request: the ad service is not here.
package com.playhaven.android.req;

import android.content.Context;

public class OpenRequest {
  public void send(Context context) {}
}
