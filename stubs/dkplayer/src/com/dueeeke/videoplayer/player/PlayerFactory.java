/* Stand-in for the video player library in the form this app calls it (no registry serves that form); written from the app's calls. */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

/** Makes the player a VideoView plays through; every kernel here is the platform's MediaPlayer. */
public abstract class PlayerFactory {
    public MediaPlayer createPlayer(Context context) {
        return new MediaPlayer();
    }
}
