/* Stand-in for the video player library in the form this app calls it (no registry serves that form); written from the app's calls. */
package com.dueeeke.videoplayer.player;

public class AndroidMediaPlayerFactory extends PlayerFactory {
    public static AndroidMediaPlayerFactory create() {
        return new AndroidMediaPlayerFactory();
    }
}
