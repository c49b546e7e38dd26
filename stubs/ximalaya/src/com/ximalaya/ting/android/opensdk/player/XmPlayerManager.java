/*
 * Stand-in for the radio SDK's audio player. The player is a device, so this holds only the
 * current sound and a playing flag and tells the status listeners what a real player would.
 */
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.ArrayList;
import java.util.List;

public class XmPlayerManager {
    private static XmPlayerManager instance;
    private final List<IXmPlayerStatusListener> listeners = new ArrayList<>();
    private PlayableModel currSound;
    private boolean playing;

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager();
        }
        return instance;
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        listeners.remove(listener);
    }

    public void playLiveRadioForSDK(Radio radio, int startTime, int endTime) {
        switchTo(radio);
    }

    public void playSchedule(List<Schedule> schedules, int index) {
        if (schedules != null && index >= 0 && index < schedules.size()) {
            switchTo(schedules.get(index));
        }
    }

    private void switchTo(PlayableModel sound) {
        PlayableModel last = currSound;
        currSound = sound;
        for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
            l.onSoundSwitch(last, sound);
        }
        play();
    }

    public void play() {
        if (currSound == null) {
            return;
        }
        playing = true;
        for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
            l.onPlayStart();
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
            l.onPlayPause();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public PlayableModel getCurrSound() {
        return currSound;
    }
}
