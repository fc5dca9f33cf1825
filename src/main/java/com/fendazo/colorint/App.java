/*
 * Application subclass whose static methods all read one process-wide instance stored in onCreate,
 * so none of them may run before onCreate. It keeps four things. The sort order is stored under
 * "sortOrder" in a private "settings" preferences file. The selected pictures are held in a map
 * keyed by picture key, in the order they were picked. Selection mode and ads are read as boolean
 * resources. Interstitials are throttled by the time the last one opened.
 */
package com.fendazo.colorint;

import android.app.Application;
import android.content.SharedPreferences;

import com.fendazo.colorint.model.Picture;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds the settings and the pictures selected across screens. The sort order is kept in
 * SharedPreferences; the selection lasts as long as the process.
 */
public class App extends Application {

    /**
     * Null until onCreate runs; every static accessor dereferences it.
     */
    private static App instance;

    /**
     * The key removes duplicates, so selecting a picture with the same key again removes it.
     */
    private final LinkedHashMap<String, Picture> selection = new LinkedHashMap<>();
    /**
     * Stays 0 until the first interstitial opens, so the first interval check passes as soon as
     * interstitials are enabled.
     */
    private long interstitialOpenedAt;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    private static SharedPreferences preferences() {
        return instance.getSharedPreferences("settings", MODE_PRIVATE);
    }

    public static String getSortOrder() {
        // "alphabetical" is returned while nothing has been stored.
        return preferences().getString("sortOrder", "alphabetical");
    }

    public static void setSortOrder(String sortOrder) {
        preferences().edit().putString("sortOrder", sortOrder).apply();
    }

    /**
     * Returns true when the picture is selected after the call.
     */
    public static boolean toggleSelection(Picture picture) {
        // remove returns the previous value, so a non-null result means the picture was selected
        // and this call unselects it.
        if (instance.selection.remove(picture.key) != null) {
            return false;
        }
        instance.selection.put(picture.key, picture);
        return true;
    }

    public static boolean isSelected(String key) {
        return instance.selection.containsKey(key);
    }

    public static int getSelectedCount() {
        return instance.selection.size();
    }

    public static void clearSelection() {
        instance.selection.clear();
    }

    /**
     * The selected pictures in the order they were picked.
     */
    public static ArrayList<Picture> getSelectedPictures() {
        // A copy, so changes to the returned list leave the selection untouched.
        return new ArrayList<>(instance.selection.values());
    }

    public static boolean isSelectionMode() {
        return instance.getResources().getBoolean(R.bool.selection_mode);
    }

    public static boolean isAdsEnabled() {
        return instance.getResources().getBoolean(R.bool.ads_enabled);
    }

    public static boolean isInterstitialEnabled() {
        // The resource holds seconds. Multiplying by a long avoids int overflow: 60 becomes 60000
        // ms.
        long interval = instance.getResources().getInteger(R.integer.interstitial_interval) * 1000L;
        // Opened at 100000 ms with a 60000 ms interval, this is true again from 160000 ms onward.
        return instance.getResources().getBoolean(R.bool.interstitial_enabled)
                && System.currentTimeMillis() - instance.interstitialOpenedAt >= interval;
    }

    public static void onInterstitialOpened() {
        instance.interstitialOpenedAt = System.currentTimeMillis();
    }
}
