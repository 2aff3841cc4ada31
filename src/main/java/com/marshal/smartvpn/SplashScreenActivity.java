/*
 * Launcher screen. On create it requests the config URL on HttpClient's own thread, and the answer
 * comes back through SplashHolder, which holds this activity. openNextScreen opens ChooseServer
 * with a slide animation and then finishes this screen.
 */
package com.marshal.smartvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.callback.DispatchCallback;
import http.HttpClient;

public class SplashScreenActivity extends Activity {
    public SettingsStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SettingsStore(this);
        HttpClient.get(SettingsStore.CONFIG_URL, new DispatchCallback(0, new SplashHolder(this)));
    }

    public void openNextScreen() {
        startActivity(new Intent(this, ChooseServer.class));
        // The transition has to follow startActivity to apply to it.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        finish();
    }
}
