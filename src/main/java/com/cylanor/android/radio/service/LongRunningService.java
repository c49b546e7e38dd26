/*
 * Runs a sleep timer. onStartCommand reads a length in seconds and sets a wakeup alarm that fires
 * AlarmReceiver when the time is up. It also starts a TimeThead, which broadcasts the seconds left
 * once per second under UPDATE_TIME_ACITON in the LONG_TIME extra. Bound clients reach the service
 * through LocalBinder. onDestroy stops the countdown and, if an alarm was set, broadcasts 0 and
 * cancels the alarm.
 */
package com.cylanor.android.radio.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

public class LongRunningService extends Service {
    /**
     * Holds the length from the last start command; the countdown thread keeps its own copy.
     */
    int time = 0;
    public static String LONG_TIME = "long_time";
    public static String UPDATE_TIME_ACITON = "update_time_action";
    String data;
    private LocalBinder binder = new LocalBinder();
    private Callback callback;
    AlarmManager manager;
    PendingIntent pi;
    TimeThead timeThead;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // LONG_TIME is in seconds. A restart by the system brings no intent, and so no time.
        time = intent == null ? 0 : intent.getIntExtra(LONG_TIME, 0);
        long triggerAtMillis=0;
        // The broadcast intent is built once and reused for every countdown broadcast, including
        // those sent from the countdown thread.
        if(bTntent==null){
            bTntent=new Intent();
            bTntent.setAction(UPDATE_TIME_ACITON);
        }
        // A time of 0 or less schedules nothing and leaves any earlier alarm and countdown
        // running.
        if(time>0) {
            // The elapsed-realtime clock keeps counting during sleep. For example, time 600 sets
            // the trigger 600000 ms from now.
            triggerAtMillis= SystemClock.elapsedRealtime() + time * 1000;
            Intent i = new Intent(this, AlarmReceiver.class);

            // The same intent and request code 0 give back the same PendingIntent, so a new alarm
            // replaces the earlier one rather than adding a second.
            pi = PendingIntent.getBroadcast(this, 0, i, 0);
            // Before API 19, set is exact. From API 23, the alarm may also fire while the device
            // is idle; between the two, setExact is used.
            if(Build.VERSION.SDK_INT<19)
                manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pi);
            else if(Build.VERSION.SDK_INT >= 23)
            {
                manager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pi);
            }
            else
            {
                manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pi);
            }
            // On a restart the old thread is told to stop, so it leaves its loop after its current
            // sleep without broadcasting again. A new thread then counts from the new time.
            if(timeThead==null) {
                timeThead = new TimeThead(time);
            }else {
                timeThead.setStopRun(false);
                timeThead=null;
                timeThead=new TimeThead(time);
                timeThead.setStopRun(true);
            }
            timeThead.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    Intent bTntent;
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * Returns the starting length, not the seconds remaining.
     */
    public int getTime() {
        return time;
    }

    /**
     * Requires onStartCommand to have built bTntent first.
     */
    public void send2BroadCast(int time) {
        bTntent.putExtra(LONG_TIME,time);
        sendBroadcast(bTntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timeThead!=null){
            timeThead.setStopRun(false);
        }
        // pi is only set when an alarm was scheduled. The 0 broadcast tells listeners the timer is
        // over before the alarm is cancelled.
        if(manager!=null&&pi!=null) {
            send2BroadCast(0);
            manager.cancel(pi);
        }
    }

    public interface Callback {
        void onDataChange(String data);
    }

    public class LocalBinder extends Binder {
        public LongRunningService getService() {
            return LongRunningService.this;
        }
    }

    /**
     * Sleeps one second, decrements, and broadcasts. The final broadcast carries 0, and the loop
     * then ends. A thread stopped while it sleeps broadcasts nothing more.
     */
    private class TimeThead extends Thread {
        /**
         * Decremented by this thread alone, separate from the service's time.
         */
        int time;
        /**
         * Volatile so a stop set from the main thread is seen by the loop.
         */
        volatile boolean running;

        public TimeThead(int time) {
            this.time = time;
            running = true;
        }

        @Override
        public void run() {
            super.run();
            // Starting from 3, it broadcasts 2, 1 and 0 at about one, two and three seconds, and
            // the 0 broadcast also ends the loop.
            if(time>0){
                while (running) {
                    try {
                        Thread.sleep(1000);
                        if (!running) {
                            break;
                        }
                        time--;
                        if(time<=0) {
                            running = false;
                        }
                        send2BroadCast(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Passing false ends the loop when the current sleep is over, without another broadcast.
         */
        public void setStopRun(boolean stopRun) {
            this.running = stopRun;
        }
    }

}
