/*
 * Plays a list of videos in a player view with a selectable episode list, and remembers where each
 * video stopped. onCreate takes the list and start index from the intent extras, or, when the
 * player returns from the float window, stops that window and rebuilds the list from the static
 * fields. List clicks, playback completion and the order toggle all move mCurrentPosition and keep
 * path, filename and the labels in step. A state listener advances to the next entry on completion
 * and, on the first playing state, seeks to a saved position. Progress lives in the "ijkhistroy"
 * preferences as a comma-separated "ids" list plus one long per listed key, and is written in
 * onDestroy.
 */
package com.cylanor.android.radio.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.cylanor.android.radio.Adapter.PipVideoAdapter;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BasePlayerActivity;
import com.cylanor.android.radio.data.VideoFile;
import com.cylanor.android.radio.util.DialogUtil;
import com.cylanor.android.radio.util.PIPManager;
import com.cylanor.android.radio.util.Tag;
import com.cylanor.android.radio.view.MarqueeTextView;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Collections;

//画中画播放，带选集列表
public class PIPListActivity extends BasePlayerActivity {

    /**
     * Guards the resume seek; it is cleared only once a saved key is found, so later playing
     * states keep checking until then.
     */
    private boolean isFrist = true;

    private PIPManager mPIPManager;

    /**
     * Static, so the list and index keep their values across instances of this activity in the
     * same process; the float-window branch of onCreate reads them even when this instance got no
     * extras.
     */
    private static ArrayList<VideoFile> mList;
    private static int mCurrentPosition;
    PipVideoAdapter pipVideoAdapter;
    DialogUtil dialogUtil;
    StandardVideoController controller;
    VideoView videoView;
    TitleView mTitleView;
    ListView lv_list;
    private TextView tv_ss;
    private MarqueeTextView tv_current;
    /**
     * When non-empty, videoid replaces path as the key for saved progress and the ids list; every
     * branch below falls back to path when it is null or empty.
     */
    private String videoid = null;
    private String id = null;
    /**
     * URL of the current entry, used as the default progress key and reassigned wherever the index
     * changes.
     */
    private String path = "";
    private String filename = "";

