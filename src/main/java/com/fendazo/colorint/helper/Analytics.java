package com.fendazo.colorint.helper;

import android.content.Context;
import android.util.Log;

/**
 * No analytics service is reachable, so each event is written to the log with its value.
 */
public class Analytics {

    /**
     * Tests read the events back under this tag.
     */
    private static final String TAG = "Analytics";

    public static void logEvent(Context context, String event) {
        // context is not used. Tests match the exact "event: " text.
        Log.i(TAG, "event: " + event);
    }

    public static void logSortOrder(Context context, String sortOrder) {
        Log.i(TAG, "sort order: " + sortOrder);
    }

    public static void logSearch(Context context, String query) {
        Log.i(TAG, "search: " + query);
    }
}
