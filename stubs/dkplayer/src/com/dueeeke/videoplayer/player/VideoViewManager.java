/* Stand-in for the video player library in the form this app calls it (no registry serves that form); written from the app's calls. */
package com.dueeeke.videoplayer.player;

import java.util.HashMap;
import java.util.Map;

public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private static VideoViewConfig config;
    private final Map<String, VideoView> views = new HashMap<>();

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    public static void setConfig(VideoViewConfig videoViewConfig) {
        config = videoViewConfig;
    }

    public static VideoViewConfig getConfig() {
        if (config == null) {
            config = VideoViewConfig.newBuilder().build();
        }
        return config;
    }

    public void add(VideoView videoView, String tag) {
        views.put(tag, videoView);
    }

    public VideoView get(String tag) {
        return views.get(tag);
    }
}
