/* Stand-in for the video player library in the form this app calls it (no registry serves that form); written from the app's calls. */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videoplayer.player.VideoView;

/** The controls over a VideoView: a title bar and a thumb that shows while nothing plays. */
public class StandardVideoController extends FrameLayout {
    private final ImageView thumb;

    public StandardVideoController(Context context) {
        super(context);
        thumb = new ImageView(context);
        thumb.setBackgroundColor(Color.DKGRAY);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Adds the title bar with its settings and float-window buttons and returns it. */
    public TitleView addDefaultControlComponent1(String title, boolean isLive, boolean isFullScreen) {
        TitleView titleView = new TitleView(getContext());
        titleView.setTitle(title);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return titleView;
    }

    /** The controls look the same in and out of full screen. */
    public void setPlayerState(int playerState) {
    }

    public void setPlayState(int playState) {
        boolean shown = playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_PAUSED;
        thumb.setVisibility(shown ? GONE : VISIBLE);
    }
}
