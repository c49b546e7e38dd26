/*
 * Connects a music row holder to its four views. The constructor looks up each required view by id
 * and assigns it to the holder, and unbind clears all four once.
 */
package com.cylanor.android.radio.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;

public class RecyclerMusicAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecyclerMusicAdapter.ViewHolder target;

    public RecyclerMusicAdapter$ViewHolder_ViewBinding(RecyclerMusicAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or is not the expected view type, naming the
        // field.
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_countTime = Utils.findRequiredViewAsType(source, R.id.tv_countTime, "field 'tv_countTime'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
    }

    @Override
    public void unbind() {
        RecyclerMusicAdapter.ViewHolder target = this.target;
        // A second unbind throws because the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_name = null;
        target.tv_countTime = null;
        target.tv_time = null;
        target.iv_play = null;
    }
}
