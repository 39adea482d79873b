package com.drarotra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game's activity as the program does and reads the messages that reach Unity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
  protected GCStartupActivity activity;

  /** AdColony is set up once a run, by the first call; every test asks for the same zones. */
  protected static void init_adcolony() {
    GCAdColonyAndroid.init_adcolony("adcolony-app", new String[] { "zone-a", "zone-b", "zone-reward" }, "google");
  }

  @Before
  public void start_game() {
    activity = Robolectric.buildActivity(GCStartupActivity.class).setup().get();
    UnityPlayer.sentMessages.clear();
  }

  /** Every message so far as "target method argument". */
  protected static List<String> messages() {
    shadowOf(Looper.getMainLooper()).idle();
    List<String> list = new ArrayList<>();
    for (String[] m : UnityPlayer.sentMessages) {
      list.add(m[0] + " " + m[1] + " " + m[2]);
    }
    return list;
  }

  protected static List<String> take_messages() {
    List<String> list = messages();
    UnityPlayer.sentMessages.clear();
    return list;
  }
}
