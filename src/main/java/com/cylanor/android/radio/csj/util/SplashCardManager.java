package com.cylanor.android.radio.csj.util;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Keeps the splash ad whose card may be shown inside the next activity. This app shows no such
 * card, so the splash never waits for one.
 */
public class SplashCardManager {
    private static final SplashCardManager INSTANCE = new SplashCardManager();

    public interface Callback {
        void onClose();

        void onStart();
    }

    public static SplashCardManager getInstance() {
        return INSTANCE;
    }

    /** Takes the ad whose card could follow; with no card to show, its callback is never called. */
    public void init(Activity activity, TTSplashAd splashAd, Callback callback) {
    }

    public boolean canShowInnerActivityCard() {
        return false;
    }
}
