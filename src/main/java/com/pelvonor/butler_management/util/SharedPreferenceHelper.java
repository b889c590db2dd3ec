package com.pelvonor.butler_management.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's login and member values (TOKEN, MEMBER_IDX, ...) in one preference file.
 */
public class SharedPreferenceHelper {
    private static final String PREFERENCE_NAME = "ButlerManagementSharedPreference";

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void setSharedPreferenceString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public String getSharedPreferenceString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * Removes every stored value, as on logout or a lost login.
     */
    public void deleteSharedPreference(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
