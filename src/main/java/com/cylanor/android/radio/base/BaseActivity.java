/*
 * Runs a fixed start-up order for subclasses: set the layout from getLayoutRes, bind the annotated
 * views, then call initData and initListener.
 */
package com.cylanor.android.radio.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Sets the layout, binds the views, then runs initData and initListener.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder unbinder;

    public abstract int getLayoutRes();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        // Binding needs the content view in place. initData runs after it so bound fields are
        // already set.
        unbinder = ButterKnife.bind(this);
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
