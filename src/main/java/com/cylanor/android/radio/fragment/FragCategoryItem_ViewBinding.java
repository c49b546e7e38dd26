/*
 * Finds the list, the failure text and the spinner by id in the source view and assigns them to
 * the target's fields; Utils fails if a view is missing or has the wrong type. unbind clears the
 * fields and may be called only once.
 */
package com.cylanor.android.radio.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.view.XrecyclerView;

public class FragCategoryItem_ViewBinding implements Unbinder {
  private FragCategoryItem target;

  public FragCategoryItem_ViewBinding(FragCategoryItem target, View source) {
    this.target = target;

    target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", XrecyclerView.class);
    target.mTvLoadFailed = Utils.findRequiredViewAsType(source, R.id.gank_load_failed_tv, "field 'mTvLoadFailed'", TextView.class);
    target.gank_loading = Utils.findRequiredViewAsType(source, R.id.gank_loading, "field 'gank_loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragCategoryItem target = this.target;
    // Once target has been cleared, a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xreyclerview = null;
    target.mTvLoadFailed = null;
    target.gank_loading = null;
  }
}
