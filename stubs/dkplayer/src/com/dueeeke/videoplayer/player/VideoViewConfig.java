/* Stand-in for the video player library in the form this app calls it (no registry serves that form); written from the app's calls. */
package com.dueeeke.videoplayer.player;

public class VideoViewConfig {
    /** Named so, since the app replaces it by reflection. */
    private PlayerFactory mPlayerFactory;

    private VideoViewConfig(PlayerFactory playerFactory) {
        mPlayerFactory = playerFactory;
    }

    public PlayerFactory getPlayerFactory() {
        return mPlayerFactory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private PlayerFactory playerFactory;

        public Builder setPlayerFactory(PlayerFactory playerFactory) {
            this.playerFactory = playerFactory;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(playerFactory != null ? playerFactory : AndroidMediaPlayerFactory.create());
        }
    }
}
