/*
 * Static wrappers that open a named private SharedPreferences file on every call and read or write
 * a single key. Writes go through commit, so they are synchronous and block until saved; the
 * boolean result is discarded.
 */
package com.zentafen.androiddrive.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * SharedPreferences工具类
 */
public class SharedPrefsUtil {

    public static String getString(Context context, String fileName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // A missing key returns "", so an absent value cannot be told apart from a stored empty
        // string.
        return prefs.getString(key, "");

    }

    public static boolean getBoolean(Context context, String fileName,
                                      String key, boolean isDefault) {
        SharedPreferences prefs = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // The caller supplies the default that is returned when the key is absent.
        return prefs.getBoolean(key, isDefault);
    }

    public static void putString(Context context, String fileName,
                                  String key, String value) {
        SharedPreferences shared = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        // Passing a null value removes the key instead of storing it.
        editor.putString(key, value).commit();
    }

    public static void putBoolean(Context context, String fileName,
                                   String key, boolean value) {
        SharedPreferences shared = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String fileName,
                               String key, int value) {
        SharedPreferences shared = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.putInt(key, value).commit();
    }

    public static void clear(Context context, String fileName) {
        SharedPreferences shared = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        // Removes every key in the named file, not just one entry.
        editor.clear().commit();
    }
}
