/*
 * An activity with no behaviour of its own, opened for an expired account.
 */
package com.marshal.smartvpn;

import android.app.Activity;

public class LoginActivity extends Activity {
}
