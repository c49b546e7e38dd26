/*
 * Lets player screens reach the VideoViewManager singleton whose config App sets in onCreate.
 */
package com.cylanor.android.radio.base;

import androidx.appcompat.app.AppCompatActivity;

import com.dueeeke.videoplayer.player.VideoViewManager;

public class BasePlayerActivity extends AppCompatActivity {
    protected VideoViewManager getVideoViewManager() {
        return VideoViewManager.instance();
    }
}
