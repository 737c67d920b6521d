/*
 * Wraps one private SharedPreferences file with typed getters and setters, each synchronized on
 * this instance. Writes use apply, which updates memory at once and persists to disk
 * asynchronously. String lists are stored as JSON arrays via Gson.
 */
package com.zalratec.books.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zalratec.books.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Prefs {
    public final SharedPreferences preferences;

    public Prefs(@NonNull Context context, @NonNull String preferencesName) {
        preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public synchronized void clearAll() {
        // Only debug builds may clear all values
        if (App.isDebug()) {
            preferences.edit().clear().apply();
        }
    }

    public synchronized void clearValue(@NonNull String key) {
        preferences.edit().remove(key).apply();
    }

    public synchronized int getIntValue(@NonNull String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public synchronized long getLongValue(@NonNull String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Nullable
    public synchronized List<String> getStringListValue(@NonNull String key) {
        List<String> list = null;
        String jsonSrc = getStringValue(key, null);
        if (jsonSrc != null && jsonSrc.length() > 0) {
            String[] tags = new Gson().fromJson(jsonSrc, String[].class);
            list = new ArrayList<>(Arrays.asList(tags));
        }
        return list;
    }

    public synchronized String getStringValue(@NonNull String key, @Nullable String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public synchronized boolean hasParameter(@NonNull String key) {
        return preferences.contains(key);
    }

    public synchronized void setIntValue(@NonNull String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public synchronized void setLongValue(@NonNull String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public synchronized void setOptionalStringListValue(@NonNull String key, @NonNull List<String> list) {
        // Always writes JSON, so an empty list is stored as "[]" and reads back as an empty list.
        setStringValue(key, new Gson().toJson(list));
    }

    public synchronized void setStringListValue(@NonNull String key, List<String> value) {
        String jsonSrc = null;
        // A null or empty list stores null, which SharedPreferences treats as removing the key, so
        // getStringListValue then returns null.
        if (value != null && value.size() > 0) {
            jsonSrc = new Gson().toJson(value);
        }
        setStringValue(key, jsonSrc);
    }

    public synchronized void setStringValue(@NonNull String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
