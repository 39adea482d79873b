package com.drarotra.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.drarotra.GCStartupActivity;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays the game's part: starts GCStartupActivity under Robolectric, then makes the calls of a
 * commands file as Unity's AndroidJavaClass / AndroidJavaObject make them. Each line is
 * "<class of com.drarotra, or a full class name> <method> <arguments...>"; an argument is a word, a
 * "quoted text", or JSON ({...} for a text or a Map, [...] for a String[]). Lines starting with #
 * are skipped. Like the game, it answers each request_platform_interstitial_listener by calling
 * create_platform_interstitial with that JSON on the bridge of the network it names.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  public static void main(String[] args) {
    if (args.length > 0) {
      System.setProperty("example.commands", args[0]);
    }
    System.exit(JUnitCore.runClasses(Example.class).wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    GCStartupActivity activity = Robolectric.buildActivity(GCStartupActivity.class).setup().get();
    // Robolectric's device has no Android id until the host gives it one.
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07be865");
    for (String line : Files.readAllLines(Paths.get(System.getProperty("example.commands")))) {
      List<String> words = split(line.trim());
      if (words.isEmpty() || words.get(0).startsWith("#")) {
        continue;
      }
      System.out.println("> " + line.trim());
      try {
        int seen = UnityPlayer.sentMessages.size();
        Object result = call(words.get(0), words.get(1), words.subList(2, words.size()));
        shadowOf(Looper.getMainLooper()).idle();
        answer_requests(seen);
        if (result != null) {
          System.out.println("  returns " + new Gson().toJson(result));
        }
      } catch (Exception e) {
        System.out.println("  fails: " + (e.getCause() != null ? e.getCause() : e));
      }
    }
  }

  private static Object call(String class_name, String method_name, List<String> args) throws Exception {
    Class<?> type = Class.forName(class_name.contains(".") ? class_name : "com.drarotra." + class_name);
    for (Method method : type.getMethods()) {
      if (!method.getName().equals(method_name) || method.getParameterCount() != args.size()) {
        continue;
      }
      Object[] values = new Object[args.size()];
      for (int i = 0; i < values.length; ++i) {
        values[i] = convert(args.get(i), method.getParameterTypes()[i]);
      }
      // A static method is called on the class, any other on the bridge's instance().
      Object target = Modifier.isStatic(method.getModifiers()) ? null : type.getMethod("instance").invoke(null);
      return method.invoke(target, values);
    }
    throw new NoSuchMethodException(class_name + "." + method_name + " with " + args.size() + " arguments");
  }

  /** Answers the requests for a platform interstitial among the messages from the given one on. */
  private static void answer_requests(int from) throws Exception {
    for (int i = from; i < UnityPlayer.sentMessages.size(); ++i) {
      String[] message = UnityPlayer.sentMessages.get(i);
      if (message[1].equals("request_platform_interstitial_listener")) {
        Object provider = new Gson().fromJson(message[2], Map.class).get("GC_PROVIDER_NAME");
        call("GC" + provider + "Android", "create_platform_interstitial", List.of(message[2]));
        shadowOf(Looper.getMainLooper()).idle();
      }
    }
  }

  private static Object convert(String word, Class<?> type) {
    if (type == boolean.class) return Boolean.parseBoolean(word);
    if (type == int.class) return Integer.parseInt(word);
    if (type == long.class) return Long.parseLong(word);
    if (type == String[].class) return new Gson().fromJson(word, String[].class);
    if (type == Map.class) return new Gson().fromJson(word, Map.class);
    return word.startsWith("\"") ? new Gson().fromJson(word, String.class) : word;
  }

  /** Words, with quoted texts and JSON kept whole. */
  private static List<String> split(String line) {
    List<String> words = new ArrayList<>();
    int i = 0;
    while (i < line.length()) {
      if (Character.isWhitespace(line.charAt(i))) {
        ++i;
        continue;
      }
      int start = i;
      int depth = 0;
      boolean quoted = false;
      for (; i < line.length(); ++i) {
        char c = line.charAt(i);
        if (quoted) {
          if (c == '\\') ++i;
          else if (c == '"') quoted = false;
        } else if (c == '"') {
          quoted = true;
        } else if (c == '{' || c == '[') {
          ++depth;
        } else if (c == '}' || c == ']') {
          --depth;
        } else if (Character.isWhitespace(c) && depth == 0) {
          break;
        }
      }
      words.add(line.substring(start, i));
    }
    return words;
  }
}
