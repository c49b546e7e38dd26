/*
 * Lists VideoFile titles and marks the row whose index equals mCurrentPostion with the true colour
 * and a visible playing icon. The caller gives the start index and moves the mark later with
 * setmCurrentPostion.
 */
package com.cylanor.android.radio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.data.VideoFile;

import java.util.List;

/**
 * The player's list of videos, the playing one marked.
 */
public class PipVideoAdapter extends BaseAdapter {
    private final Context mCtx;
    private final List<VideoFile> mList;
    private int mCurrentPostion;

    public PipVideoAdapter(Context context, List<VideoFile> list, int currentPosition) {
        mCtx = context;
        mList = list;
        mCurrentPostion = currentPosition;
    }

    /**
     * Only stores the index. Rows change the next time getView runs for them, and an index outside
     * the list marks no row.
     */
    public void setmCurrentPostion(int currentPostion) {
        mCurrentPostion = currentPostion;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mCtx).inflate(R.layout.pipvideo_item, parent, false);
        }
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(mList.get(position).getTilte());
        // With mCurrentPostion 2, row 2 gets the true colour and a visible icon, and every other
        // row gets the normal colour and an INVISIBLE icon, which keeps its space. Both cases are
        // set each time so a reused row drops an old mark.
        boolean playing = position == mCurrentPostion;
        title.setTextColor(ContextCompat.getColor(mCtx, playing ? R.color.schedule_eanble_true : R.color.schedule_eanble_normal));
        view.findViewById(R.id.iv_playing).setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
