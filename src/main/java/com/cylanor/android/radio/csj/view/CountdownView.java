/*
 * A text view that styles itself, shows a label with the seconds left, and tells its listener when
 * counting starts, ends, or is cut short by removal from the window. startCountDown runs a
 * CountDownTimer of SECONDS seconds that ticks each second.
 */
package com.cylanor.android.radio.csj.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A skip button that counts down five seconds.
 */
public class CountdownView extends TextView {
    private static final int SECONDS = 5;
    private CountdownListener listener;
    private CountDownTimer timer;

    public interface CountdownListener {
        void onStart();

        void onEnd();

        void onPause();
    }

    public CountdownView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setPadding(24, 12, 24, 12);
        setText("跳过 " + SECONDS);
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        if (listener != null) {
            listener.onStart();
        }
        timer = new CountDownTimer(SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds the remaining time up to whole seconds: 4200 ms shows 5 and
                // 3001 ms shows 4.
                setText("跳过 " + (millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a started countdown is cancelled and reported as paused, so a view removed before
        // startCountDown calls no listener method.
        if (timer != null) {
            timer.cancel();
            if (listener != null) {
                listener.onPause();
            }
        }
    }
}
