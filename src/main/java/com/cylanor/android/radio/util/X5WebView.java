/*
 * A Tencent X5 WebView offering only the constructor that layout inflation uses.
 */
package com.cylanor.android.radio.util;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The browser's web view.
 */
public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
