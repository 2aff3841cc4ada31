package com.marshal.smartvpn;

import android.app.AlertDialog;

import app.callback.DispatchCallback;

// Shows the splash screen's dialog: kind 0 says the app is locked, kind 1 that the server cannot be
// reached. Its one button exits the app.
public class SplashRunnable implements Runnable {
    public DispatchCallback callback;
    private final int kind;

    public SplashRunnable(DispatchCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The callback's target must be a SplashHolder. The dialog cannot be cancelled, so exit is
        // the only way out. In the lambda, this is the runnable, not the holder.
        new AlertDialog.Builder(((SplashHolder) callback.target).activity)
                .setMessage(kind == 0 ? R.string.app_locked : R.string.server_unreachable)
                .setCancelable(false)
                .setPositiveButton(R.string.exit, (dialog, which) -> new DispatchCallback(0, this).exitApp())
                .show();
    }
}
