/*
 * Passes the config request's outcome to a DispatchCallback that wraps this holder. A body that
 * parses as a JSON object goes to handleResponse. Anything else, like a failed request, arrives at
 * onFailure as an IOException.
 */
package com.marshal.smartvpn;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.callback.DispatchCallback;

// The config request's callback on the splash screen.
public class SplashHolder implements RequestCallback {
    public SplashScreenActivity activity;

    public SplashHolder(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        DispatchCallback callback = new DispatchCallback(0, this);
        try {
            callback.handleResponse(new JSONObject(body));
        } catch (JSONException e) {
            // Wrapping the parse error lets a body such as "[]" take the same path as a network
            // failure.
            callback.onFailure(new IOException(e));
        }
    }

    @Override
    public void onFailure(IOException e) {
        new DispatchCallback(0, this).onFailure(e);
    }
}
