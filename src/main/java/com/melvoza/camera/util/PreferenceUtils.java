/*
 * Reads string values from the app's default shared preferences, returning the given default when
 * the key is absent.
 */
package com.melvoza.camera.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values from the app's default shared preferences.
 */
public class PreferenceUtils {

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
