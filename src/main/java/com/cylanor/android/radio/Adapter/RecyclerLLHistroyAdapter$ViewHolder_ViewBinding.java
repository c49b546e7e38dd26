/*
 * Connects a history row holder to its three views. The constructor looks up each required view by
 * id in the row and assigns it to the holder, and unbind later nulls them.
 */
package com.cylanor.android.radio.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;

public class RecyclerLLHistroyAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecyclerLLHistroyAdapter.ViewHolder target;

    public RecyclerLLHistroyAdapter$ViewHolder_ViewBinding(RecyclerLLHistroyAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the row or has another view
        // type, naming the field in the message.
        target.iv_ico = Utils.findRequiredViewAsType(source, R.id.iv_ico, "field 'iv_ico'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    }

    @Override
    public void unbind() {
        RecyclerLLHistroyAdapter.ViewHolder target = this.target;
        // Unbinding works once; a second call throws because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_ico = null;
        target.tv_name = null;
        target.tv_time = null;
    }
}
