package com.drarotra;

import android.Manifest;

/**
 * Android's dangerous permissions, each with its own request code (its place in the table plus
 * one).
 */
public class AndroidDangerousPermissions {
  private static final String[] PERMISSIONS = {
    Manifest.permission.READ_CALENDAR,
    Manifest.permission.WRITE_CALENDAR,
    Manifest.permission.CAMERA,
    Manifest.permission.READ_CONTACTS,
    Manifest.permission.WRITE_CONTACTS,
    Manifest.permission.GET_ACCOUNTS,
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.RECORD_AUDIO,
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.CALL_PHONE,
    Manifest.permission.READ_CALL_LOG,
    Manifest.permission.WRITE_CALL_LOG,
    Manifest.permission.ADD_VOICEMAIL,
    Manifest.permission.USE_SIP,
    Manifest.permission.PROCESS_OUTGOING_CALLS,
    Manifest.permission.BODY_SENSORS,
    Manifest.permission.SEND_SMS,
    Manifest.permission.RECEIVE_SMS,
    Manifest.permission.READ_SMS,
    Manifest.permission.RECEIVE_WAP_PUSH,
    Manifest.permission.RECEIVE_MMS,
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
  };

  /**
   * -1 for a permission that is not in the table.
   */
  public static int get_request_code(String permission) {
    for (int i = 0; i < PERMISSIONS.length; ++i) {
      if (PERMISSIONS[i].equals(permission)) {
        return i + 1;
      }
    }
    return -1;
  }

  /**
   * null for a code that is not in the table.
   */
  public static String get_permission(int code) {
    return (code >= 1 && code <= PERMISSIONS.length) ? PERMISSIONS[code - 1] : null;
  }
}
