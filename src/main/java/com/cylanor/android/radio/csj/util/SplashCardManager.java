package com.cylanor.android.radio.csj.util;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Keeps the splash ad whose card may be shown inside the next activity. This app shows no such
 * card, so the splash never waits for one.
 */
public class SplashCardManager {
    private static final SplashCardManager INSTANCE = new SplashCardManager();
    private TTSplashAd splashAd;
    private Callback callback;

    public interface Callback {
        void onClose();

        void onStart();
    }

    public static SplashCardManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, TTSplashAd splashAd, Callback callback) {
        this.splashAd = splashAd;
        this.callback = callback;
    }

    public boolean canShowInnerActivityCard() {
        return false;
    }
}
