package com.marshal.smartvpn;

import android.content.Context;

public final class Utils {
    // Clears the account data.
    public static void logout(Context context) {
        // Only the "account" file is cleared; the saved config stays.
        new SettingsStore(context).preferences.edit().clear().apply();
    }

    // The time in seconds.
    public static long currentTime() {
        return System.currentTimeMillis() / 1000;
    }
}
