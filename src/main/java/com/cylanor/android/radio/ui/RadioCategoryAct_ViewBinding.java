/*
 * Wires RadioCategoryAct's title view and return button for Butter Knife. The constructor finds
 * both views under a root, stores the title in target.tv_title and sends return-button clicks to
 * target.onClick through a debouncing listener. unbind undoes all of this once.
 */
package com.cylanor.android.radio.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;

public class RadioCategoryAct_ViewBinding implements Unbinder {
  private RadioCategoryAct target;

  private View viewIvReturn;

  @UiThread
  public RadioCategoryAct_ViewBinding(RadioCategoryAct target) {
    // Uses the window decor view as the root, so the activity's content must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RadioCategoryAct_ViewBinding(final RadioCategoryAct target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // A required lookup, so a layout without iv_return fails at bind time.
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
    viewIvReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioCategoryAct target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;

    viewIvReturn.setOnClickListener(null);
    viewIvReturn = null;
  }
}
