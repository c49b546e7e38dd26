/*
 * Shows the sound the player manager plays and its radio's schedules. showSound runs at start and
 * on every sound switch. When the radio id changes, it fetches one schedule per day tab, each
 * arriving in its own callback. adapters and schedules are filled in pairs by index. showDay puts
 * the chosen tab's adapter in the list once its data has come. markPlaying sets the highlighted
 * row on each loaded adapter. LongRunningService runs the sleep timer and broadcasts the seconds
 * left.
 */
package com.cylanor.android.radio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cylanor.android.radio.Adapter.ScheduleListAdapter;
import com.cylanor.android.radio.App;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseFragment;
import com.cylanor.android.radio.service.LongRunningService;
import com.cylanor.android.radio.util.CustomToast;
import com.cylanor.android.radio.util.DataSqlHelper;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The playing radio: its name, play and pause, the collect toggle, a sleep timer, and its
 * programs of yesterday, today and tomorrow.
 */
public class RadiosFragment extends BaseFragment {
    /** The tabs in the order of the day offsets -1, 0 and 1; ScheduleListAdapter's fragPos for each. */
    private static final int[] DAY_OFFSETS = {-1, 0, 1};
    /**
     * The code below reads 2 as yesterday, which may be played and sets the yesterday flag. It
     * reads 1 as tomorrow, which may not be played, and 0 as today, which may be played up to the
     * program on air.
     */
    private static final int[] FRAG_POS = {2, 0, 1};
    /**
     * Index-aligned with the timer dialog's items. Entry 0 stops the timer instead of starting it.
     */
    private static final int[] TIMER_MINUTES = {0, 10, 20, 30, 60, 90};

