/* Stand-in for the video player library in the form this app calls it (no registry serves that form); written from the app's calls. */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videocontroller.R;

/** The title bar: the title, a settings button (iv_set) and a float-window button (iv_xfc). */
public class TitleView extends LinearLayout {
    private final TextView title;
    private final TextView set;
    private final TextView xfc;

    public TitleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        title = button(context, "", 0);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        set = button(context, "设置", R.id.iv_set);
        xfc = button(context, "小窗", R.id.iv_xfc);
        addView(set);
        addView(xfc);
    }

    private TextView button(Context context, String text, int id) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setTextColor(Color.WHITE);
        v.setPadding(16, 8, 16, 8);
        if (id != 0) {
            v.setId(id);
        }
        return v;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** The library's switch for its own settings layer; this stand-in has none, and keeps iv_set shown. */
    public void setSetVisible(boolean visible) {
    }

    /** One listener for both buttons; it tells them apart by id. */
    public void setOnSpeedXfcClick(View.OnClickListener listener) {
        set.setOnClickListener(listener);
        xfc.setOnClickListener(listener);
    }

    /** Shows the float-window button again after it was used. */
    public void setShowBackXfc() {
        xfc.setVisibility(VISIBLE);
    }
}
