/*
 * Binds SearchResultAct's list, failure text, spinner, title and back-arrow click, and undoes
 * those bindings. The constructor looks each view up in the given root, or by default in the
 * window's decor view, and throws if one is missing. unbind clears the fields and the click
 * listener and can run only once.
 */
package com.cylanor.android.radio.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.view.XrecyclerView;

public class SearchResultAct_ViewBinding implements Unbinder {
    private SearchResultAct target;

    private View ivReturnView;

    public SearchResultAct_ViewBinding(SearchResultAct target) {
        // Searching the decor view needs the activity's content view to be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public SearchResultAct_ViewBinding(final SearchResultAct target, View source) {
        this.target = target;
        target.xreyclerview = Utils.findRequiredViewAsType(source, R.id.xreyclerview, "field 'xreyclerview'", XrecyclerView.class);
        target.mTvLoadFailed = Utils.findRequiredViewAsType(source, R.id.gank_load_failed_tv, "field 'mTvLoadFailed'", TextView.class);
        target.gank_loading = Utils.findRequiredViewAsType(source, R.id.gank_loading, "field 'gank_loading'", ProgressBar.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
        ivReturnView = view;
        // Forwards the click to onClick with the clicked view; the debouncing base class drops a
        // click that comes too soon after another.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SearchResultAct target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xreyclerview = null;
        target.mTvLoadFailed = null;
        target.gank_loading = null;
        target.tv_title = null;

        // Removing the listener stops the back arrow from holding the activity through it.
        ivReturnView.setOnClickListener(null);
        ivReturnView = null;
    }
}
