/*
 * Robolectric tests for the permission flow and an Upsight placement, as seen from the activity in
 * PluginTestBase. Asking for CAMERA records a system request with the code
 * AndroidDangerousPermissions gives it; the activity's onRequestPermissionsResult then either
 * forwards a grant to the game or starts DialogPermissionRationaleActivity, whose two buttons
 * report the denial or ask again. The last test follows an interstitial from its show through the
 * FullScreen activity result to the dismissal message.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.playhaven.android.view.FullScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class GCStartupActivityTest extends PluginTestBase {
  /**
   * Looked up rather than hard-coded, so the expected code follows whatever
   * AndroidDangerousPermissions assigns to CAMERA.
   */
  private static final int CAMERA_CODE = AndroidDangerousPermissions.get_request_code(Manifest.permission.CAMERA);

  /**
   * Asks for CAMERA, checks that a single-permission request with CAMERA_CODE was recorded and
   * returns it.
   */
  private ShadowActivity.PermissionsRequest request_camera() {
    DeviceUtilities.check_and_request_permission(Manifest.permission.CAMERA);
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
    assertEquals(CAMERA_CODE, request.requestCode);
    return request;
  }

  @Test
  public void granted_permission_reaches_the_game_with_its_code() {
    request_camera();
    activity.onRequestPermissionsResult(CAMERA_CODE, new String[] { Manifest.permission.CAMERA },
                                        new int[] { PackageManager.PERMISSION_GRANTED });
    assertEquals(Arrays.asList("DEFAULT onRequestPermissionsResultGranted " + CAMERA_CODE), messages());
  }

  private DialogPermissionRationaleActivity refuse_camera() {
    request_camera();
    activity.onRequestPermissionsResult(CAMERA_CODE, new String[] { Manifest.permission.CAMERA },
                                        new int[] { PackageManager.PERMISSION_DENIED });
    // A denial starts the rationale activity, which is then built from the very intent the
    // activity sent.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(DialogPermissionRationaleActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(DialogPermissionRationaleActivity.class, intent).setup().get();
  }

  @Test
  public void refused_permission_opens_the_rationale_dialog() {
    DialogPermissionRationaleActivity dialog = refuse_camera();
    // A refusal alone queues nothing; the game hears only after the user chooses in the dialog.
    assertEquals(Arrays.asList(), messages());

    dialog.findViewById(com.drarotra.gcstartupactivity.R.id.button_no_thanks).performClick();
    assertEquals(Arrays.asList("DEFAULT onRequestPermissionsResultDenied " + CAMERA_CODE), messages());
    assertEquals(true, dialog.isFinishing());
  }

  @Test
  public void try_again_asks_the_main_activity_for_the_same_permission() {
    DialogPermissionRationaleActivity dialog = refuse_camera();
    shadowOf(activity).getLastRequestedPermission();
    // Try again makes the main activity repeat the request with the same code and closes the
    // dialog without queuing a result.
    dialog.findViewById(com.drarotra.gcstartupactivity.R.id.button_try_again).performClick();

    ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
    assertEquals(Manifest.permission.CAMERA, again.requestedPermissions[0]);
    assertEquals(CAMERA_CODE, again.requestCode);
    assertEquals(true, dialog.isFinishing());
    assertEquals(Arrays.asList(), messages());
  }

  @Test
  public void end_of_upsight_full_screen_dismisses_the_placement() {
    GCUpsightAndroid upsight = GCUpsightAndroid.instance();
    upsight.set_callback_object("Game");
    upsight.init("secret", "token");
    upsight.show_interstitial("level_end");

    // The interstitial opens FullScreen through startActivityForResult with request code 9665236.
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(9665236, started.requestCode);
    // Only create() runs, and that is already enough for the loaded and displayed messages.
    Activity full_screen = Robolectric.buildActivity(FullScreen.class, started.intent).create().get();
    assertEquals(Arrays.asList("Game interstitial_loaded_listener Upsight",
                               "Game interstitial_displayed_listener Upsight"), take_messages());

    // Feeding FullScreen's result back to the activity queues the dismissal and removes the
    // placement, so get_interstitial then returns null.
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(full_screen).getResultIntent());
    assertEquals(Arrays.asList("Game interstitial_dismissed_listener Upsight"), messages());
    assertNull(upsight.get_interstitial("level_end"));
  }
}
