/*
 * Shows the names from the saved config as a searchable list. It parses the "config" string in the
 * app preferences, adds one ServerItem per entry of its "Servers" array, and hands the list to a
 * ServerAdapter on the ListView. Search text goes to a DispatchCallback built around this
 * activity.
 */
package com.marshal.smartvpn;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.callback.DispatchCallback;

public class ChooseServer extends Activity {
    public List<ServerItem> serverList = new ArrayList<>();
    public TextView emptyView;
    public ServerAdapter serverAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_server);
        try {
            // A missing preference reads as "{}", which yields no servers and an empty list.
            JSONObject config = new JSONObject(new SettingsStore(this).appPreferences.getString("config", "{}"));
            JSONArray servers = config.optJSONArray("Servers");
            for (int i = 0; servers != null && i < servers.length(); i++) {
                // An entry without "name" throws here and ends the loop, but the names already
                // added are kept.
                serverList.add(new ServerItem(servers.getJSONObject(i).getString("name")));
            }
        } catch (JSONException e) {
            Log.e("marshal_ChooseServer", "JSONException: " + e);
        }
        emptyView = findViewById(R.id.empty_view);
        serverAdapter = new ServerAdapter(serverList);
        ((ListView) findViewById(R.id.server_list)).setAdapter(serverAdapter);
        ((SearchView) findViewById(R.id.search)).setOnQueryTextListener(new DispatchCallback(0, this));
    }
}
