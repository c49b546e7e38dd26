/*
 * Pauses the player when the sleep-timer alarm that LongRunningService schedules goes off; it only
 * acts if getInstance returns a player.
 */
package com.cylanor.android.radio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class AlarmReceiver extends BroadcastReceiver {
    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(context);
        if (xmPlayerManager != null)
            xmPlayerManager.pause();
    }
}
