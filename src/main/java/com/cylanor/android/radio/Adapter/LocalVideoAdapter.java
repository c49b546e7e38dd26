/*
 * Feeds a ListView with one row per map in the list, filling four text views from the map's
 * entries each time a row is shown.
 */
package com.cylanor.android.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanor.android.radio.R;

import java.util.HashMap;
import java.util.List;

/**
 * The local videos: each row shows the map's "tilte", "size", "time" and "date".
 */
public class LocalVideoAdapter extends BaseAdapter {
    private final Context mCtx;
    private final List<HashMap<String, Object>> mList;

    public LocalVideoAdapter(Context context, List<HashMap<String, Object>> list) {
        mCtx = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row view handed back for reuse already holds the inflated layout, so only new rows are
        // inflated.
        if (view == null) {
            view = LayoutInflater.from(mCtx).inflate(R.layout.localvideo_item, parent, false);
        }
        // String.valueOf turns a missing entry into the text "null" and any other value into its
        // toString form.
        HashMap<String, Object> row = mList.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(String.valueOf(row.get("tilte")));
        ((TextView) view.findViewById(R.id.tv_size)).setText(String.valueOf(row.get("size")));
        ((TextView) view.findViewById(R.id.tv_time)).setText(String.valueOf(row.get("time")));
        ((TextView) view.findViewById(R.id.tv_date)).setText(String.valueOf(row.get("date")));
        return view;
    }
}
