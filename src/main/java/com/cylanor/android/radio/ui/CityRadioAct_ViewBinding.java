/*
 * Connects CityRadioAct's tab bar, pager, loading and failure views, content container and title
 * to views under a root view. It routes taps on the failure label and on the return icon to the
 * activity's onClick. Each lookup is required, so a missing id throws while binding. unbind nulls
 * all six fields and removes both listeners. It may run only once; a second call throws.
 */
package com.cylanor.android.radio.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cylanor.android.radio.R;

public class CityRadioAct_ViewBinding implements Unbinder {

    private CityRadioAct target;

    private View viewLoadFailed;

    private View viewIvReturn;

    public CityRadioAct_ViewBinding(CityRadioAct target) {
        // With only the activity given, the decor view of its window is the root.
        this(target, target.getWindow().getDecorView());
    }
    public CityRadioAct_ViewBinding(final CityRadioAct target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabcity, "field 'tabLayout'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        // The failure label is both a field and a click target, so one lookup serves both; its
        // taps lead to onClick, which reloads.
        viewLoadFailed = Utils.findRequiredView(source, R.id.gank_load_failed_tv, "field 'mTvLoadFailed' and method 'onClick'");
        // castView throws if that id does not belong to a TextView.
        target.mTvLoadFailed = Utils.castView(viewLoadFailed, R.id.gank_load_failed_tv, "field 'mTvLoadFailed'", TextView.class);
        viewLoadFailed.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.gank_loading = Utils.findRequiredViewAsType(source, R.id.gank_loading, "field 'gank_loading'", ProgressBar.class);
        target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // The return icon has no field and is kept here only so its listener can be removed later.
        viewIvReturn = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
        viewIvReturn.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CityRadioAct target = this.target;
        // A null target means unbind already ran, so the call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewpager = null;
        target.mTvLoadFailed = null;
        target.gank_loading = null;
        target.ll_content = null;
        target.tv_title = null;

        // Removing the listeners releases the anonymous classes' reference to the activity.
        viewLoadFailed.setOnClickListener(null);
        viewLoadFailed = null;
        viewIvReturn.setOnClickListener(null);
        viewIvReturn = null;
    }
}
