/*
 * Backs a ListView with a list of ServerItem rows, each shown by its name. The list is stored as
 * given, so changes to it show when the view next asks. getView inflates a new row on every call
 * and ignores convertView, and item ids are plain positions, so they shift when the list changes.
 */
package com.marshal.smartvpn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

// One row per server, with its name.
public class ServerAdapter extends BaseAdapter {
    public List<ServerItem> items;

    public ServerAdapter(List<ServerItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        row.setText(items.get(position).name);
        return row;
    }
}
