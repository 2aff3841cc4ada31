/*
 * Holds one class that fills many callback roles, each pairing a method with the type it expects
 * in the untyped target field. Constructors set kind and target: a ConnectionPool, a collection, a
 * Field or a given object. HTTP responses go to a RequestCallback target, and splash JSON drives a
 * SplashHolder's settings and next screen. Search text filters a ChooseServer list, VPN hooks
 * drive a VpnState, construct builds from a Constructor, and the segment methods sweep a TreeSet.
 * A method called on an instance whose target has another type fails with ClassCastException.
 */
package app.callback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.SearchView;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.reflect.ReflectionHelper;
import com.marshal.smartvpn.ChooseServer;
import com.marshal.smartvpn.LoginActivity;
import com.marshal.smartvpn.R;
import com.marshal.smartvpn.RequestCallback;
import com.marshal.smartvpn.ResponseListener;
import com.marshal.smartvpn.ServerAdapter;
import com.marshal.smartvpn.ServerItem;
import com.marshal.smartvpn.SettingsStore;
import com.marshal.smartvpn.SplashHolder;
import com.marshal.smartvpn.SplashRunnable;
import com.marshal.smartvpn.SplashScreenActivity;
import com.marshal.smartvpn.Utils;
import com.marshal.smartvpn.updater.UpdateActivity;

import dev.dev7.lib.v2ray.services.V2rayVPNService;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import libv2ray.V2RayVPNServiceSupportsSet;

import okhttp3.internal.Util;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

import geometry.Segment;
import http.HttpCallback;
import http.HttpResponse;
import http.ResponseBody;
import http.SourceResponseBody;
import listener.ExitListener;
import pool.ConnectionPool;
import runtime.Checks;
import status.ServiceStatus;
import task.TaskRunner;
import vpn.VpnState;

