/*
 * Assigns six view fields of FileFragment from the inflated layout: a path TextView, a ListView,
 * two LinearLayouts and two ImageViews, and sets them all back to null on unbind. Required lookups
 * throw when an id is missing or its view has another type.
 */
package com.cylanor.android.radio.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;

public class FileFragment_ViewBinding implements Unbinder {
  private FileFragment target;

  public FileFragment_ViewBinding(FileFragment target, View source) {
    this.target = target;

    target.path_edit = Utils.findRequiredViewAsType(source, R.id.path_edit, "field 'path_edit'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    // The rb_qry field is bound from the qry_button id, so the field name and the layout id
    // differ.
    target.rb_qry = Utils.findRequiredViewAsType(source, R.id.qry_button, "field 'rb_qry'", ImageView.class);
    target.img_gml = Utils.findRequiredViewAsType(source, R.id.img_gml, "field 'img_gml'", ImageView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FileFragment target = this.target;
    // Clearing twice is refused with an exception, since the target is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.path_edit = null;
    target.list = null;
    target.ll_nodata = null;
    target.rb_qry = null;
    target.img_gml = null;
    target.ll_back = null;
  }
}
