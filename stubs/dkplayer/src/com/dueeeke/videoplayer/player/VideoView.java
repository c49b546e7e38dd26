/*
 * Stand-in for the video player library in the form this app calls it (no registry serves that
 * form). It draws no picture (a plain view stands where it would be): it plays through the
 * platform's MediaPlayer made by the configured factory and reports the play states to its
 * controller and listeners.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private MediaPlayer player;
    private StandardVideoController controller;
    private String url;
    private int playState = STATE_IDLE;
    private int playerState = PLAYER_NORMAL;
    private float speed = 1.0f;
    private final int[] videoSize = new int[2];
    /** Where the picture would be drawn, below the controller; the mirror flips it alone. */
    private final View renderView;

    public VideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        renderView = new View(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(StandardVideoController videoController) {
        if (controller != null) {
            removeView(controller);
        }
        controller = videoController;
        if (controller != null) {
            if (controller.getParent() != null) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setPlayerState(playerState);
            controller.setPlayState(playState);
        }
    }

    public void start() {
        if (player != null && (playState == STATE_PREPARED || playState == STATE_PAUSED || playState == STATE_PLAYBACK_COMPLETED)) {
            player.start();
            setPlayState(STATE_PLAYING);
            return;
        }
        if (url == null || playState == STATE_PREPARING || playState == STATE_PLAYING) {
            return;
        }
        releasePlayer();
        player = VideoViewManager.getConfig().getPlayerFactory().createPlayer(getContext());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setPlayState(STATE_PREPARED);
                applySpeed();
                mp.start();
                setPlayState(STATE_PLAYING);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setPlayState(STATE_ERROR);
                return true;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoSize[0] = width;
                videoSize[1] = height;
            }
        });
        try {
            player.setDataSource(getContext(), Uri.parse(url));
            setPlayState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    public void pause() {
        if (player != null && playState == STATE_PLAYING) {
            player.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (player != null && playState == STATE_PAUSED) {
            player.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /** The next video then starts at normal speed and unmirrored, as on a new player and surface. */
    public void release() {
        releasePlayer();
        speed = 1.0f;
        renderView.setScaleX(1);
        setPlayState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private boolean inPlaybackState() {
        return player != null && playState != STATE_ERROR && playState != STATE_IDLE && playState != STATE_PREPARING;
    }

    public void seekTo(long position) {
        if (inPlaybackState()) {
            player.seekTo((int) position);
        }
    }

    public long getDuration() {
        return inPlaybackState() ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return inPlaybackState() ? player.getCurrentPosition() : 0;
    }

    public int[] getVideoSize() {
        return videoSize;
    }

    /**
     * The stub keeps a speed set before or between plays and applies it when the next player is
     * prepared. The library hands the speed to its player only during playback and keeps nothing
     * for later.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (inPlaybackState()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        try {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            // the platform player refuses the speed in this state; it is kept for the next start
        }
    }

    public float getSpeed() {
        return speed;
    }

    /** This stand-in draws no picture, so there is nothing to scale. */
    public void setScreenScaleType(int screenScaleType) {
    }

    public void setMirrorRotation(boolean enable) {
        renderView.setScaleX(enable ? -1 : 1);
    }

    /** This stand-in never warns of a mobile network before playing. */
    public void setShowNetWarn(boolean showNetWarn) {
    }

    public boolean isFullScreen() {
        return playerState == PLAYER_FULL_SCREEN;
    }

    /**
     * Unlike the library's VideoView, which also moves its player into the window's decor view and
     * hides the system bars, this stub only records the full-screen state and tells the controller
     * and listeners; a second call notifies them again rather than returning early.
     */
    public void startFullScreen() {
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    /**
     * Likewise, this only records the normal state: no view is moved back and no system bars are
     * shown again, since nothing was moved or hidden.
     */
    public void stopFullScreen() {
        setPlayerState(PLAYER_NORMAL);
    }

    /** Leaves full screen on back; true when it did. */
    public boolean onBackPressed() {
        if (isFullScreen()) {
            stopFullScreen();
            return true;
        }
        return false;
    }

    public int getCurrentPlayState() {
        return playState;
    }

    public int getCurrentPlayerState() {
        return playerState;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    private void setPlayState(int state) {
        playState = state;
        setKeepScreenOn(state == STATE_PLAYING);
        if (controller != null) {
            controller.setPlayState(state);
        }
        for (OnStateChangeListener l : new ArrayList<>(listeners)) {
            l.onPlayStateChanged(state);
        }
    }

    private void setPlayerState(int state) {
        playerState = state;
        if (controller != null) {
            controller.setPlayerState(state);
        }
        for (OnStateChangeListener l : new ArrayList<>(listeners)) {
            l.onPlayerStateChanged(state);
        }
    }
}
