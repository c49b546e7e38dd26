/*
 * Binds the six views of VideoFileFragment by resource id into its package-visible fields and
 * clears them again on unbind. target doubles as the bound flag, so a second unbind finds it null
 * and throws.
 */
package com.cylanor.android.radio.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;

public class VideoFileFragment_ViewBinding implements Unbinder {
  private VideoFileFragment target;

  public VideoFileFragment_ViewBinding(VideoFileFragment target, View source) {
    this.target = target;

    // Each lookup passes the field name, so a missing or wrongly typed view reports which field
    // failed.
    target.lv_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lv_list'", ListView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    target.ll_progress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'll_progress'", LinearLayout.class);
    target.tv_first = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'tv_first'", TextView.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoFileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views of a destroyed layout.
    target.lv_list = null;
    target.ll_nodata = null;
    target.ll_loading = null;
    target.ll_progress = null;
    target.tv_first = null;
    target.tv_size = null;
  }
}