    private VideoFile mCurrentVideo;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_piplist);
        tv_ss = (TextView) findViewById(R.id.tv_ss);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_current = (MarqueeTextView) findViewById(R.id.tv_current);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.player_container);
        // Key "ids" holds a comma-separated list, newest first, and each listed key maps to a
        // saved playback position in milliseconds.
        sp = this.getSharedPreferences("ijkhistroy", MODE_PRIVATE);
        editor = sp.edit();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("videofilelist")) {
            mList = bundle.getParcelableArrayList("videofilelist");
            mCurrentPosition = bundle.getInt("postion");

            mCurrentVideo = mList.get(mCurrentPosition);
            path = mCurrentVideo.getUrl();
            filename = mCurrentVideo.getTilte();
            tv_current.setText("(播放:" + filename + ")");
            pipVideoAdapter = new PipVideoAdapter(this, mList, mCurrentPosition);
            lv_list.setAdapter(pipVideoAdapter);
            if (mCurrentPosition < mList.size()) {
                lv_list.setSelection(mCurrentPosition);
            }
        }
        mPIPManager = PIPManager.getInstance();
        // The player view is fetched from the base class's manager under Tag.PIP rather than
        // inflated, and is attached to player_container further down.
        videoView = getVideoViewManager().get(Tag.PIP);

        videoView.setShowNetWarn(false);
        controller = new StandardVideoController(this);
        mTitleView = controller.addDefaultControlComponent1(filename, false, false);
        mTitleView.setSetVisible(false);
        mTitleView.setOnSpeedXfcClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_xfc:

                        mTitleView.setShowBackXfc();
                        // Only on grant of the overlay permission does playback move to the float
                        // window, resume, and this activity finish; a denial leaves everything as
                        // is.
                        AndPermission.with(PIPListActivity.this).overlay().onGranted(data -> {
                            mPIPManager.startFloatWindow();
                            mPIPManager.resume();
                            finish();
                        }).onDenied(data -> {

                        }).start();

                        break;
                    case R.id.iv_set:
                        // dialogUtil is assigned later in onCreate, which finishes before any
                        // click can be delivered.
                        dialogUtil.showRightDialog(PIPListActivity.this);
                        break;
                }
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList != null) {
                    mCurrentPosition = position;
                    // Out-of-range positions return early; mCurrentPosition has already been
                    // assigned by then.
                    if (mCurrentPosition >= mList.size()) {
                        return;
                    }
                    // Releasing first stops the current stream so setUrl and start below open the
                    // chosen entry from scratch.
                    videoView.release();
                    pipVideoAdapter.setmCurrentPostion(mCurrentPosition);
                    pipVideoAdapter.notifyDataSetChanged();

                    mCurrentVideo = mList.get(mCurrentPosition);
                    path = mCurrentVideo.getUrl();
                    filename = mCurrentVideo.getTilte();
                    tv_current.setText("(播放:" + filename + ")");
                    videoView.setUrl(mCurrentVideo.getUrl());
                    mTitleView.setTitle(mCurrentVideo.getTilte());
                    videoView.setVideoController(controller);
                    videoView.start();
                }
            }
        });

        videoView.setVideoController(controller);
        // True when playback was moved to the float window earlier; then no new URL is set, and
        // the controller is synced to the view's current player and play states.
        if (mPIPManager.isStartFloatWindow()) {
            mPIPManager.stopFloatWindow();
            controller.setPlayerState(videoView.getCurrentPlayerState());
            controller.setPlayState(videoView.getCurrentPlayState());
            if (mList != null && mList.size() > 0) {
                mCurrentVideo = mList.get(mCurrentPosition);
                path = mCurrentVideo.getUrl();
                filename = mCurrentVideo.getTilte();
                mTitleView.setTitle(filename);
                tv_current.setText("(播放:" + filename + ")");

                // Rebuilt from the static list and index so the highlighted row matches the video
                // already playing.
                pipVideoAdapter = new PipVideoAdapter(this, mList, mCurrentPosition);
                lv_list.setAdapter(pipVideoAdapter);
                if (mCurrentPosition < mList.size()) {
                    lv_list.setSelection(mCurrentPosition);
                }
            }
        } else {
            mPIPManager.setActClass(PIPListActivity.class);
            // Without the list extras mCurrentVideo stays null and there is nothing to play, so
            // the activity closes.
            if (mCurrentVideo == null) {
                Toast.makeText(this, "未找到要播放的视频", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            videoView.setUrl(mCurrentVideo.getUrl());
        }

        // This listener drives both the next-episode step and the resume seek.
        videoView.addOnStateChangeListener(mOnStateChangeListener);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Lifting a finger on the video closes an open dialog; returning false still lets
                // the view handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (dialogUtil.isShow()) {
                        dialogUtil.close();
                    }
                }
                return false;
            }
        });

        dialogUtil = new DialogUtil(videoView);

        videoView.start();
        frameLayout.addView(videoView);
        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList != null && mList.size() > 0) {
                    // Each tap flips the label between the two order texts and reverses the list
                    // in place.
                    if (tv_ss.getText().toString().equals("倒序")) {
                        tv_ss.setText("正序");
                    } else {
                        tv_ss.setText("倒序");
                    }
                    Collections.reverse(mList);
                    // Maps the index into the reversed list so the same video stays current: with
                    // 5 entries and index 1, the new index is 5 - (1 + 1) = 3, where the old
                    // second item now sits.
                    mCurrentPosition = mList.size() - (mCurrentPosition + 1);
                    mCurrentVideo = mList.get(mCurrentPosition);
                    path = mCurrentVideo.getUrl();
                    filename = mCurrentVideo.getTilte();
                    tv_current.setText("(播放:" + filename + ")");
                    // A new adapter carries the recomputed index; the player itself is not
                    // restarted.
                    pipVideoAdapter = new PipVideoAdapter(PIPListActivity.this, mList, mCurrentPosition);
                    lv_list.setAdapter(pipVideoAdapter);
                }
            }
        });

    }
    /**
     * 进度监听
     * 对视频播放的进行监听，来实现，自动播放下一集的功能
     */

    private VideoView.OnStateChangeListener mOnStateChangeListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {

        }

        @Override
        public void onPlayStateChanged(int playState) {

            switch (playState) {
                //播放完成
                case VideoView.STATE_PLAYBACK_COMPLETED:
                    //自动播放下一集
                    if (mList != null) {
                        // At the last entry playback simply stops; there is no wrap to the start.
                        if (mCurrentPosition >= mList.size() - 1)
                            return;
                        mCurrentPosition = mCurrentPosition + 1;
                        // Runs before path is reassigned, so it clears the saved progress of the
                        // video that just finished.
                        removeById(path);
                        if (mCurrentPosition >= mList.size())
                            return;
                        videoView.release();
                        pipVideoAdapter.setmCurrentPostion(mCurrentPosition);
                        pipVideoAdapter.notifyDataSetChanged();
                        // Posted so the scroll runs after the adapter refresh; it aims one row
                        // past the current one so the following entry is visible too, or at the
                        // current row when it is last.
                        lv_list.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCurrentPosition + 1 < mList.size()) {
                                    lv_list.smoothScrollToPosition(mCurrentPosition + 1);
                                } else {
                                    lv_list.smoothScrollToPosition(mCurrentPosition);

                                }
                            }
                        });

                        mCurrentVideo = mList.get(mCurrentPosition);
                        path = mCurrentVideo.getUrl();
                        filename = mCurrentVideo.getTilte();
                        tv_current.setText("(播放:" + filename + ")");
                        videoView.setUrl(mCurrentVideo.getUrl());
                        mTitleView.setTitle(mCurrentVideo.getTilte());
                        videoView.setVideoController(controller);
                        videoView.start();

                    }

                    break;
                case VideoView.STATE_PLAYING:
                    int[] videoSize = videoView.getVideoSize();
                    L.d("视频宽：" + videoSize[0]);
                    L.d("视频高：" + videoSize[1]);
                    if (isFrist) {
                        // A saved position under videoid, or under path when videoid is empty, is
                        // sought to only if it is below the duration; a position at or past the
                        // end is skipped but still clears isFrist.
                        if (videoid == null || videoid.equals("")) {
                            if (sp != null && sp.contains(path)) {
                                if (sp.getLong(path, 0) < videoView.getDuration()) {
                                    // Message 6 makes phandler show the resume notice.
                                    phandler.sendEmptyMessage(6);
                                    videoView.seekTo(sp.getLong(path, 0));
                                }
                                isFrist = false;
                            }

                        } else {

                            if (sp != null && sp.contains(videoid)) {
                                if (sp.getLong(videoid, 0) < videoView.getDuration()) {
                                    phandler.sendEmptyMessage(6);
                                    videoView.seekTo(sp.getLong(videoid, 0));
                                }
                                isFrist = false;
                            }


                        }
                    }

                    break;
            }

        }
    };
    /**
     * Handles only message 6; onDestroy drops any still pending.
     */
    Handler phandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 6) {
                Toast.makeText(PIPListActivity.this, "继续上次播放进度", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 保存播放进度
     */
    private void savePlayProgress() {
        // Maintains only the "ids" list; onDestroy writes the position itself after this returns.
        // When path is already listed nothing changes, so the entry keeps its place.
        if (sp != null && path != null) {

            boolean issome = isSameId(path, sp.getString("ids", ""));

            if (!issome) {
                // Trims before prepending so the list never exceeds 30; reading "ids" again picks
                // up the trimmed value that removeLastId has already committed.
                removeLastId(sp.getString("ids", ""));
                // An empty list gets the bare key so no leading comma is stored.
                if (sp.getString("ids", "").equals("")) {

                    if (videoid == null || videoid.equals("")) {
                        editor.putString("ids", path);
                    } else {
                        editor.putString("ids", videoid);
                    }

                } else {
                    if (videoid == null || videoid.equals("")) {
                        editor.putString("ids", path + "," + sp.getString("ids", ""));
                    } else {
                        editor.putString("ids", videoid + "," + sp.getString("ids", ""));
                    }

                }
                editor.commit();
            }


        }
    }

    //最多只保存30个
    private void removeLastId(String id) {

        // With 30 or more entries, indices 0 to 28 are kept: from 31 entries the 29 newest remain,
        // leaving room for the one savePlayProgress prepends. Shorter lists are left untouched.
        String[] str = id.split(",");
        if (str != null && str.length > 29) {
            String newids = "";
            for (int i = 0; i < str.length; i++) {

                if (i == 0) {
                    newids = str[i];
                } else if (i < 29) {
                    newids = newids + "," + str[i];
                }

            }
            editor.putString("ids", newids);
            editor.commit();
        }


    }
    /**
     * 通过id清除进度保存
     */
    private void removeById(String id) {

        // The per-entry position is removed only when id matches videoid or path, while the id is
        // dropped from the list in every case.
        String ids = sp.getString("ids", "");
        if (ids != null) {
            if (videoid != null && id.equals(videoid)) {
                editor.remove(id);
            } else {
                if (id.equals(path)) {
                    editor.remove(id);
                }
            }
            // Removes the whole entry. For example, "a,b,c" without b becomes "a,c", and "ab"
            // stays when "a" goes.
            String newids = ("," + ids + ",").replace("," + id + ",", ",").replaceAll("^,+|,+$", "");

            // This commit also writes the position removal queued above.
            editor.putString("ids", newids);
            editor.commit();
        }


    }

    private boolean isSameId(String id, String ids) {
        // Tokens must match exactly, so "ab" does not count as "a". Splitting "" yields one empty
        // element, so the second branch runs only when ids holds nothing but commas.
        String[] str = ids.split(",");
        if (str != null) {
            if (str.length > 0) {
                for (int i = 0; i < str.length; i++) {
                    if (str[i].equals(id)) {
                        return true;
                    }
                }
            } else {
                if (ids != null && ids.equals(id)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume go through PIPManager rather than the view directly.
        mPIPManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPIPManager.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (path != null && videoView != null) {
            // Progress is saved only when more than 1000 ms remain: with duration 60000 and
            // position 59500 the gap is 500, so the entry is removed as finished instead.
            if (videoView.getCurrentPosition() != videoView.getDuration()) {
                if (videoView.getDuration() - videoView.getCurrentPosition() > 1 * 1000) {
                    if (videoid == null || videoid.equals("")) {
                        savePlayProgress();
                        // Written after savePlayProgress has added the key to "ids"; the commit
                        // below persists the position.
                        editor.putLong(path, videoView.getCurrentPosition());
                    } else {
                        savePlayProgress();
                        editor.putLong(videoid, videoView.getCurrentPosition());
                    }
                    editor.commit();
                } else {
                    //判断此id是否记录到ids中，如果有就删除它
                    if (isSameId(path, sp.getString("ids", ""))) {
                        if (videoid == null || videoid.equals("")) {
                            removeById(path);
                        } else {
                            removeById(videoid);
                        }
                    }
                }
            } else {
                //判断此id是否记录到ids中，如果有就删除它
                if (isSameId(path, sp.getString("ids", ""))) {
                    if (videoid == null || videoid.equals("")) {
                        removeById(path);
                    } else {
                        removeById(videoid);
                    }
                }
            }
        }

        if (videoView != null) {
            // Detached before the manager is reset so no completion or playing callback reaches
            // this finished activity.
            videoView.removeOnStateChangeListener(mOnStateChangeListener);
        }
        if (mPIPManager != null) {
            mPIPManager.reset();
        }

        // Drops queued resume notices so none is shown after the activity is gone.
        phandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // PIPManager sees the back press first; a true return consumes it.
        if (mPIPManager.onBackPress()) return;
        super.onBackPressed();
    }
}
