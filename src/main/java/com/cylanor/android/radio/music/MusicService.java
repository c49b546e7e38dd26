/*
 * Plays the files in the shared MyMusicFrag.mBeans list by index and reports on them by broadcast.
 * Clients bind to get a MusicBinder, and its calls all act on the one MediaPlayer and on the
 * current index that playAt sets. When a track completes, the next one plays while any remain. A
 * main-thread runnable is posted in onCreate and repeats every second until onDestroy removes it,
 * just before the player is released.
 */
package com.cylanor.android.radio.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cylanor.android.radio.App;
import com.cylanor.android.radio.data.FileEntity;
import com.cylanor.android.radio.fragment.MyMusicFrag;

import java.io.IOException;

/**
 * Plays MyMusicFrag.mBeans and reports on "com.huagu.refreshseekbar.data": App.MSG_TYPE 100 with
 * "max" and "progress" every second, 3 when a track starts, 2 and 1 at the first and last track.
 */
public class MusicService extends Service {
    public static final String ACTION = "com.huagu.refreshseekbar.data";
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is -1 until a track plays, so last() sends message 2 if nothing has played yet.
     */
    private int current = -1;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player.isPlaying()) {
                Intent intent = new Intent(ACTION);
                intent.putExtra(App.MSG_TYPE, 100);
                intent.putExtra("max", player.getDuration());
                intent.putExtra("progress", player.getCurrentPosition());
                sendBroadcast(intent);
            }
            // It reposts itself even while paused, so progress broadcasts start again as soon as
            // playback resumes.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With three files, finishing index 2 fails this test, so playback stops after the
                // last track.
                if (MyMusicFrag.mBeans != null && current + 1 < MyMusicFrag.mBeans.size()) {
                    playAt(current + 1);
                }
            }
        });
        handler.post(progress);
    }

    private void send(int type) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(App.MSG_TYPE, type);
        sendBroadcast(intent);
    }

    private void playAt(int index) {
        FileEntity file = MyMusicFrag.mBeans.get(index);
        current = index;
        try {
            // reset returns the player to idle so that a new source can be set even while another
            // track is playing; prepare blocks until the file is ready.
            player.reset();
            player.setDataSource(file.getPath());
            player.prepare();
            player.start();
        } catch (IOException e) {
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.putExtra(App.MSG_TYPE, 3);
        intent.putExtra(App.MSG_ARG, player.getDuration());
        intent.putExtra(App.MSG_OBJ, file.getName());
        intent.putExtra(App.MSG_PALYINDEX, index);
        sendBroadcast(intent);
    }

    class MusicBinder extends Binder implements MusicInterface {
        @Override
        public void play(int index) {
            playAt(index);
        }

        @Override
        public void pause() {
            if (player.isPlaying()) {
                player.pause();
            }
        }

        @Override
        public void continuePlay() {
            player.start();
        }

        @Override
        public void seekTo(int progress) {
            player.seekTo(progress);
        }

        @Override
        public void last() {
            if (current <= 0) {
                send(2);
            } else {
                playAt(current - 1);
            }
        }

        @Override
        public void next() {
            // With five files, current 4 meets this test, so message 1 is sent instead of playing.
            if (current >= MyMusicFrag.mBeans.size() - 1) {
                send(1);
            } else {
                playAt(current + 1);
            }
        }

        @Override
        public boolean getPlaying() {
            return player.isPlaying();
        }

        @Override
        public int getcurrent() {
            return player.getCurrentPosition();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MusicBinder();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(progress);
        player.release();
        super.onDestroy();
    }
}
