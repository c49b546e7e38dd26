/*
 * Connects AboutActivity's two label fields and its onClick handler to views found under a root
 * view, and undoes all of it in unbind. Required lookups throw when an id is absent from the
 * layout, so a layout missing one of these views fails at bind time rather than later. Both
 * clickable views forward to the same onClick, which tells them apart by id. After unbind, the
 * fields are null, and calling unbind again throws.
 */
package com.cylanor.android.radio.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;

public class AboutActivity_ViewBinding implements Unbinder {

    private AboutActivity target;

    private View viewIvReturn;

    private View viewTvFwxy;

    public AboutActivity_ViewBinding(AboutActivity target) {
        // With only the activity given, the window's decor view is the root searched for the ids.
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        viewIvReturn = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
        // The debouncing listener drops repeat clicks that arrive in quick succession before
        // forwarding to onClick.
        viewIvReturn.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewTvFwxy = Utils.findRequiredView(source, R.id.tv_fwxy, "method 'onClick'");
        viewTvFwxy.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // target is cleared on the first unbind, so a second call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_version = null;
        target.tv_title = null;
        // Removing the listener drops the anonymous class's reference to the activity.
        viewIvReturn.setOnClickListener(null);
        viewIvReturn = null;
        viewTvFwxy.setOnClickListener(null);
        viewTvFwxy = null;
    }
}
