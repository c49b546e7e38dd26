/* Stand-in for the video player library in the form this app calls it (no registry serves that form); written from the app's calls. */
package com.dueeeke.videoplayer.ijk;

import com.dueeeke.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory {
    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }
}
