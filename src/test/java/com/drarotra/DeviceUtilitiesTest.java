/*
 * Robolectric tests for DeviceUtilities, the static helpers the game calls for permissions,
 * dialogs, device identifiers, storage, display, network, player prefs and back-button input. Each
 * test shapes the simulated device through the activity from PluginTestBase: secure settings,
 * granted permissions, system-service shadows, storage state, StatFs stats or qualifiers. It then
 * calls one helper and checks its return value, its effect on disk or dialogs, or the messages it
 * queues, each a target, a method and an argument separated by spaces. The private helpers at the
 * top set ids, permissions and the Wi-Fi MAC and are shared by the identifier tests.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DeviceUtilitiesTest extends PluginTestBase {
  /**
   * Sixteen characters, above the 14-character length at or below which get_android_id rejects an
   * id, so it is accepted as an Android id.
   */
  private static final String ANDROID_ID = "3F2A9C41D07BE865";

  /**
   * Writes straight into Settings.Secure through the activity's content resolver, which is where
   * the id helpers in DeviceUtilities read it back.
   */
  private void set_android_id(String id) {
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
  }

  private void grant(String permission) {
    shadowOf(activity.getApplication()).grantPermissions(permission);
  }

  /**
   * Grants ACCESS_WIFI_STATE and installs a fresh WifiInfo before setting its MAC; the MAC is set
   * on the object returned after setConnectionInfo, so these steps keep this order.
   */
  private void set_wifi_mac_address(String mac) {
    grant(Manifest.permission.ACCESS_WIFI_STATE);
    WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
    shadowOf(wifi.getConnectionInfo()).setMacAddress(mac);
  }

  /**
   * The permission is already held, so the result message with code 10 is queued at once and no
   * system request is recorded.
   */
  @Test
  public void granted_permission_is_reported_without_a_request() {
    grant(Manifest.permission.READ_PHONE_STATE);
    DeviceUtilities.check_and_request_permission(Manifest.permission.READ_PHONE_STATE);
    assertEquals(Arrays.asList("DEFAULT onRequestPermissionsResultGranted 10"), messages());
    assertNull(shadowOf(activity).getLastRequestedPermission());
  }

  /**
   * Shows the dialog under request id 7 and returns Robolectric's latest dialog, which is the one
   * just shown.
   */
  private AlertDialog show_dialog(String positive, String negative, boolean bold) {
    DeviceUtilities.show_generic_dialog_activity(7, "Saved game", "Keep it?", positive, negative, bold);
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }

  /**
   * The bold flag differs between the two dialogs; in both, a button click queues a message that
   * names the button and carries request id 7.
   */
  @Test
  public void generic_dialog_buttons_send_their_message_with_the_request_id() {
    AlertDialog dialog = show_dialog("Keep", "Delete", false);
    assertTrue(dialog.isShowing());
    assertEquals("Keep", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertEquals(Arrays.asList("DEFAULT onGenericDialogButtonClickedPositive 7"), take_messages());

    dialog = show_dialog("Keep", "Delete", true);
    assertEquals("Delete", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    assertEquals(Arrays.asList("DEFAULT onGenericDialogButtonClickedNegative 7"), messages());
  }

  /**
   * An empty positive text falls back to OK, while an empty negative text hides that button (GONE)
   * instead of labelling it.
   */
  @Test
  public void generic_dialog_defaults_to_ok_and_leaves_out_an_empty_negative_button() {
    AlertDialog dialog = show_dialog("", "", false);
    assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
  }

  @Test
  public void vendor_id_is_the_md5_of_the_prefixed_lower_case_android_id() {
    // With no Android id stored, the vendor id is the empty string rather than a hash.
    assertEquals("", DeviceUtilities.get_vendor_id());
    set_android_id(ANDROID_ID);
    // The id is lower-cased and prefixed with gc_ before hashing, so upper-case letters in the
    // stored id do not change the result.
    assertEquals(CryptoUtilities.md5_string("gc_" + ANDROID_ID.toLowerCase()), DeviceUtilities.get_vendor_id());
    // Pins md5_string to a known digest, showing it returns 32 lower-case hex characters.
    assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtilities.md5_string("abc"));
  }

  @Test
  public void unique_identifier_prefers_imei_then_android_id_then_wifi_mac() {
    set_android_id(ANDROID_ID);
    // With only the Android id available, the result is the MD5 of its lower-cased form, with no
    // gc_ prefix unlike the vendor id.
    assertEquals(CryptoUtilities.md5_string(ANDROID_ID.toLowerCase()), DeviceUtilities.system_info_device_unique_identifier());

    // Once READ_PHONE_STATE is granted and a device id exists, the IMEI wins over the Android id.
    grant(Manifest.permission.READ_PHONE_STATE);
    TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(telephony).setDeviceId("356938035643809");
    assertEquals(CryptoUtilities.md5_string("356938035643809"), DeviceUtilities.system_info_device_unique_identifier());

    // An IMEI of zeros is no IMEI, and the Android id is not tried then: the Wi-Fi MAC is next.
    shadowOf(telephony).setDeviceId("000000000000000");
    set_wifi_mac_address("02:11:22:33:44:55");
    assertEquals(CryptoUtilities.md5_string("02:11:22:33:44:55"), DeviceUtilities.system_info_device_unique_identifier());
  }

  @Test
  public void unique_identifier_without_android_id_falls_back_to_wifi_mac_then_zeros() {
    // Robolectric's device has no Android id.
    assertNull(DeviceUtilities.get_android_id(activity));
    // With neither an Android id nor a MAC, the hash of 32 zeros is the last fallback, so the
    // result is still a hash and not empty.
    assertEquals(CryptoUtilities.md5_string("00000000000000000000000000000000"), DeviceUtilities.system_info_device_unique_identifier());
    set_wifi_mac_address("02:11:22:33:44:55");
    assertEquals(CryptoUtilities.md5_string("02:11:22:33:44:55"), DeviceUtilities.system_info_device_unique_identifier());

    // Ids of 14 characters or fewer, and the one known shared id in any case, are no Android id.
    set_android_id("9774D56D682E549C");
    assertNull(DeviceUtilities.get_android_id(activity));
    set_android_id("12345678901234");
    assertNull(DeviceUtilities.get_android_id(activity));
  }

  @Test
  public void bluetooth_mac_address_needs_the_bluetooth_permission() {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:1A:7D:DA:71:13");
    // The adapter has an address, yet without BLUETOOTH granted the helper returns null.
    assertNull(DeviceUtilities.get_bluetooth_mac_address(activity));
    grant(Manifest.permission.BLUETOOTH);
    assertEquals("00:1A:7D:DA:71:13", DeviceUtilities.get_bluetooth_mac_address(activity));
  }

  @Test
  public void advertising_id_is_kept_and_tracking_is_on() {
    // Checks only the length and that a second call returns the same value; tracking is reported
    // as enabled.
    String id = DeviceUtilities.get_advertiser_id();
    assertEquals(36, id.length());
    assertEquals(id, DeviceUtilities.get_advertiser_id());
    assertTrue(DeviceUtilities.is_ad_tracking_enabled());
  }

  /**
   * Creates missing parent directories, then writes with FileWriter, which replaces any existing
   * content.
   */
  private static void write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    try (FileWriter writer = new FileWriter(file)) {
      writer.write(text);
    }
  }

  @Test
  public void internal_files_are_copied_to_external_storage() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    assertEquals(activity.getFilesDir().getAbsolutePath(), DeviceUtilities.get_internal_storage_path());
    assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), DeviceUtilities.get_external_storage_path());

    // The internal source sits beside files/ under the app's data directory, not inside
    // getFilesDir().
    File saves = new File(activity.getFilesDir().getParent(), "saves");
    write(new File(saves, "slot1.sav"), "level 3");
    write(new File(saves, "old/slot0.sav"), "level 1");
    File backup = activity.getExternalFilesDir("backup");
    // The existing backup is longer than the new text, so the check below proves the copy replaces
    // the file instead of writing over its start.
    write(new File(backup, "slot1.sav"), "level 2 and more text");

    DeviceUtilities.copy_internal_files_to_external_storage("saves", "backup");
    assertEquals("level 3", new String(Files.readAllBytes(new File(backup, "slot1.sav").toPath())));
    // Subdirectories of the source are copied with their structure.
    assertEquals("level 1", new String(Files.readAllBytes(new File(backup, "old/slot0.sav").toPath())));

    // An empty external base copies into "internal_copy"; nothing is copied without storage.
    DeviceUtilities.copy_internal_files_to_external_storage("saves", "");
    assertTrue(new File(activity.getExternalFilesDir("internal_copy"), "slot1.sav").exists());
    // Read-only media is treated as no storage, so the second base stays empty.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
    DeviceUtilities.copy_internal_files_to_external_storage("saves", "second");
    assertFalse(new File(activity.getExternalFilesDir("second"), "slot1.sav").exists());
  }

  @Test
  public void copy_of_a_missing_source_logs_an_error_and_copies_nothing() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    File missing = new File(activity.getFilesDir().getParent(), "no_saves");
    DeviceUtilities.copy_internal_files_to_external_storage("no_saves", "backup");
    assertEquals(0, activity.getExternalFilesDir("backup").list().length);
    // The error goes to the GCStartupActivity tag with the absolute path of the missing source,
    // which is the parent of getFilesDir() joined with the given name.
    assertTrue(ShadowLog.getLogsForTag("GCStartupActivity").stream().anyMatch(log -> log.type == Log.ERROR
        && log.msg.equals("DeviceUtilities: Failed to get internal storage path: " + missing.getAbsolutePath())));
  }

  @Test
  public void space_is_read_from_the_file_system_and_compared_strictly() {
    // 1000 blocks in total, 200 free and 100 available; ShadowStatFs uses 4096-byte blocks, so
    // available space is 100 × 4096 = 409600 and total 4096000, and the free count enters neither.
    ShadowStatFs.registerStats("/data/game", 1000, 200, 100);
    assertEquals(100L * 4096, DeviceUtilities.get_available_space_in_bytes("/data/game"));
    assertEquals(1000L * 4096, DeviceUtilities.get_total_space_in_bytes("/data/game"));
    // Strict comparison: 409599 bytes fit, exactly 409600 do not.
    assertTrue(DeviceUtilities.is_enough_space_available("/data/game", 100L * 4096 - 1));
    assertFalse(DeviceUtilities.is_enough_space_available("/data/game", 100L * 4096));
    // A path with no registered stats yields 0 for both sizes instead of an exception.
    assertEquals(0L, DeviceUtilities.get_available_space_in_bytes("/no/such/path"));
    assertEquals(0L, DeviceUtilities.get_total_space_in_bytes("/no/such/path"));
  }

  @Test
  public void pixels_are_divided_by_the_density_and_truncated() {
    // hdpi gives density 1.5, so 3 px / 1.5 = 2 dip.
    RuntimeEnvironment.setQualifiers("hdpi");
    assertEquals(1.5f, DeviceUtilities.get_display_resolution().density, 0f);
    assertEquals(2, DeviceUtilities.convert_pixel_to_dip(3));
  }

  /**
   * A negative type clears the active network to null; otherwise a NetworkInfo of that type is
   * installed, connected or disconnected in both its detailed and plain state.
   */
  private void set_network(int type, boolean connected) {
    ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
        connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
        type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
  }

  @Test
  public void network_type_is_mobile_non_mobile_or_invalid() {
    // TYPE_MOBILE_DUN, not only TYPE_MOBILE, is classed as Mobile.
    set_network(ConnectivityManager.TYPE_MOBILE_DUN, true);
    assertEquals("Mobile", DeviceUtilities.get_current_network_type());
    set_network(ConnectivityManager.TYPE_WIFI, true);
    assertEquals("NonMobile", DeviceUtilities.get_current_network_type());
    // A disconnected network reports Invalid whatever its type, the same as having no network.
    set_network(ConnectivityManager.TYPE_WIFI, false);
    assertEquals("Invalid", DeviceUtilities.get_current_network_type());
    set_network(-1, false);
    assertEquals("Invalid", DeviceUtilities.get_current_network_type());
  }

  @Test
  public void player_prefs_are_exported_with_their_types() {
    // Without the prefs file the export is an empty string, not an empty JSON object.
    assertEquals("", DeviceUtilities.get_player_prefs_and_metadata());
    // The file is named after the package plus .v2.playerprefs, and its keys are stored
    // URL-encoded, as player%20name shows.
    activity.getSharedPreferences(activity.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit()
        .putString("player%20name", "Ana").putInt("level", 3).putFloat("volume", 0.5f)
        .putBoolean("muted", true).apply();

    // Keys come out decoded and every value as a string with its type; muted is absent from the
    // expected map, so booleans are left out of the export.
    Map<String, Map<String, String>> expected = new HashMap<>();
    expected.put("player name", Map.of("type", "string", "value", "Ana"));
    expected.put("level", Map.of("type", "int", "value", "3"));
    expected.put("volume", Map.of("type", "float", "value", "0.5"));
    // Gson reads the export back into nested maps of strings, so the whole result is compared in
    // one assertion.
    assertEquals(expected, new Gson().fromJson(DeviceUtilities.get_player_prefs_and_metadata(), Map.class));
  }

  @Test
  public void back_button_is_sent_off_the_main_thread_only() throws Exception {
    // Robolectric's input manager drops injected keys, so only the thread rule can be seen here.
    Throwable[] thrown = new Throwable[1];
    // Runs the helper on a background thread and keeps whatever it throws for checking on the test
    // thread.
    Thread thread = new Thread(() -> {
      try {
        DeviceUtilities.simulate_back_button();
      } catch (Throwable t) {
        thrown[0] = t;
      }
    });
    thread.start();
    // Polls messages() between 10 ms joins until the background thread ends.
    while (thread.isAlive()) {
      messages();
      thread.join(10);
    }
    assertNull(thrown[0]);
    // Called on the test's main thread, the same helper throws a RuntimeException.
    assertThrows(RuntimeException.class, DeviceUtilities::simulate_back_button);
  }

  @Test
  public void fatal_assert_throws_its_message_on_the_ui_thread() {
    // The text is passed through unchanged as the AssertionFailedError message.
    AssertionFailedError error = assertThrows(AssertionFailedError.class, () -> DeviceUtilities.fatal_assert("save is corrupt"));
    assertEquals("save is corrupt", error.getMessage());
    // A null text still throws, with a message naming fatal_assert.
    error = assertThrows(AssertionFailedError.class, () -> DeviceUtilities.fatal_assert(null));
    assertTrue(error.getMessage().contains("null string passed to DeviceUtilities.fatal_assert"));
  }
}
