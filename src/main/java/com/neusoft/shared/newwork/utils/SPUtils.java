package com.neusoft.shared.newwork.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (login token, user id, favourite flags, switches), kept as text in SharedPreferences.
 */
public class SPUtils {

    private static final String FILE_NAME = "newwork";

    /** Stores the value as text; null removes the key. */
    public static void put(Context context, String key, Object value) {
        getSP(context).edit().putString(key, value == null ? null : value.toString()).apply();
    }

    /** The stored text, or defaultValue itself when the key is absent. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSP(context);
        if (!sp.contains(key)) {
            return defaultValue;
        }
        return sp.getString(key, null);
    }

    public static void remove(Context context, String key) {
        getSP(context).edit().remove(key).apply();
    }

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
