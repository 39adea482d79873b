// Stand-in for Unity's UnityPlayer: the engine is not here. It holds the game's activity and keeps
// and prints every UnitySendMessage, which the game's C# side would receive.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
  public static Activity currentActivity;

  /** Every message sent, in order: {game object, method, argument}. */
  public static final List<String[]> sentMessages = new ArrayList<>();

  public static void UnitySendMessage(String gameObject, String method, String argument) {
    sentMessages.add(new String[] { gameObject, method, argument });
    System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + argument + ")");
  }
}