// One class serving several callback roles; "kind" selects the role and the type of "target".
public final class DispatchCallback implements ObjectConstructor, SearchView.OnQueryTextListener, HttpCallback,
        ResponseListener, RequestCallback, ExitListener, V2RayVPNServiceSupportsSet {
    /**
     * Only exitApp and toString read this: kinds 7–10 make exitApp a no-op, 11 exits through a
     * SplashScreenActivity target, and 2 makes toString delegate to the Field target. The
     * constructors use 1 for the swipe setup, 2 for a Field and 19 for a ConnectionPool.
     */
    public int kind;
    /**
     * Each method casts this to the type its role needs, such as RequestCallback, SplashHolder,
     * ChooseServer, VpnState, Constructor or TreeSet of Segment.
     */
    public Object target;

    /**
     * Kind 19 gets a new pool on the default TaskRunner with minutes as its unit, kind 20 an empty
     * LinkedHashSet, and any other kind an empty TreeSet, which the segment methods read.
     * checkTimeUnit is static, so it can run inside this(...) before the object exists.
     */
    public DispatchCallback(int kind) {
        this(kind, kind == 19 ? new ConnectionPool(TaskRunner.DEFAULT, checkTimeUnit(TimeUnit.MINUTES)) : kind == 20 ? new LinkedHashSet<>() : new TreeSet<>());
    }

    /**
     * Like kind 19, but with the caller's time unit, which checkTimeUnit rejects when null.
     */
    public DispatchCallback(TimeUnit timeUnit) {
        this(new ConnectionPool(TaskRunner.DEFAULT, checkTimeUnit(timeUnit)));
    }

    public DispatchCallback(ConnectionPool pool) {
        this(19, (Object) pool);
    }

    public DispatchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only changes the given behavior and keeps no reference to it, so target stays null. Clamping
     * the constants into 0..1 leaves 0.1 and 0.6 as they are.
     */
    public DispatchCallback(SwipeDismissBehavior behavior) {
        this.kind = 1;
        behavior.alphaStartSwipeDistance = Math.min(Math.max(0.0f, 0.1f), 1.0f);
        behavior.alphaEndSwipeDistance = Math.min(Math.max(0.0f, 0.6f), 1.0f);
        behavior.swipeDirection = 0;
    }

    /**
     * Rejecting null here means toString for kind 2 always has a target to delegate to.
     */
    public DispatchCallback(Field field) {
        this.kind = 2;
        Objects.requireNonNull(field);
        this.target = field;
    }

    private static TimeUnit checkTimeUnit(TimeUnit timeUnit) {
        Checks.checkNotNull(timeUnit, "timeUnit");
        return timeUnit;
    }

    /**
     * resolveSegments uses this as its assertion and gets an IllegalStateException with no message
     * when a condition fails.
     */
    public static void requireState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    /**
     * Codes outside the 2xx range, for example 302 or 404, go to the target's onFailure as an
     * IOException, and a 2xx body is read whole into a String and passed to onSuccess.
     */
    @Override
    public final void onResponse(HttpResponse response) throws IOException {
        int code = response.code;
        // 299 counts as success; 300 does not.
        boolean successful = 200 <= code && code < 300;
        RequestCallback callback = (RequestCallback) this.target;
        if (!successful) {
            callback.onFailure(new IOException("Unexpected code " + response));
            return;
        }
        ResponseBody body = response.body;
        // Assumes every body reaching here is a SourceResponseBody; any other type throws
        // ClassCastException.
        BufferedSource source = ((SourceResponseBody) body).source;
        String text;
        try {
            // readBomAsCharset decodes by a byte-order mark if the body starts with one, otherwise
            // by the body's declared charset.
            text = source.readString(Util.readBomAsCharset(source, body.charset()));
        } catch (Throwable t) {
            // On a read failure the source is closed with the throwable handed to closeFinally,
            // then the original throwable is rethrown, so onSuccess is skipped.
            try {
                throw t;
            } finally {
                Checks.closeFinally(source, t);
            }
        }
        // The source is released before the text goes to the callback.
        Checks.closeFinally(source, null);
        callback.onSuccess(text);
    }

    @Override
    public final void handleResponse(JSONObject jSONObject) {
        SplashHolder holder = (SplashHolder) this.target;
        try {
            JSONObject jSONObject2 = jSONObject.getJSONObject("User");
            String string = jSONObject2.getString("Status");
            JSONObject jSONObject3 = jSONObject.getJSONObject("Settings");
            HashMap hashMap = new HashMap();
            hashMap.put("website", jSONObject3.getString("v2_website"));
            hashMap.put("telegram", jSONObject3.getString("v2_telegram"));
            hashMap.put("instagram", jSONObject3.getString("v2_instagram"));
            hashMap.put("youtube", jSONObject3.getString("v2_youtube"));
            hashMap.put("buy_account", jSONObject3.getString("v2_buy_account"));
            hashMap.put("forget_password", jSONObject3.getString("v2_forget_password"));
            SharedPreferences.Editor edit = holder.activity.settings.appPreferences.edit();
            edit.putString("socials_links", new JSONObject(hashMap).toString());
            edit.apply();
            // "0" is the default and means no reload time; see the branch that sets it to 0.
            String optString = jSONObject3.optString("v2_reload_time", "0");
            SettingsStore settingsStore = holder.activity.settings;
            String globalMessage = jSONObject3.optString("global_message", "");
            settingsStore.preferences.edit().putString("global_message", globalMessage).apply();
            // OK and FirstUse take the else branch. Other statuses are matched in turn, and one
            // matching none of them falls through to openNextScreen without saving config.
            if (!string.equals("OK") && !string.equals("FirstUse")) {
                if (string.equals("app_locked")) {
                    holder.activity.runOnUiThread(new SplashRunnable(this, 0));
                    return;
                }
                if (string.equals("update")) {
                    // The static fields are set before the hash is stored and UpdateActivity
                    // starts; finish then closes the splash screen.
                    SettingsStore.UPDATE_FILE = jSONObject3.getString("v2_update_url");
                    SettingsStore.UPDATE_FILE_HASH = jSONObject3.getString("v2_update_hash");
                    holder.activity.settings.appPreferences.edit()
                            .putString("update_file_hash", SettingsStore.UPDATE_FILE_HASH).apply();
                    SplashScreenActivity activity = holder.activity;
                    Intent intent = new Intent(activity, UpdateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    activity.finish();
                    return;
                }
                if (string.equals("Expired") || string.equals("Locked") || string.equals("Wrong")) {
                    // Logging out comes before LoginActivity starts, and FLAG_ACTIVITY_CLEAR_TOP
                    // plus finish leave the splash screen off the back stack.
                    Utils.logout(holder.activity);
                    SplashScreenActivity activity = holder.activity;
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    activity.finish();
                    return;
                }
            } else {
                // Only OK stores the expiry data; FirstUse skips it but still saves the whole
                // config.
                if (string.equals("OK")) {
                    SettingsStore expirySettings = holder.activity.settings;
                    String expiryDate = jSONObject2.getString("ExpiryDate");
                    expirySettings.preferences.edit().putString("expire_data", expiryDate).apply();
                    SettingsStore expireSecSettings = holder.activity.settings;
                    int expireSec = jSONObject2.getInt("ExpireSec");
                    expireSecSettings.preferences.edit().putInt("expire_sec", expireSec).apply();
                }
                holder.activity.settings.saveConfig(jSONObject);
                if (!optString.equals("0")) {
                    // The reload time is the current time plus the offset: with currentTime 1000
                    // and "60", it is 1060. A non-numeric value throws NumberFormatException,
                    // which the JSONException catch does not handle.
                    holder.activity.settings.setReloadTime(Utils.currentTime() + Integer.parseInt(optString));
                } else {
                    holder.activity.settings.setReloadTime(0L);
                }
            }
            // Reached for OK, FirstUse and statuses that match no branch; the branches above that
            // start other screens return first.
            holder.activity.openNextScreen();
        } catch (JSONException e9) {
            Log.e("marshal_SplashScreenActivity", "JSONException: " + e9.toString());
        }
    }

    @Override
    public final void exitApp() {
        switch (kind) {
            case 7:
            case 8:
            case 9:
            case 10:
                break;
            case 11:
                ((SplashScreenActivity) this.target).finishAffinity();
                System.exit(0);
                break;
            default:
                ((SplashHolder) ((SplashRunnable) this.target).callback.target).activity.finishAffinity();
                System.exit(0);
                return;
        }
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        ChooseServer chooseServer = (ChooseServer) this.target;
        ArrayList<ServerItem> arrayList = new ArrayList<>();
        for (ServerItem serverItem : chooseServer.serverList) {
            // Lowercasing both sides makes the match case-insensitive, using the default locale.
            if (serverItem.name.toLowerCase().contains(query.toLowerCase())) {
                arrayList.add(serverItem);
            }
        }
        if (arrayList.isEmpty()) {
            // The empty view shows only when nothing matches.
            chooseServer.emptyView.setVisibility(View.VISIBLE);
        } else {
            chooseServer.emptyView.setVisibility(View.GONE);
        }
        ServerAdapter serverAdapter = chooseServer.serverAdapter;
        serverAdapter.items = arrayList;
        serverAdapter.notifyDataSetChanged();
        // Returning true marks the change as handled by this listener.
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling.
        return false;
    }

    @Override
    public final void onRequestFailure(IOException iOException) {
        ((RequestCallback) this.target).onFailure(iOException);
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final long onEmitStatus(long j9, String str) {
        return 0L;
    }

    @Override
    public final void onFailure(IOException iOException) {
        // After logging, a SplashRunnable built with this and 1 is posted to the activity through
        // runOnUiThread.
        Log.d("marshal_SplashScreenActivity", "onFailure: " + iOException);
        ((SplashHolder) this.target).activity.runOnUiThread(new SplashRunnable(this, 1));
    }

    @Override
    public final void onSuccess(String str) {
    }

    @Override
    public final long prepare() {
        return 0L;
    }

    @Override
    public final boolean protect(long j9) {
        VpnState state = (VpnState) this.target;
        if (state.service != null) {
            return ((V2rayVPNService) state.service).protect((int) j9);
        }
        return true;
    }

    @Override
    public final long setup(String str) {
        VpnState state = (VpnState) this.target;
        if (state.service != null) {
            try {
                state.status = ServiceStatus.RUNNING;
                ((V2rayVPNService) state.service).setup();
            } catch (Exception e9) {
                Log.d(VpnState.class.getSimpleName(), "setupFailed => ", e9);
                return -1L;
            }
        }
        return 0L;
    }

    @Override
    public final long shutdown() {
        VpnState state = (VpnState) this.target;
        try {
            if (state.service == null) {
                Log.d(VpnState.class.getSimpleName(), "shutdown => can`t find initialed service.");
                return -1L;
            }
            ((V2rayVPNService) state.service).stop();
            state.service = null;
            return 0L;
        } catch (Exception e9) {
            Log.d(VpnState.class.getSimpleName(), "shutdown =>", e9);
            return -1L;
        }
    }

    @Override
    public final Object construct() {
        Constructor constructor = (Constructor) this.target;
        try {
            return constructor.newInstance();
        } catch (InstantiationException e9) {
            throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e9);
        } catch (InvocationTargetException e10) {
            throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e10.getCause());
        } catch (IllegalAccessException e11) {
            throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.11.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e11);
        }
    }

    @Override
    public final String toString() {
        if (this.kind != 2) {
            return super.toString();
        }
        return this.target.toString();
    }

    public final Vector segmentsWithFlag(boolean active) {
        // Walks the TreeSet in its sort order and copies the segments whose active flag equals the
        // argument into a new Vector.
        Vector vector = new Vector();
        for (Segment segment : (TreeSet<Segment>) this.target) {
            if (segment.active == active) {
                vector.add(segment);
            }
        }
        return vector;
    }

    // Sweeps the segments in order, splitting overlapping ones whose flags differ,
    // and returns the active segments that remain.
    public final Vector resolveSegments() {
        // The PriorityQueue copy leaves the stored TreeSet unchanged while splits add parts to the
        // queue. Each pass polls the next segment. If there is none, or the current one ends
        // before it starts, the current one is final and kept.
        PriorityQueue<Segment> queue = new PriorityQueue<>((TreeSet<Segment>) this.target);
        TreeSet<Segment> treeSet = new TreeSet<>();
        Segment segment = queue.poll();
        while (segment != null) {
            Segment segment2 = queue.poll();
            if (segment2 != null && segment.end().compareTo(segment2.start()) != -1) {
                boolean sameStart = segment.start().equals(segment2.start());
                boolean matched = false;
                boolean active = segment.active;
                int index = segment.index;
                boolean active2 = segment2.active;
                int index2 = segment2.index;
                // Here the next segment must start later, or share the start with a higher index,
                // and lie inside the current one. With equal flags the next segment is dropped and
                // the current kept. Otherwise the current one is split: the first part continues,
                // and the second part is requeued unless its index equals the next segment's.
                if (!sameStart || index < index2) {
                    requireState(index < index2);
                    requireState(segment2.start().compareTo(segment.start()) == 1);
                    requireState(segment.end().compareTo(segment2.end()) != -1);
                    if (active == active2) {
                        continue;
                    }
                    Segment[] parts = segment.split();
                    Segment tail = parts[1];
                    if (tail.index == index2) {
                        requireState(tail.start().equals(segment2.start()));
                        requireState(parts[1].end().equals(segment.end()));
                    } else {
                        queue.add(tail);
                    }
                    queue.add(segment2);
                    segment = parts[0];
                    continue;
                }
                // Same start and the current index is not lower: with differing flags the next
                // segment is split and its parts queued if absent. A first part ending where the
                // current ends must share its index.
                if (active != active2) {
                    Segment[] parts = segment2.split();
                    if (!queue.contains(parts[1])) {
                        queue.add(parts[1]);
                    }
                    if (parts[0].end().equals(segment.end())) {
                        if (parts[0].index == index) {
                            matched = true;
                        }
                        requireState(matched);
                        continue;
                    }
                    if (!queue.contains(parts[0])) {
                        queue.add(parts[0]);
                    }
                    continue;
                }
            } else {
                treeSet.add(segment);
            }
            // Reached when the current segment is final, or has the same start and flag as the
            // next one but no lower index; in that case the current segment is dropped.
            segment = segment2;
        }
        Vector vector = new Vector();
        // Only active segments from the resolved set are returned, in TreeSet order.
        for (Segment segment6 : treeSet) {
            if (segment6.active) {
                vector.add(segment6);
            }
        }
        return vector;
    }
}
