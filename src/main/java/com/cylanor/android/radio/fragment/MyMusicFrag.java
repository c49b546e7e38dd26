/*
 * Lists the device's local audio files sorted by pinyin and controls a background playback service
 * from that list. initData starts an AsyncTask that scans files into the static mBeans. When the
 * scan finds entries, onPostExecute sorts them, fills the list, starts and binds MusicService, and
 * only then attaches the search filter and seek-bar listener. Playback requests go through the
 * static MusicInterface from the binding. Broadcasts with one action come back into refresh, which
 * updates the seek bar, title, play icon and toasts, and onDestroy cancels the scan, unbinds and
 * unregisters the receiver.
 */
package com.cylanor.android.radio.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylanor.android.radio.App;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseFragment;
import com.cylanor.android.radio.data.FileEntity;
import com.cylanor.android.radio.music.CharacterParser;
import com.cylanor.android.radio.music.ClearEditText;
import com.cylanor.android.radio.music.ComputationTimeUtils;
import com.cylanor.android.radio.music.MusicInterface;
import com.cylanor.android.radio.music.MusicService;
import com.cylanor.android.radio.music.PinyinComparator;
import com.cylanor.android.radio.music.SideBar;
import com.cylanor.android.radio.music.SortAdapter;
import com.cylanor.android.radio.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.transform.Result;

