/*
 * Binds CategoryFragment's list, failure text and loading spinner fields to their views by id, and
 * clears them again on unbind. Each lookup fails at once if the view is absent or has another
 * type, and unbind may run only once per binding.
 */
package com.cylanor.android.radio.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.view.XrecyclerView;

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    this.target = target;

    target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", XrecyclerView.class);
    target.mTvLoadFailed = Utils.findRequiredViewAsType(source, R.id.gank_load_failed_tv, "field 'mTvLoadFailed'", TextView.class);
    target.gank_loading = Utils.findRequiredViewAsType(source, R.id.gank_loading, "field 'gank_loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CategoryFragment target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xreyclerview = null;
    target.mTvLoadFailed = null;
    target.gank_loading = null;
  }
}