    private TextView tv_radio_name;
    private TextView tv_timer;
    private TextView mTvLoadFailed;
    private ImageView iv_play;
    private ImageView iv_collect;
    private ListView lv_schedule;
    private TextView[] dayTabs;
    private XmPlayerManager mPlayerManager;
    /**
     * -1 until a radio or schedule is shown. The collect button does nothing while it is negative.
     */
    private long radioId = -1;
    /**
     * Index-aligned with DAY_OFFSETS. An entry stays null until that day's request succeeds.
     */
    private final ScheduleListAdapter[] adapters = new ScheduleListAdapter[3];
    @SuppressWarnings("unchecked")
    private final List<Schedule>[] schedules = new List[3];
    /**
     * Index into the tabs. It starts on the middle tab, offset 0.
     */
    private int currentDay = 1;

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int seconds = intent.getIntExtra(LongRunningService.LONG_TIME, 0);
            // Seconds left as minutes and seconds; for example, 125 gives 02 and 05. Zero or a
            // missing extra restores the plain timer label.
            tv_timer.setText(seconds > 0 ? String.format(Locale.US, "%02d:%02d后停止播放", seconds / 60, seconds % 60) : "定时关闭");
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_radios;
    }

    @Override
    protected void initData(View view) {
        tv_radio_name = view.findViewById(R.id.tv_radio_name);
        tv_timer = view.findViewById(R.id.tv_timer);
        mTvLoadFailed = view.findViewById(R.id.gank_load_failed_tv);
        iv_play = view.findViewById(R.id.iv_play);
        iv_collect = view.findViewById(R.id.iv_collect);
        lv_schedule = view.findViewById(R.id.lv_schedule);
        dayTabs = new TextView[]{view.findViewById(R.id.tv_yesterday), view.findViewById(R.id.tv_today), view.findViewById(R.id.tv_tomorrow)};
        mPlayerManager = XmPlayerManager.getInstance(getActivity());
        mPlayerManager.addPlayerStatusListener(mPlayerStatusListener);
        getActivity().registerReceiver(timeReceiver, new IntentFilter(LongRunningService.UPDATE_TIME_ACITON));
        showSound(mPlayerManager.getCurrSound());
    }

    private void showSound(PlayableModel sound) {
        long id;
        // A live radio's data id is the radio id itself. A schedule carries its radio's id
        // separately.
        if (sound instanceof Radio) {
            id = sound.getDataId();
            tv_radio_name.setText(((Radio) sound).getRadioName());
        } else if (sound instanceof Schedule) {
            id = ((Schedule) sound).getRadioId();
            tv_radio_name.setText(((Schedule) sound).getRadioName());
        } else {
            // Any other sound, or none, leaves radioId, the icons and the loaded schedules as they
            // were.
            tv_radio_name.setText("没有正在播放的电台");
            mTvLoadFailed.setText("没有正在播放的电台");
            return;
        }
        iv_play.setImageResource(mPlayerManager.isPlaying() ? R.mipmap.icon_pause : R.mipmap.icon_start);
        iv_collect.setImageResource(DataSqlHelper.isHasCollect(id) ? R.mipmap.icon_collected : R.mipmap.icon_collect);
        // Schedules are fetched only when the radio changes. A switch within the same radio only
        // moves the highlight.
        if (id != radioId) {
            radioId = id;
            loadSchedules();
        } else {
            markPlaying();
        }
    }

    private void loadSchedules() {
        for (int i = 0; i < DAY_OFFSETS.length; i++) {
            final int day = i;
            Calendar calendar = Calendar.getInstance();
            // Adding to DAY_OF_YEAR rolls across month and year ends. The weekday sent is
            // DAY_OF_WEEK less one, so Sunday is 0 and Saturday 6. Offset -1 on a Monday gives
            // Sunday and sends 0.
            calendar.add(Calendar.DAY_OF_YEAR, DAY_OFFSETS[i]);
            Map<String, String> map = new HashMap<>();
            map.put("radio_id", String.valueOf(radioId));
            map.put("weekday", String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - 1));
            CommonRequest.getSchedules(map, new IDataCallBack<List<Schedule>>() {
                @Override
                public void onSuccess(List<Schedule> list) {
                    // The callback can arrive after the view is gone; then nothing is stored or
                    // touched.
                    if (getView() == null) {
                        return;
                    }
                    schedules[day] = list;
                    adapters[day] = new ScheduleListAdapter(getActivity(), list, FRAG_POS[day]);
                    // Results may arrive in any order. Only the selected tab is shown now; the
                    // others wait until their tab is tapped.
                    if (day == currentDay) {
                        showDay(day);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // Errors appear only for the selected tab, and only while the view exists.
                    if (getView() != null && day == currentDay) {
                        mTvLoadFailed.setText(message);
                        mTvLoadFailed.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void showDay(int day) {
        currentDay = day;
        for (int i = 0; i < dayTabs.length; i++) {
            dayTabs[i].setSelected(i == day);
        }
        // A tab whose data has not come still becomes selected, but the list keeps its current
        // adapter.
        if (adapters[day] == null) {
            return;
        }
        markPlaying();
        // Non-null here, because schedules and adapters are set together.
        boolean empty = schedules[day].isEmpty();
        mTvLoadFailed.setText("暂无节目单");
        mTvLoadFailed.setVisibility(empty ? View.VISIBLE : View.GONE);
        lv_schedule.setAdapter(adapters[day]);
    }

    /** Marks the program that plays: the one on air for a live radio, else the schedule played. */
    private void markPlaying() {
        PlayableModel sound = mPlayerManager.getCurrSound();
        for (int i = 0; i < adapters.length; i++) {
            if (adapters[i] == null) {
                continue;
            }
            // On today's tab for a live radio, the highlight starts at the program on air;
            // otherwise it starts at -1, meaning none. For a playing schedule, each day's adapter
            // gets the last row of its own list with the same data id.
            int index = i == 1 && sound instanceof Radio ? adapters[i].getmCurrentTimeIndex() : -1;
            for (int j = 0; sound instanceof Schedule && j < schedules[i].size(); j++) {
                if (schedules[i].get(j).getDataId() == sound.getDataId()) {
                    index = j;
                }
            }
            adapters[i].setmCurrentPlayIndex(index);
            adapters[i].notifyDataSetChanged();
        }
    }

    @Override
    protected void initListener() {
        for (int i = 0; i < dayTabs.length; i++) {
            final int day = i;
            dayTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDay(day);
                }
            });
        }
        lv_schedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tomorrow can never be played, and today only up to the program on air. With
                // index 5 on air, row 6 gets the toast while row 5 plays. Yesterday is always
                // allowed.
                if (FRAG_POS[currentDay] == 1 || (FRAG_POS[currentDay] == 0 && position > adapters[currentDay].getmCurrentTimeIndex())) {
                    CustomToast.INSTANCE.showToast(getActivity(), "节目尚未播出");
                    return;
                }
                mPlayerManager.playSchedule(schedules[currentDay], position);
                // After playSchedule: the lists' sound-switch listeners clear the flag.
                App.setIsPlayYesterdaySchedule(FRAG_POS[currentDay] == 2);
                markPlaying();
            }
        });
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayerManager.isPlaying()) {
                    mPlayerManager.pause();
                } else {
                    mPlayerManager.play();
                }
            }
        });
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioId < 0) {
                    return;
                }
                // The database holds the collected state, and the icon is set to match after each
                // change.
                if (DataSqlHelper.isHasCollect(radioId)) {
                    DataSqlHelper.deleteCollectedData(radioId);
                    iv_collect.setImageResource(R.mipmap.icon_collect);
                    CustomToast.INSTANCE.showToast(getActivity(), "已取消收藏");
                } else {
                    DataSqlHelper.addCollectedData(radioId);
                    iv_collect.setImageResource(R.mipmap.icon_collected);
                    CustomToast.INSTANCE.showToast(getActivity(), "收藏成功");
                }
            }
        });
        tv_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items = {"关闭", "10分钟", "20分钟", "30分钟", "60分钟", "90分钟"};
                new AlertDialog.Builder(getActivity()).setTitle("定时关闭").setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), LongRunningService.class);
                        // Stopping the service ends the countdown, and the label is reset here
                        // directly.
                        if (TIMER_MINUTES[which] == 0) {
                            getActivity().stopService(intent);
                            tv_timer.setText("定时关闭");
                        } else {
                            // The service gets the length in seconds; 30 minutes sends 1800.
                            intent.putExtra(LongRunningService.LONG_TIME, TIMER_MINUTES[which] * 60);
                            getActivity().startService(intent);
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * Only start, pause, stop and sound switch change the screen; the other callbacks do nothing.
     */
    private final IXmPlayerStatusListener mPlayerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            iv_play.setImageResource(R.mipmap.icon_pause);
        }

        @Override
        public void onPlayPause() {
            iv_play.setImageResource(R.mipmap.icon_start);
        }

        @Override
        public void onPlayStop() {
            iv_play.setImageResource(R.mipmap.icon_start);
        }

        @Override
        public void onSoundPlayComplete() {
        }

        @Override
        public void onSoundPrepared() {
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            // curModel may be any kind of sound; showSound handles radios, schedules and
            // everything else.
            showSound(curModel);
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferProgress(int percent) {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            return false;
        }
    };

    @Override
    public void onDestroyView() {
        // Undoes the listener and receiver set up in initData, so neither calls into released
        // views.
        mPlayerManager.removePlayerStatusListener(mPlayerStatusListener);
        getActivity().unregisterReceiver(timeReceiver);
        super.onDestroyView();
    }
}
