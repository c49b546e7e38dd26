/*
 * Binds FileEntity rows to a layout that shows the name, the duration and a play or pause icon. A
 * letter header is shown only on the first row in the list that has that letter, so a list sorted
 * by letter shows one header per group. updateListView swaps in a new list, and setPlayCurent
 * rewrites every entry's play flag before the views are refreshed.
 */
package com.cylanor.android.radio.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.data.FileEntity;
import com.cylanor.android.radio.util.Util;

import java.util.List;

/**
 * The local audio list, sorted by letter, with the letter shown above the first entry of each.
 */
public class SortAdapter extends BaseAdapter {
    private final Context mContext;
    private List<FileEntity> list;

    public SortAdapter(Context context, List<FileEntity> list) {
        this.mContext = context;
        this.list = list;
    }

    public void updateListView(List<FileEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** Marks the entry at position as the one playing. */
    public void setPlayCurent(int position) {
        // Every other entry is cleared, so at most one is marked; a position outside the list
        // clears them all.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsPlay(i == position ? "1" : "0");
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The first position whose letter is section, or -1. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            // section is compared as a char code, for example 'B' is 66. The scan is linear and
            // getView runs it once for each row it binds.
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sort_item, parent, false);
        }
        FileEntity entity = list.get(position);
        TextView catalog = view.findViewById(R.id.catalog);
        String letter = entity.getSortLetters();
        // For letters A, A, B, position 1 finds A first at position 0 and hides its header, while
        // position 2 is the first B and shows one.
        boolean first = position == getPositionForSection(letter.charAt(0));
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(letter);
        ((TextView) view.findViewById(R.id.tv_name)).setText(entity.getName());
        ((TextView) view.findViewById(R.id.tv_countTime)).setText(entity.getSize() != 0 ? Util.ms2MS((int) entity.getSize()) : "未知");
        ((ImageView) view.findViewById(R.id.iv_play)).setImageResource("1".equals(entity.getIsPlay()) ? R.mipmap.icon_pause : R.mipmap.icon_start);
        return view;
    }
}
