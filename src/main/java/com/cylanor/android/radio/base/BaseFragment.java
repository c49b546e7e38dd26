/*
 * Gives fragments the same order as BaseActivity, but on the view they inflate: bind it, run
 * initData with it, run initListener, then return it.
 */
package com.cylanor.android.radio.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates the layout, binds the views, then runs initData and initListener.
 */
public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;

    protected abstract int getLayoutRes();

    protected abstract void initData(View view);

    protected abstract void initListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initData(view);
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbound with the view, since a fragment can outlive its view and onCreateView binds
        // again for the next one.
        unbinder.unbind();
    }
}
