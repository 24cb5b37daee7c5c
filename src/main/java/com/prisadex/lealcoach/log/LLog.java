/*
 * Thin wrappers over Android's Log.d; the one-argument form always logs under the fixed tag
 * "LLog".
 */
package com.prisadex.lealcoach.log;

import android.util.Log;

/**
 * Debug logging.
 */
public class LLog {
    private static final String TAG = "LLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        // String.valueOf turns a null msg into the text "null".
        Log.d(tag, String.valueOf(msg));
    }
}
