/*
 * Wraps two private preference files. "app" holds the config JSON that ChooseServer parses back
 * and the reload time, and "account" holds account data, which Utils.logout clears whole. The
 * static fields are shared across the process. Writes use apply(), so they reach disk
 * asynchronously.
 */
package com.marshal.smartvpn;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class SettingsStore {
    // The config server; tests point it at a stand-in on this machine.
    public static String CONFIG_URL = "http://localhost:8080/config";
    public static String UPDATE_FILE;
    public static String UPDATE_FILE_HASH;
    public SharedPreferences appPreferences;
    public SharedPreferences preferences;

    public SettingsStore(Context context) {
        appPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public void saveConfig(JSONObject config) {
        appPreferences.edit().putString("config", config.toString()).apply();
    }

    public void setReloadTime(long time) {
        appPreferences.edit().putLong("reload_time", time).apply();
    }
}
