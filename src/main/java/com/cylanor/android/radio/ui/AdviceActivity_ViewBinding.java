/*
 * Connects AdviceActivity's text fields, title and counter labels, and submit button to views
 * under a root view. Taps on the submit button and on the return icon are routed to the activity's
 * onClick, which dispatches by id. Each lookup is required, so a layout missing any of these ids
 * throws during binding. unbind nulls every field and detaches both listeners. It may run only
 * once; a second call throws.
 */
package com.cylanor.android.radio.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;

public class AdviceActivity_ViewBinding implements Unbinder {

    private AdviceActivity target;

    private View viewBtnSubmit;

    private View viewIvReturn;

    public AdviceActivity_ViewBinding(AdviceActivity target) {
        // Without an explicit root, the activity window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public AdviceActivity_ViewBinding(final AdviceActivity target, View source) {
        this.target = target;

        target.tv_titile = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_titile'", TextView.class);
        target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
        target.et_contact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'et_contact'", EditText.class);
        target.tv_wordxz = Utils.findRequiredViewAsType(source, R.id.tv_wordxz, "field 'tv_wordxz'", TextView.class);
        // The submit button is both a field and a click target, so it is found once as a plain
        // View and reused for the cast and the listener.
        viewBtnSubmit = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
        // castView throws if the view with this id is not a Button.
        target.btn_submit = Utils.castView(viewBtnSubmit, R.id.btn_submit, "field 'btn_submit'", Button.class);
        viewBtnSubmit.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewIvReturn = Utils.findRequiredView(source, R.id.iv_return, "method 'onClick'");
        viewIvReturn.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AdviceActivity target = this.target;
        // target was cleared by the earlier call, so repeated unbinding fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_titile = null;
        target.et_content = null;
        target.et_contact = null;
        target.tv_wordxz = null;
        target.btn_submit = null;

        // Detaching the listeners drops the anonymous classes' hold on the activity.
        viewBtnSubmit.setOnClickListener(null);
        viewBtnSubmit = null;
        viewIvReturn.setOnClickListener(null);
        viewIvReturn = null;
    }
}
