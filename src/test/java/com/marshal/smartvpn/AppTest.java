/*
 * Runs the launch flow in Robolectric against an in-process HTTP server whose status and body each
 * test sets before starting the screen. HttpClient answers on its own thread, so start polls and
 * idles the main looper until the activity finishes or a dialog appears. Afterwards next and
 * dialogMessage read where the app went. The statuses OK, update and Expired lead to ChooseServer,
 * UpdateActivity and LoginActivity. A locked status or a failed request shows a dialog whose
 * button exits. ChooseServer filters the saved servers.
 */
package com.marshal.smartvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;

import com.marshal.smartvpn.updater.UpdateActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.security.Permission;

// The app as it starts: the launcher screen against a stand-in of the config server, then ChooseServer.
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private HttpServer server;
    /**
     * Read by the handler when each request arrives, so start can change the answer between
     * requests.
     */
    private int code;
    private String body;

    @Before
    public void startConfigServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            // getBytes uses the platform charset; the bodies used here are all ASCII.
            byte[] bytes = body.getBytes();
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // CONFIG_URL is static, so every SplashScreenActivity started afterwards requests this
        // server.
        SettingsStore.CONFIG_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    @After
    public void stopConfigServer() {
        server.stop(0);
    }

    /**
     * The JSON uses single quotes, which org.json's parser accepts; only the status varies between
     * calls.
     */
    private static String config(String status) {
        return "{'User':{'Status':'" + status + "','ExpiryDate':'2027-01-01','ExpireSec':3600},'Settings':{'v2_website':'w',"
                + "'v2_telegram':'t','v2_instagram':'i','v2_youtube':'y','v2_buy_account':'b','v2_forget_password':'f',"
                + "'v2_reload_time':'300','global_message':'hi','v2_update_url':'u','v2_update_hash':'h'},"
                + "'Servers':[{'name':'Germany'},{'name':'France'},{'name':'Finland'}]}";
    }

    // Starts the launcher screen and waits until it finishes or shows a dialog.
    private SplashScreenActivity start(int answerCode, String answer) throws InterruptedException {
        code = answerCode;
        body = answer;
        // Clears the earlier dialog so the wait loop cannot stop on one from a previous start.
        ShadowDialog.reset();
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // At most 250 rounds of 20 ms, about 5 seconds, after which the activity is returned in
        // whatever state it has reached.
        for (int i = 0; i < 250 && !activity.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String next(Activity activity) {
        // Robolectric returns null when nothing was started, so this then fails with a
        // NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String dialogMessage() {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Every dialog the splash screen shows must refuse to be dismissed without its button.
        assertFalse(dialog.isCancelable());
        return dialog.getMessage().toString();
    }

    @Test
    public void okStoresTheConfigAndOpensChooseServer() throws Exception {
        SplashScreenActivity activity = start(200, config("OK"));
        assertEquals(ChooseServer.class.getName(), next(activity));
        SettingsStore settings = activity.settings;
        // The config's user and settings values are expected under their own preference keys, and
        // socials_links holds the links without the v2_ prefix.
        assertEquals("2027-01-01", settings.preferences.getString("expire_data", null));
        assertEquals(3600, settings.preferences.getInt("expire_sec", 0));
        assertEquals("hi", settings.preferences.getString("global_message", null));
        assertEquals("t", new JSONObject(settings.appPreferences.getString("socials_links", "")).getString("telegram"));
        assertTrue(settings.appPreferences.getString("config", "").contains("Finland"));
        // The reload time is now plus v2_reload_time seconds (300), within 5 seconds for the time
        // the run takes.
        assertEquals(Utils.currentTime() + 300, settings.appPreferences.getLong("reload_time", 0), 5);
    }

    @Test
    public void updateAndLogoutOpenTheirScreens() throws Exception {
        SplashScreenActivity activity = start(200, config("update"));
        assertEquals(UpdateActivity.class.getName(), next(activity));
        assertEquals("u", SettingsStore.UPDATE_FILE);
        assertEquals("h", activity.settings.appPreferences.getString("update_file_hash", null));

        // commit() writes synchronously, so the key exists before the next start.
        activity.settings.preferences.edit().putInt("expire_sec", 9).commit();
        activity = start(200, config("Expired"));
        assertEquals(LoginActivity.class.getName(), next(activity));
        // Expired clears the account preferences, as Utils.logout does.
        assertFalse(activity.settings.preferences.contains("expire_sec"));
    }

    @Test
    public void lockedAppAndFailedRequestsShowDialogs() throws Exception {
        start(200, config("app_locked"));
        assertEquals("The app is locked.", dialogMessage());
        String unreachable = RuntimeEnvironment.getApplication().getString(R.string.server_unreachable);
        // A 500, a body that is not a JSON object, and a stopped server all end in the same
        // unreachable message.
        start(500, config("OK"));
        assertEquals(unreachable, dialogMessage());
        start(200, "[]");
        assertEquals(unreachable, dialogMessage());
        server.stop(0);
        start(200, config("OK"));
        assertEquals(unreachable, dialogMessage());
    }

    @Test
    public void exitButtonQuitsTheApp() throws Exception {
        SplashScreenActivity activity = start(500, "");
        // Intercepts System.exit by throwing with its status. checkPermission allows everything
        // else, including the reset to null in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The exit happens only when the main looper runs, not during the click, and it uses
            // status 0.
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle()).getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFiltersTheSavedServers() throws Exception {
        // The config must be saved before ChooseServer is created, because onCreate reads it.
        new SettingsStore(RuntimeEnvironment.getApplication()).saveConfig(new JSONObject(config("OK")));
        ChooseServer screen = Robolectric.buildActivity(ChooseServer.class).setup().get();
        SearchView search = screen.findViewById(R.id.search);
        // "fIN" matches only Finland, so the match ignores case.
        search.setQuery("fIN", false);
        assertEquals("Finland", screen.serverAdapter.items.get(0).name);
        assertEquals(1, screen.serverAdapter.getCount());
        assertEquals(View.GONE, screen.emptyView.getVisibility());
        search.setQuery("x", false);
        assertEquals(0, screen.serverAdapter.getCount());
        // No match leaves the adapter empty and shows the empty view; an empty query restores all
        // three servers.
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        search.setQuery("", false);
        assertEquals(3, screen.serverAdapter.getCount());
    }
}
