package com.cylanor.android.radio.music;

/**
 * What MyMusicFrag asks of the music service through its binder.
 */
public interface MusicInterface {
    void play(int index);

    void pause();

    void continuePlay();

    void seekTo(int progress);

    void last();

    void next();

    boolean getPlaying();

    /** The position in the current track, in ms. */
    int getcurrent();
}
