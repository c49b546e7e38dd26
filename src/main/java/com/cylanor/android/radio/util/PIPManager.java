/*
 * Lazily creates one VideoView, registers it with VideoViewManager under Tag.PIP, and moves it
 * between an activity's layout and a small overlay window. startFloatWindow detaches the view from
 * its current parent, puts it under a transparent tap layer inside a FrameLayout, and adds that
 * frame to the WindowManager. stopFloatWindow removes the frame and empties it. mIsShowing gates
 * the other calls: while the window shows, pause, resume, reset and onBackPress leave the player
 * alone, so playback carries on across activities. setActClass records which activity a tap on the
 * window reopens.
 */
package com.cylanor.android.radio.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cylanor.android.radio.App;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;

/**
 * Owns the one "pip" VideoView that the players share, and moves it into a small window over
 * other apps and back. A tap on the window reopens the activity that played it.
 */
public class PIPManager {
    private static PIPManager instance;
    private final VideoView mVideoView;
    private final FrameLayout mFloatView;
    private final View mTapLayer;
    private final WindowManager mWindowManager;
    /**
     * True from a completed startFloatWindow until the next stopFloatWindow.
     */
    private boolean mIsShowing;
    /**
     * The activity a tap reopens. It is null at first and again after reset, and then a tap does
     * nothing.
     */
    private Class<?> mActClass;

    private PIPManager() {
        // Built on the application context so the player outlives the activities that host it.
        Context context = App.getContext();
        mVideoView = new VideoView(context);
        VideoViewManager.instance().add(mVideoView, Tag.PIP);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mFloatView = new FrameLayout(context);
        // The video takes the touches of the window, so a transparent layer on top takes the tap.
        mTapLayer = new View(context);
        mTapLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActClass != null) {
                    Intent intent = new Intent(App.getContext(), mActClass);
                    // NEW_TASK is needed because the start comes from the application context, not
                    // from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);
                }
            }
        });
    }

    public static PIPManager getInstance() {
        if (instance == null) {
            instance = new PIPManager();
        }
        return instance;
    }

    public void startFloatWindow() {
        // A repeat call would add views that already have a parent, which throws. The guard makes
        // repeat calls no-ops.
        if (mIsShowing) {
            return;
        }
        // A view can have only one parent, and the VideoView is normally inside an activity's
        // layout, so it is removed from there first.
        detach();
        mFloatView.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the video so it lies on top and receives the taps.
        mFloatView.addView(mTapLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O onward, and older releases
        // use TYPE_PHONE. Either type needs the draw-over-other-apps permission.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so keys and input still go to whatever app is behind the window.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.END | Gravity.BOTTOM;
        int width = App.getContext().getResources().getDisplayMetrics().widthPixels / 2;
        params.width = width;
        // The window is half the screen width at 16:9. On a 1080-pixel-wide screen that is 540
        // wide and 540 * 9 / 16 = 303 high after integer division.
        params.height = width * 9 / 16;
        mWindowManager.addView(mFloatView, params);
        mIsShowing = true;
    }

    public void stopFloatWindow() {
        if (!mIsShowing) {
            return;
        }
        mWindowManager.removeView(mFloatView);
        // Emptying the frame leaves the VideoView without a parent, so an activity or a later
        // startFloatWindow can attach it again.
        mFloatView.removeAllViews();
        mIsShowing = false;
    }

    private void detach() {
        ViewGroup parent = (ViewGroup) mVideoView.getParent();
        if (parent != null) {
            parent.removeView(mVideoView);
        }
    }

    public boolean isStartFloatWindow() {
        return mIsShowing;
    }

    public void setActClass(Class<?> cls) {
        mActClass = cls;
    }

    public void pause() {
        if (!mIsShowing) {
            mVideoView.pause();
        }
    }

    public void resume() {
        if (!mIsShowing) {
            mVideoView.resume();
        }
    }

    /** Releases the player unless it plays on in the float window. */
    public void reset() {
        // While floating, the player keeps playing. stopFloatWindow has to come first for a reset
        // to release it.
        if (mIsShowing) {
            return;
        }
        detach();
        mVideoView.release();
        // Clearing the controller and the reopen target leaves them for the next player screen to
        // set.
        mVideoView.setVideoController(null);
        mActClass = null;
    }

    /** True when the back press was used to leave full screen. */
    public boolean onBackPress() {
        // Short-circuits: while the window shows, the press is not passed to the player and false
        // is returned.
        return !mIsShowing && mVideoView.onBackPressed();
    }
}
