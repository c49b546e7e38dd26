/*
 * Finds the two grids, failure text, spinner, scroll view and both section headers by id in the
 * source view, and assigns them to the FragCategory fields that its callbacks and listeners use.
 * Utils fails if a view is missing or has the wrong type. unbind nulls every field so the fragment
 * no longer holds those views.
 */
package com.cylanor.android.radio.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.view.GridViewForScrollView;

public class FragCategory_ViewBinding implements Unbinder {
  private FragCategory target;

  public FragCategory_ViewBinding(FragCategory target, View source) {
    this.target = target;

    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridViewForScrollView.class);
    target.cityGridview = Utils.findRequiredViewAsType(source, R.id.cityGridview, "field 'cityGridview'", GridViewForScrollView.class);
    target.mTvLoadFailed = Utils.findRequiredViewAsType(source, R.id.gank_load_failed_tv, "field 'mTvLoadFailed'", TextView.class);
    target.gank_loading = Utils.findRequiredViewAsType(source, R.id.gank_loading, "field 'gank_loading'", ProgressBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.tv_dtlx = Utils.findRequiredViewAsType(source, R.id.tv_dtlx, "field 'tv_dtlx'", TextView.class);
    target.tv_ssdt = Utils.findRequiredViewAsType(source, R.id.tv_ssdt, "field 'tv_ssdt'", TextView.class);
  }

  @Override
  public void unbind() {
    FragCategory target = this.target;
    // Calling unbind a second time throws, because target was already set to null by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridview = null;
    target.cityGridview = null;
    target.mTvLoadFailed = null;
    target.gank_loading = null;
    target.scrollView = null;
    target.tv_dtlx = null;
    target.tv_ssdt = null;
  }
}
