package com.drarotra;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The plug-in's link to the game: its activity and UnitySendMessage.
 */
public class NativeUtilities {
  // Receives the device helpers' messages.
  private static String s_message_target_object = "DEFAULT";

  public static Activity get_activity() {
    return UnityPlayer.currentActivity;
  }

  public static void send_message(String target, String method, String argument) {
    UnityPlayer.UnitySendMessage(target, method, argument);
  }

  public static void send_message(String method, String argument) {
    send_message(s_message_target_object, method, argument);
  }

  public static String md5_hash(String text) {
    return CryptoUtilities.md5_string(text);
  }
}
