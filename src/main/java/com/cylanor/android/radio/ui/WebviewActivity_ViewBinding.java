/*
 * Binds WebviewActivity's WebView, progress bar, title and back-arrow click, and releases them in
 * unbind. Views come from the given root or, by default, the window's decor view, and a missing
 * view makes the lookup throw. unbind nulls the activity's fields, detaches the click listener and
 * throws on a second call.
 */
package com.cylanor.android.radio.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;

public class WebviewActivity_ViewBinding implements Unbinder {
    private WebviewActivity target;

    private View ivReturnView;

    public WebviewActivity_ViewBinding(WebviewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebviewActivity_ViewBinding(final WebviewActivity target, View source) {
        this.target = target;
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'pb'", ProgressBar.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
        ivReturnView = view;
        // Sends each click to the activity's onClick; the debouncing base class ignores a click
        // that follows another too quickly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WebviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webview = null;
        target.pb = null;
        target.tv_title = null;

        // Clearing the listener means the back arrow no longer refers to the activity.
        ivReturnView.setOnClickListener(null);
        ivReturnView = null;
    }
}