public class MyMusicFrag extends BaseFragment {
    /**
     * Static, so it outlives this fragment. initData replaces it and loadData replaces it again.
     * Indexes into it, in sorted order, are what music.play receives.
     */
    public static List<FileEntity> mBeans;
    private Intent intent;
    /**
     * -1 means no track chosen yet, which makes play() start at index 0 instead of pausing or
     * resuming.
     */
    static int currentMusic = -1;
    Timer timer;
    TimerTask timerTask;
    /**
     * Assigned only in onServiceConnected, so every call through it needs the binding made in
     * onPostExecute to have connected.
     */
    static MusicInterface music;
    private MusicConnection conn;
    // 是否已绑定播放服务
    private boolean serviceBound;
    private int mCurrentPlayType = 1;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_nodata)
    TextView tv_nodata;
    @BindView(R.id.tv_load)
    TextView tv_load;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.music_seekbar)
    SeekBar musicSeekBar;
    @BindView(R.id.maxprogress)
    TextView seekBarMax;
    @BindView(R.id.current)
    TextView seekBarCurrent;
    @BindView(R.id.music_name)
    TextView musicName;
    @BindView(R.id.sidrbar)
    SideBar sideBar;
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.filter_edit)
    ClearEditText mClearEditText;
    @BindView(R.id.lv_list)
    ListView lv_list;
    private SortAdapter adapter;

    CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    boolean isClick;


    /**
     * Casts the service's binder to MusicInterface. Disconnection leaves music unchanged.
     */
    class MusicConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            music = (MusicInterface) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }



    MyBroadCast myBroadCast;

    /**
     * Holds the fragment through a WeakReference, so the registered receiver does not by itself
     * keep the fragment reachable.
     */
    private class MyBroadCast extends BroadcastReceiver {
        private final WeakReference<MyMusicFrag> mWeakParent;

        public MyBroadCast(MyMusicFrag parent) {
            mWeakParent = new WeakReference<>(parent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action is acted on, which is also the only action registerBroadCast
            // puts in the filter.
            if ("com.huagu.refreshseekbar.data".equals(intent.getAction())) {
                mWeakParent.get().refresh(intent);
            }
        }

    }
    /**
     * Dispatches on the int stored under App.MSG_TYPE. Each case reads its own extras, and an
     * unknown type changes nothing.
     */
    private void refresh(Intent intent) {
        Bundle bundle = intent.getExtras();
        //获取消息
        int msgType = bundle.getInt(App.MSG_TYPE);
        switch (msgType) {
            // Carries both position and length, so the bar and both time labels are redrawn from
            // one message.
            case 100:
                int MaxPro = bundle.getInt("max");
                int pro = bundle.getInt("progress");
                musicSeekBar.setProgress(pro);
                musicSeekBar.setMax(MaxPro);
                seekBarCurrent.setText(ComputationTimeUtils.ComputationTime(pro));
                seekBarMax.setText(ComputationTimeUtils.ComputationTime(MaxPro));
                break;
            // A new track: its duration, its name and its index in mBeans. The icon switches to
            // pause, and the row is highlighted only once the adapter exists, that is, after a
            // successful scan.
            case 3:
                int time = bundle.getInt(App.MSG_ARG);
                //填充时间
                seekBarMax.setText(ComputationTimeUtils.ComputationTime(time));
                //获取歌曲名
                String name = bundle.getString(App.MSG_OBJ);
                //填充歌曲名
                musicName.setText(name);

                iv_play.setImageResource(R.drawable.widget_main_pause);
                int currentPlay = bundle.getInt(App.MSG_PALYINDEX);
                if (adapter != null) {
                    adapter.setPlayCurent(currentPlay);
                }
                break;
            // Types 2 and 1 only report that there is no earlier or no later track.
            case 2:
                Toast.makeText(App.getContext(), "已经是第一首了!", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(App.getContext(), "已经是最后一首了!", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Registered on the activity and removed again by unregisterBroadCast in onDestroy.
     */
    private void registerBroadCast() {
        myBroadCast = new MyBroadCast(MyMusicFrag.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huagu.refreshseekbar.data");
        getActivity().registerReceiver(myBroadCast, intentFilter);
    }

    private void unregisterBroadCast() {
        if (myBroadCast != null) {
            getActivity().unregisterReceiver(myBroadCast);
        }
    }


    /**
     * Runs on the main thread. onPostExecute is posted to that same thread, so it cannot run
     * before initData returns, and intent and conn, set after startLoad, are ready when it needs
     * them. characterParser must exist before startLoad because loadData hands it to Util.
     */
    @Override
    protected void initData(View view) {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);
        tv_title.setText("本地音频");
        tv_nodata.setText("没有找到本地音频文件");
        // execute() runs onPreExecute synchronously, so these states are immediately replaced by
        // the loading label.
        ll_nodata.setVisibility(View.GONE);
        ll_content.setVisibility(View.VISIBLE);
        tv_load.setVisibility(View.GONE);
        mBeans = new ArrayList<>();
        startLoad();
        intent = new Intent(App.getContext(), MusicService.class);
        conn = new MusicConnection();
        registerBroadCast();
    }

    @Override
    protected void initListener() {
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv_list.setSelection(position);
                }
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is in the shown (maybe filtered) list; the service plays by mBeans' index
                currentMusic = mBeans.indexOf(parent.getItemAtPosition(position));
                musicName.setText(mBeans.get(currentMusic).getName());
                // While anything plays, a tap only pauses and does not switch tracks. Otherwise
                // the tapped entry plays: a filtered row at position 0 that is mBeans index 5
                // calls play(5).
                if (music.getPlaying()) {
                    music.pause();
                    iv_play.setImageResource(R.drawable.widget_main_paly);
                } else {
                    music.play(currentMusic);
                    iv_play.setImageResource(R.drawable.widget_main_pause);
                }
                if (adapter != null) {
                    // Highlights by the shown position, not by the mBeans index used for playback.
                    adapter.setPlayCurent(position);
                }
            }
        });

    }

    /**
     * Nulling both fields makes a repeat call do nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    AyncLoadMyMusic ayncLoadMyMusic;

    public void startLoad() {
        ayncLoadMyMusic = new AyncLoadMyMusic();
        ayncLoadMyMusic.execute();
    }

    /**
     * onPreExecute shows the loading label, doInBackground scans, and onPostExecute chooses
     * between the list and the empty view.
     */
    private class AyncLoadMyMusic extends AsyncTask<Void, Void, Result> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ll_content.setVisibility(View.GONE);
            tv_load.setVisibility(View.VISIBLE);
        }

        @Override
        protected Result doInBackground(Void... params) {
            loadData();
            return null;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // An empty or null scan goes to failLoadData, so no service is started and no
            // listeners are attached.
            if (mBeans != null && mBeans.size() > 0) {
                ll_nodata.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                tv_load.setVisibility(View.GONE);

                // 根据a-z进行排序源数据
                Collections.sort(mBeans, pinyinComparator);
                adapter = new SortAdapter(getActivity(), mBeans);
                lv_list.setAdapter(adapter);


                //启动并绑定音乐播放服务
                getActivity().startService(intent);
                getActivity().bindService(intent, conn, getActivity().BIND_AUTO_CREATE);
                // Lets onDestroy call unbindService only when bindService was actually issued.
                serviceBound = true;
                //根据输入框输入值的改变来过滤搜索
                mClearEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                        filterData(s.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeks once, when the user lets go of the thumb, not on every progress
                        // change.
                        music.seekTo(seekBar.getProgress());
                    }
                });
            } else {
                failLoadData();
            }
        }
    }

    /**
     * Called on the AsyncTask's worker thread. It replaces mBeans with the list Util builds.
     */
    public void loadData() {
        mBeans = (ArrayList) Util.getFilesByType(getActivity(), characterParser);
    }


    /**
     * 按名称或拼音首字母过滤列表
     */
    private void filterData(String filterStr) {
        List<FileEntity> filterDateList = new ArrayList<>();

        // Empty text shows the full mBeans again, so the sort below then works on mBeans itself.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mBeans;
        } else {
            filterDateList.clear();
            for (FileEntity sortModel : mBeans) {
                String name = sortModel.getName();
                // A match is either a substring of the name or a prefix of getSelling's result for
                // it, both case-sensitive. For example, "zh" keeps names whose getSelling string
                // starts with "zh".
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // adapter is non-null here, because this watcher is only attached after the adapter is
        // set.
        adapter.updateListView(filterDateList);
    }

    /**
     * Shows the "no local audio" panel in place of both the list and the loading label.
     */
    public void failLoadData() {
        ll_nodata.setVisibility(View.VISIBLE);
        ll_content.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        // A scan still running then finds no screen to fill, so it ends without onPostExecute.
        if (ayncLoadMyMusic != null) {
            ayncLoadMyMusic.cancel(true);
        }
        // 解绑播放服务
        if (conn != null && serviceBound) {
            getActivity().unbindService(conn);
            serviceBound = false;
        }
        unregisterBroadCast();
    }

    /**
     * On an empty list it only shows a toast. Otherwise the service chooses the previous track.
     */
    public void lastMusic() {
        if (mBeans.size() == 0) {
            Toast.makeText(App.getContext(), "没有歌曲可以播放!", Toast.LENGTH_SHORT).show();
            return;
        }
        music.last();
    }

    /**
     * Four branches. A null list shows a toast. No choice yet plays index 0: with three songs, the
     * first tap calls play(0) and sets currentMusic to 0. Then a tap while playing pauses, and a
     * tap while paused resumes only when getcurrent() is nonzero. With zero, nothing happens.
     */
    public void play() {
        if ((mBeans == null)) {
            Toast.makeText(App.getContext(), "没有歌曲可以播放!", Toast.LENGTH_SHORT).show();
        } else if (currentMusic == -1) {
            if (mBeans.size() == 0) {
                Toast.makeText(App.getContext(), "没有歌曲可以播放!", Toast.LENGTH_SHORT).show();
                return;
            }
            iv_play.setImageResource(R.drawable.widget_main_pause);
            music.play(0);
            currentMusic = 0;
        }
        else if (music.getPlaying()) {
            music.pause();
            iv_play.setImageResource(R.drawable.widget_main_paly);
        } else if (music.getcurrent() != 0) {

            iv_play.setImageResource(R.drawable.widget_main_pause);
            music.continuePlay();
        }
    }

    public void nextMusic() {
        if (mBeans.size() == 0) {
            Toast.makeText(App.getContext(), "没有歌曲可以播放!", Toast.LENGTH_SHORT).show();
            return;
        }
        music.next();
    }

    /**
     * The three buttons are wired here by MyMusicFrag_ViewBinding, and each forwards its view id
     * to this switch.
     */
    @OnClick({R.id.btn_last, R.id.iv_play, R.id.btn_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_last:
                lastMusic();
                break;
            case R.id.iv_play:
                play();
                break;
            case R.id.btn_next:
                nextMusic();
                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_mymusic;
    }
}
