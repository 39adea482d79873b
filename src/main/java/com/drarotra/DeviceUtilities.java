package com.drarotra;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

/**
 * Static helpers that reach the device through NativeUtilities.get_activity(); methods that do not
 * check that activity for null need it to exist when they are called.
 */
public class DeviceUtilities {
  // The suffix that Unity uses when storing its PlayerPrefs in the filesystem
  private static final String UNITY_PLAYERPREFS_FILENAME_SUFFIX = ".v2.playerprefs";

  /**
   * These three strings are the only values get_current_network_type returns.
   */
  public static final String NETWORK_TYPE_MOBILE = "Mobile";
  public static final String NETWORK_TYPE_NON_MOBILE = "NonMobile";
  public static final String NETWORK_TYPE_INVALID = "Invalid";

  /**
   * Simulates a back button press on the host device.
   *
   */
  public static void simulate_back_button() {
    // Sends both key down and key up and waits until they are handled, so this must be called off
    // the main thread.
    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
  }

  /**
   * Returns "" when the activity or its files directory cannot be read, so callers must treat an
   * empty path as failure.
   */
  public static String get_internal_storage_path() {
    String packageDir = "";
    try {
      packageDir = NativeUtilities.get_activity().getFilesDir().getAbsolutePath();
    } catch(Exception e) {
      Logger.log(Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Could not get internal storage path!");
    }
    return packageDir;
  }

  /**
   * getExternalFilesDir returns null when shared storage is unavailable; the resulting exception
   * is caught and "" is returned.
   */
  public static String get_external_storage_path() {
    String externalStorageDir = "";
    try {
      Activity activity = NativeUtilities.get_activity();
      externalStorageDir = activity.getExternalFilesDir(null).getAbsolutePath();
    } catch(Exception e) {
      Logger.log(Logger.LOG_LEVEL.WARNING, "DeviceUtilities: Could not get external storage path");
    }
    return externalStorageDir;
  }

  public static DisplayMetrics get_display_resolution() {
    Context activity = NativeUtilities.get_activity();
    return activity.getResources().getDisplayMetrics();
  }

  /**
   * Divides the input by the display density and truncates the result: 10 at density 2.0 gives 5,
   * and 3 at density 1.5 gives 2.
   */
  public static int convert_pixel_to_dip(int px) {
    DisplayMetrics metrics = get_display_resolution();
    return (int)(px / metrics.density);
  }

  // This is derived from Android Id, so there may be duplicates
  public static String get_vendor_id() {
    Context activity = NativeUtilities.get_activity();
    String vendor_id;
    // Without an activity the vendor id is the empty string rather than a hash.
    if (activity == null) {
      vendor_id = "";
    } else {
      // Locale.ROOT keeps the lower-casing independent of the device language, so the same Android
      // Id always hashes to the same vendor id.
      String android_id = Settings.Secure.getString(activity.getContentResolver(),
                                                    Settings.Secure.ANDROID_ID);
      // The "gc_" prefix makes this hash differ from a plain MD5 of the same Android Id. Without an
      // Android Id, as without an activity, the vendor id is the empty string.
      vendor_id = android_id == null ? "" : CryptoUtilities.md5_string("gc_" + android_id.toLowerCase(java.util.Locale.ROOT));
    }
    return vendor_id;
  }

  // This is just a static wrapper version of GooglePlayServicesActivityListener's function.
  public static String get_advertiser_id() {
    return GooglePlayServicesActivityListener.get_google_advertising_id();
  }

  /**
   * This is just a static wrapper version of GooglePlayServicesActivityListener's function.
   *
   * @return Boolean returns true if the user has turned on ad-tracking, false otherwise
   */
  public static boolean is_ad_tracking_enabled() {
    return GooglePlayServicesActivityListener.get_is_ad_tracking_enabled();
  }

  public static void fatal_assert(final String message) {
    Activity activity = NativeUtilities.get_activity();
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run () {
        
        // The condition is the constant false, so this always throws on the UI thread, after
        // fatal_assert has already returned; a null message is swapped for a fixed text.
        Assert.assertTrue((message != null ? message : 
              "NativeUtilities: Assertion failed with an unknown error; " + 
              "null string passed to DeviceUtilities.fatal_assert"), 
              false);
      }
    });
}

  // Copies files from an internal directory to an External one
  public static void copy_internal_files_to_external_storage(String internalBasePath, String externalBasePath) {
    if (!is_external_storage_writeable()) {
      Logger.log(Logger.LOG_LEVEL.WARNING, "DeviceUtilities: External storage not available for writing!");
      return;
    }

    Activity activity = NativeUtilities.get_activity();
    // The internal base is relative to the app data directory, the parent of the files directory.
    // "shared_prefs" becomes that parent plus "/shared_prefs", and an empty base copies the whole
    // data directory.
    internalBasePath = TextUtils.isEmpty(internalBasePath) ? "" : "/" + internalBasePath;
    // An empty external base falls back to "internal_copy" inside the app's external files
    // directory.
    externalBasePath = TextUtils.isEmpty(externalBasePath) ? "internal_copy" : externalBasePath;

    File internalPath = new File(activity.getFilesDir().getParent() + internalBasePath);
    File externalPath = activity.getExternalFilesDir(externalBasePath);

    // The source must be an existing directory; a single file is rejected here.
    if (!internalPath.exists() || !internalPath.isDirectory()) {
      Logger.log(Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Failed to get internal storage path: " +
                                          internalPath.getAbsolutePath());
      return;
    }

    if (externalPath == null) {
      Logger.log(Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Failed to get external storage path!");
      return;
    }

    // Destination files with the same name are overwritten, and files that exist only in the
    // destination are left in place.
    copy_files(internalPath, externalPath);
  }

  // Recursively copies a file or directory tree
  private static void copy_files(File src, File dst) {
    if (src == null || dst == null) {
      return;
    }

    if (!src.exists()) {
      Logger.log(Logger.LOG_LEVEL.ERROR, "DeviceUtilities: copy_file: src does not exist: " + src.getAbsolutePath());
      return;
    }
    if (src.isDirectory()) {
      // mkdir is enough because each parent was created one level up in the recursion, and the top
      // directory comes from getExternalFilesDir.
      if (!dst.exists() && !dst.mkdir()) {
        Logger.log(Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Failed to make directory: " + dst.getAbsolutePath());
        return;
      }

      String[] filenames = src.list();
      for (String filename : filenames) {
        copy_files(new File(src, filename), new File(dst, filename));
      }
    } else {
      try (InputStream in = new FileInputStream(src);
           // Opening the destination truncates any existing file of that name.
           OutputStream out = new FileOutputStream(dst)) {
        // Transfer bytes from in to out
        byte[] buf = new byte[4096];
        int len;
        // read returns -1 at end of file, which ends the loop.
        while ((len = in.read(buf)) > 0) {
          out.write(buf, 0, len);
        }
      } catch (Exception e) {
        Logger.log(Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Failed to copy file: " + e.getMessage());
      }
    }
  }

  // Check if external storage is writeable first
  public static boolean is_external_storage_writeable() {
    // Only MEDIA_MOUNTED counts, so read-only mounted storage reports false.
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      return true;
    }

    return false;
  }

  public static boolean is_permission_granted(String permission) {
    return is_permission_granted(NativeUtilities.get_activity(), permission);
  }

  public static boolean is_permission_granted(Context context, String permission) {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Checks to see if permission is granted. If it is, sends onRequestPermissionsResultGranted
   * with the associated request code. Otherwise, it requests the permission from the user.
   *
   * @param permission the permission to check and request
   */
  public static void check_and_request_permission(String permission) {
    // Both branches report this code. A granted permission is sent straight to the game, while a
    // requested one is answered to the activity under the same code.
    int requestCode = AndroidDangerousPermissions.get_request_code(permission);

    if (is_permission_granted(permission)) {
      Logger.log(Logger.LOG_LEVEL.DEBUG, String.format(
            "DeviceUtilities: check_and_request_permission: Permission '%s' already granted! Request code: %d", 
            permission, requestCode));
      NativeUtilities.send_message("onRequestPermissionsResultGranted", String.valueOf(requestCode));
    } else {
      Logger.log(Logger.LOG_LEVEL.DEBUG, String.format(
          "DeviceUtilities: check_and_request_permission: Requesting permission '%s', request code: %d", 
          permission, requestCode));
      ActivityCompat.requestPermissions(NativeUtilities.get_activity(),
                                        new String[] { permission },
                                        requestCode);
    }
  }

  public static String get_android_id(Context context) {
    String android_id = Settings.Secure.getString(context.getContentResolver(),
                                                  Settings.Secure.ANDROID_ID);
    android_id = android_id == null ? null : android_id.toLowerCase(java.util.Locale.ROOT);
                                       
    // Ids of 14 characters or fewer and this one listed value give null, so callers fall back to
    // another identifier.
    if (android_id == null || android_id.length() <= 14 || android_id.equals("9774d56d682e549c")) {
      return null;
    }
    return android_id;
  }

  /**
   * Returns null without READ_PHONE_STATE, on any exception, or when the id starts with "000". An
   * id shorter than three characters throws in substring, which is caught and also gives null.
   */
  public static String get_imei(Context context) {
    String imei = null;
    if (!is_permission_granted(context, Manifest.permission.READ_PHONE_STATE)) {
      Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_imei: READ_PHONE_STATE permission denied!");
      return null;
    }

    try {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      imei = telephonyManager.getDeviceId();
      if (imei != null && !imei.substring(0, 3).equals("000")) {
        return imei;
      }
    } catch (Exception ex) {
      Logger.log(Logger.LOG_LEVEL.WARNING, "DeviceUtilities: get_imei: Encountered exception: " + ex.getMessage());
    }
    return null;
  }

  /**
   * Returns null without ACCESS_WIFI_STATE, on any exception, or when no address is reported.
   */
  public static String get_wifi_mac_address(Context context) {
    String wifiMacAddress = null;
    if (!is_permission_granted(context, Manifest.permission.ACCESS_WIFI_STATE)) {
      Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_wifi_mac_address: ACCESS_WIFI_STATE permission denied!");
      return null;
    }
    try {
      WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInf = wifiMan.getConnectionInfo();
      wifiMacAddress = wifiInf.getMacAddress();
      if (wifiMacAddress != null) {
        return wifiMacAddress;
      }
    } catch (Exception ex) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_wifi_mac_address: Encountered exception: " + ex.getMessage());
    }
    return null;
  }

  public static String get_bluetooth_mac_address(Context context) {
    String bluetoothMacAddress = null;

    if (!is_permission_granted(context, Manifest.permission.BLUETOOTH)) {
      Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_bluetooth_mac_address: BLUETOOTH permission denied!");
      return null;
    }
    try {
      // getDefaultAdapter returns null on devices without Bluetooth; the exception that follows is
      // caught and null is returned.
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      bluetoothMacAddress = bluetoothAdapter.getAddress();
      if (bluetoothMacAddress != null) {
        return bluetoothMacAddress;
      }
    } catch (Exception ex) {
        Logger.log(Logger.LOG_LEVEL.DEBUG,
                      "DeviceUtilities: get_bluetooth_mac_address: Encountered exception: " + ex.getMessage());
    }

    return null;
  }

  /**
   * Gets a unique identifier of the device in MD5 format.
   * Uses the IMEI if READ_PHONE_STATE is granted, otherwise the Android Id,
   * falling back to the Wi-Fi MAC address.
   * Permissions used: android.permission.READ_PHONE_STATE
   *                   android.permission.ACCESS_WIFI_STATE
   *
   * @return an MD5-hash identifier string, or the MD5 hash of
   *         the string "00000000000000000000000000000000" if no identifier is available.
   */
  public static String system_info_device_unique_identifier() {
    Context context = NativeUtilities.get_activity();

    String deviceUniqueIdentifier;
    // When READ_PHONE_STATE is granted but no IMEI is found, the Android Id is not tried; the
    // Wi-Fi MAC address is next.
    if (is_permission_granted(context, Manifest.permission.READ_PHONE_STATE)) {
      deviceUniqueIdentifier = get_imei(context);
    }
    else {
      deviceUniqueIdentifier = get_android_id(context);
    }

    if (deviceUniqueIdentifier == null) {
      deviceUniqueIdentifier = get_wifi_mac_address(context);
    }

    if (deviceUniqueIdentifier == null) {
      // Unable to retrieve a device ID, use a load of zeros instead
      deviceUniqueIdentifier = "00000000000000000000000000000000";
    }

    // The raw identifier is hashed without the "gc_" prefix that get_vendor_id adds.
    return NativeUtilities.md5_hash(deviceUniqueIdentifier);
  }

  /**
   * Returns 0 when StatFs fails, for example on a path that does not exist, so 0 also means
   * unknown.
   */
  public static long get_available_space_in_bytes(String path){
    long availableSize = 0;
    try {
      StatFs stat = new StatFs(path);
      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
        // Before API 18 StatFs offers only int getters. Widening both factors first avoids
        // overflow: 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, above the int
        // maximum of 2,147,483,647.
        long block_size = stat.getBlockSize();
        long available_blocks = stat.getAvailableBlocks();

        availableSize = available_blocks * block_size;
      } else {
        availableSize = stat.getAvailableBytes();
      }
    } catch (Exception e) {
      Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_available_space_in_bytes: " +
                                            "Encountered exception making new StatFs: " + e.getMessage());
    }

    return availableSize;
  }

  /**
   * Returns 0 when StatFs fails, the same as get_available_space_in_bytes.
   */
  public static long get_total_space_in_bytes(String path){
    long totalStorageSize = 0;
    try {
      StatFs stat = new StatFs(path);
      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
      
        totalStorageSize = blockSize * totalBlocks;
      } else {
        totalStorageSize = stat.getTotalBytes();
      }
    } catch (Exception e) {
      Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_total_space_in_bytes: " +
                                            "Encountered exception making new StatFs: " + e.getMessage());
    }

    return totalStorageSize;
  }

  public static boolean is_enough_space_available(String path, long space) {
    // The comparison is strict, so exactly space free bytes returns false. A failed read gives 0,
    // which returns false for any non-negative space.
    return get_available_space_in_bytes(path) > space;
  }

  public static String get_current_network_type() {
    Context activity = NativeUtilities.get_activity();
    ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing or unconnected network is Invalid. TYPE_MOBILE_DUN counts as mobile, and every
    // other connected type counts as NonMobile.
    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    String networkType;
    if (networkInfo == null) {
      networkType = NETWORK_TYPE_INVALID;
    }
    else if (!networkInfo.isConnected()) {
      networkType = NETWORK_TYPE_INVALID;
    }
    else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ||
             networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN) {
      networkType = NETWORK_TYPE_MOBILE;
    }
    else {
      networkType = NETWORK_TYPE_NON_MOBILE;
    }
    return networkType;
  }

  /**
   * Convenience function that opens a generic dialog with a button that sends
   * a message to C# world on a positive button click, displaying just
   * the normal button text.
   *
   * @param request_id            the generic ID for the request tied to this dialog
   * @param title                 the title of the dialog
   * @param message               the body text of the dialog
   * @param button_positive       the top text for positive button (will be tied to recieving message)
   * @param button_negative       the top text for negative button
   */
  public static void show_generic_dialog_activity(final int request_id,
                                                  String title,
                                                  String message,
                                                  String button_positive,
                                                  String button_negative) {
    // The negative button is never bold through this overload.
    show_generic_dialog_activity(request_id, title, message, button_positive, button_negative, false);
  }

  /**
   * Convenience function that opens a generic dialog with up to two buttons that send
   * messages to C# world on a click.
   *
   * @param request_id            the generic ID for the request tied to this dialog
   * @param title                 the title of the dialog
   * @param message               the body text of the dialog
   * @param button_positive       the top text for positive button (will be tied to recieving message)
   * @param button_negative       the top text for negative button
   * @param should_negative_be_bold if negative is on the bottom, we'll bold it to emphasize it more
   */
  public static void show_generic_dialog_activity(final int request_id,
                                                  String title,
                                                  String message,
                                                  String button_positive,
                                                  String button_negative,
                                                  boolean should_negative_be_bold) {
    Activity activity = NativeUtilities.get_activity();

    // Without an activity nothing is shown and no message is ever sent for request_id.
    if (activity != null) {
      // A null or empty positive label becomes "OK"; the title and message are passed on
      // unchanged.
      String positive_button_text = TextUtils.isEmpty(button_positive) ? "OK" : button_positive;

      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(title);
      builder.setMessage(message);

      // Make the dialog uncloseable by tapping outside of it
      builder.setCancelable(false);

      // Positive button
      builder.setPositiveButton(positive_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      NativeUtilities.send_message("onGenericDialogButtonClickedPositive",
                                                   String.valueOf(request_id));
                    }
                  });

      // Negative button
      if (!TextUtils.isEmpty(button_negative)) {
        // The negative button is left out when its text is empty. The bold form parses the label
        // as HTML, so it must be plain text or valid markup.
        if (should_negative_be_bold) {
          builder.setNegativeButton(Html.fromHtml("<b>" + button_negative + "</b>"),
                                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          NativeUtilities.send_message("onGenericDialogButtonClickedNegative",
                                                       String.valueOf(request_id));
                        }
                      });
        } else {
          builder.setNegativeButton(button_negative,
                                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          NativeUtilities.send_message("onGenericDialogButtonClickedNegative",
                                                       String.valueOf(request_id));
                        }
                      });
        }
      }

      // Cancel is turned off, so the dialog closes only through a button. Each click sends exactly
      // one message carrying request_id, which lets the receiver match it to its request.
      AlertDialog dialog = builder.create();
      dialog.show();
    }
  }

  /**
   * Obtain all the PlayerPrefs and their categorized type (int, string, float).
   *
   * @return an empty string if there are no PlayerPrefs, otherwise a JSON-formatted
   *          string of the preference.
   */
  public static String get_player_prefs_and_metadata() {
    // Unity's PlayerPrefs live in the SharedPreferences file named after the package plus the
    // suffix.
    Context appContext = NativeUtilities.get_activity().getApplicationContext();

    // Example filename: "com.example.game.v2.playerprefs"
    String filename = appContext.getPackageName() + UNITY_PLAYERPREFS_FILENAME_SUFFIX;
    SharedPreferences unityPlayerPrefs = appContext.getSharedPreferences(filename, Context.MODE_PRIVATE);
    Map<String, ?> unityPlayerPrefsMap = unityPlayerPrefs.getAll();

    // No prefs gives "" rather than "{}".
    if (unityPlayerPrefsMap.size() == 0) {
      return "";
    }

    Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_player_prefs_and_metadata: Found  " + 
                unityPlayerPrefsMap.size() + " prefs in PlayerPrefs.");

    // Example metadata map format:
    /*
     *{"<key_1>": {"type": "string", "value": "<value_1>"},
     * "<key_2>": {"type": "int",    "value": "<value_2>"}}
     */
    Map<String, Object> prefAndMetadataMap = new HashMap<String, Object>();
    // Go through and add all the PlayerPref entries into our prefAndMetadataMap
    for (Map.Entry<String, ?> kvp : unityPlayerPrefsMap.entrySet()) {
      // Keys are URL-decoded as UTF-8, so "high%20score" becomes "high score". A key that fails to
      // decode is skipped, and two keys that decode alike keep only the later one.
      String key = "";
      try {
        // Catch any issues and detect a more verbose exception if we fail here
        key = URLDecoder.decode(kvp.getKey(), "UTF-8");
      } catch (Exception e) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_player_prefs_and_metadata: Failed to " +
                    "decode Key: " + key + " with exception " + e);
        continue;
      }

      Map<String, String> valueAndTypeMap = new HashMap<String, String>();
      // Only String, Integer and Float values are kept; other types, such as Long, Boolean or
      // string sets, are skipped.
      Object value = kvp.getValue();
      if (value instanceof String) {
        valueAndTypeMap.put("type", "string");
      } else if (value instanceof Integer) {
        valueAndTypeMap.put("type", "int");
      } else if (value instanceof Float) {
        valueAndTypeMap.put("type", "float");
      } else {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "DeviceUtilities: get_player_prefs_and_metadata: " +
            "Detected a value that wasn't a string, int, or float! Key: " + key);
        // Skip inserting this value into our metadata map
        continue;
      }

      // Always put a string value
      valueAndTypeMap.put("value", String.valueOf(value));
      prefAndMetadataMap.put(key, valueAndTypeMap);
    }

    // Values are exported as strings, so the Float 1.5 becomes "1.5". Key order in the JSON is not
    // fixed because the map is a HashMap.
    Gson gson = new Gson();
    return gson.toJson(prefAndMetadataMap);
  }
}
