/*
 * A single-line text view that scrolls its text as a marquee. Each constructor applies the same
 * settings, and the view reports itself as always focused, so the marquee runs even when it holds
 * no real focus.
 */
package com.cylanor.android.radio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {

    // 无限滚动
    private int marqueeNum = -1;


    public MarqueeTextView(Context context) {
        super(context);
        this.setAttr();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setAttr();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setAttr();
    }

    /**
     * 设置文字滚动次数
     *
     * @param marqueeNum 滚动次数
     */
    public void setMarqueeNum(int marqueeNum) {
        this.marqueeNum = marqueeNum;
        this.setMarqueeRepeatLimit(this.marqueeNum);
    }

    /**
     * 默认设置
     */
    private void setAttr() {
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setMarqueeRepeatLimit(this.marqueeNum); // 设置滚动次数
        this.setSingleLine();
    }

    /**
     * TextView animates a marquee only while it is focused or selected, so always returning true
     * starts the scrolling without focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
