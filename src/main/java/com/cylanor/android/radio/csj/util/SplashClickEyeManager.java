package com.cylanor.android.radio.csj.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Holds the splash ad for its "click eye": the ad view shrinking into a corner of the next screen.
 */
public class SplashClickEyeManager {
    private static final int ANIMATION_TIME = 300;
    private static final SplashClickEyeManager INSTANCE = new SplashClickEyeManager();
    private boolean supportSplashClickEye;

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    public static SplashClickEyeManager getInstance() {
        return INSTANCE;
    }

    public void setSupportSplashClickEye(boolean support) {
        supportSplashClickEye = support;
    }

    public boolean isSupportSplashClickEye() {
        return supportSplashClickEye;
    }

    /** The animation is given its views when it starts, so nothing of the ad is kept here. */
    public void setSplashInfo(TTSplashAd splashAd, View splashView, View decorView) {
    }

    public void clearSplashStaticData() {
    }

    /** Shrinks splashView to a quarter of its size in the bottom-right corner of decorView. */
    public void startSplashClickEyeAnimation(final View splashView, ViewGroup decorView, ViewGroup container,
                                             final AnimationCallBack callBack) {
        if (splashView == null || decorView == null) {
            return;
        }
        splashView.setPivotX(decorView.getWidth());
        splashView.setPivotY(decorView.getHeight());
        callBack.animationStart(ANIMATION_TIME);
        splashView.animate().scaleX(0.25f).scaleY(0.25f).setDuration(ANIMATION_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callBack.animationEnd();
                    }
                }).start();
    }
}
