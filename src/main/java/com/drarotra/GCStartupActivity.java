package com.drarotra;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.playhaven.android.view.FullScreen;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's main activity: it receives the answers to permission requests and the end of
 * Upsight's full screen.
 */
public class GCStartupActivity extends UnityPlayerActivity {
  // The request code with which UpsightPlatformInterstitial.show starts Upsight's full screen
  static final int UPSIGHT_FULL_SCREEN_REQUEST_CODE = 9665236;

  @Override
  public void onRequestPermissionsResult(int request_code, String[] permissions, int[] grant_results) {
    super.onRequestPermissionsResult(request_code, permissions, grant_results);
    if (grant_results.length > 0 && grant_results[0] == PackageManager.PERMISSION_GRANTED) {
      NativeUtilities.send_message("onRequestPermissionsResultGranted", String.valueOf(request_code));
    } else {
      // The rationale dialog asks again or reports the refusal.
      Intent intent = new Intent(this, DialogPermissionRationaleActivity.class);
      intent.putExtra(DialogPermissionRationaleActivity.PERMISSION_CODE_KEY, request_code);
      startActivity(intent);
    }
  }

  @Override
  protected void onActivityResult(int request_code, int result_code, Intent data) {
    super.onActivityResult(request_code, result_code, data);
    if (request_code == UPSIGHT_FULL_SCREEN_REQUEST_CODE && data != null) {
      String placement_tag = data.getStringExtra(FullScreen.PLACEMENT_TAG);
      UpsightPlatformInterstitial interstitial = GCUpsightAndroid.instance().get_interstitial(placement_tag);
      if (interstitial != null) {
        interstitial.on_interstitial_dismissed(placement_tag);
      }
    }
  }
}
