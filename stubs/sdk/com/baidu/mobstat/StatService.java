/*
 * Stand-in for Baidu Mobile Statistics (com.baidu.mobstat), which no registry serves: a statistics
 * service is not rebuilt. It keeps the calls the app makes (page start and end, events) and writes
 * each to the log instead of sending it.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void onResume(Context context) {
        Log.d(TAG, "page start " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "page end " + context.getClass().getSimpleName());
    }

    public static void onResume(Fragment fragment) {
        Log.d(TAG, "page start " + fragment.getClass().getSimpleName());
    }

    public static void onPause(Fragment fragment) {
        Log.d(TAG, "page end " + fragment.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }
}
