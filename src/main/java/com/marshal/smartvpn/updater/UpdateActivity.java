/*
 * An activity with no behaviour of its own, opened when an update is required.
 */
package com.marshal.smartvpn.updater;

import android.app.Activity;

public class UpdateActivity extends Activity {
}
