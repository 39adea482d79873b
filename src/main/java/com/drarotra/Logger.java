package com.drarotra;

import android.util.Log;

/**
 * Writes the plug-in's messages to the Android log under one tag, at the level given.
 */
public class Logger {
  public enum LOG_LEVEL { VERBOSE, DEBUG, WARNING, ERROR }

  private static final String TAG = "GCStartupActivity";

  public static void log(LOG_LEVEL level, String message) {
    switch (level) {
      case VERBOSE: Log.v(TAG, message); break;
      case DEBUG: Log.d(TAG, message); break;
      case WARNING: Log.w(TAG, message); break;
      default: Log.e(TAG, message); break;
    }
  }
}
