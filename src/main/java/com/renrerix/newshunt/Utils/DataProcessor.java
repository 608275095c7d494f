/*
 * Stores small pieces of app state in the default SharedPreferences: plain strings, a push token
 * and lists of News serialized to JSON with Gson. Each method looks up the default preferences
 * through the application context, so every DataProcessor instance reads and writes the same
 * store. Writers save with commit, and getNews turns a missing key into an empty list.
 */
package com.renrerix.newshunt.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renrerix.newshunt.News;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DataProcessor {
    /**
     * Only its application context is used, to find the default preferences.
     */
    private Context context;

    public DataProcessor(Context c) {
        context = c;
    }

    /**
     * Removes every key in the store, including the token and any saved news lists; any exception
     * is ignored.
     */
    public void clearAllPrefs() {
        SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor spe = dp.edit();
        try {
            spe.clear();
            spe.apply();
            spe.commit();
        } catch (Exception e) {
        }
    }

    /**
     * An absent key is a no-op, since nothing is written unless the key exists.
     */
    public void deletePrefs(String key) {
        SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor spe = dp.edit();
        try {
            if (dp.contains(key)) {
                spe.remove(key);
                spe.apply();
                spe.commit();
            }
        } catch (Exception e) {
        }
    }


    public void setString(String key, String value) {
        SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor spe = dp.edit();
        spe.putString(key, value);
        spe.commit();
    }

    /**
     * Looks the key up with a null default and maps null to an empty string, so callers cannot
     * tell a missing key from one stored as empty.
     */
    public String getString(String key) {
        SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String v = dp.getString(key, null);
        return ((v == null) ? "" : v);
    }

    /**
     * Uses the same store and the fixed key "token", so setString("token", ...) overwrites it and
     * getString("token") reads it.
     */
    public void setFCMToken(String token) {
        SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor spe = dp.edit();
        spe.putString("token", token);
        spe.commit();
    }

    public String getFCMToken() {
        SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return dp.getString("token", "");
    }

    /**
     * Replaces whatever was stored under the key with the JSON array of the list.
     */
    public void setNews(ArrayList<News> newsArrayList, String key) {
        SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor spe = dp.edit();

        Gson gson = new Gson();
        String json = gson.toJson(newsArrayList, new TypeToken<ArrayList<News>>() {
        }.getType());
        spe.putString(key, json);
        spe.commit();
    }

    /**
     * The TypeToken keeps the element type, so Gson rebuilds News objects instead of generic maps;
     * a missing key yields a new empty list.
     */
    public ArrayList<News> getNews(String key) {
        SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<News>>() {
        }.getType();
        String json = dp.getString(key, null);
        if (json == null) {
            return new ArrayList<News>();
        }
        return gson.fromJson(json, type);
    }


}
