/*
 * Plays one video full screen from an intent URL, or from a content or file URI when no URL is
 * given, and can move playback into a floating window once overlay permission is granted. Playback
 * runs through the VideoView held under Tag.PIP and the PIPManager singleton. When a floating
 * window is already open, onCreate closes it and copies its states instead of setting a new URL.
 * Resume positions live in the "ijkhistroy" preferences, keyed by video id or else by path, with
 * "ids" holding a comma list of keys, newest first. onDestroy saves or drops the entry, and the
 * first playing state seeks back to it.
 */
package com.cylanor.android.radio.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BasePlayerActivity;
import com.cylanor.android.radio.util.DialogUtil;
import com.cylanor.android.radio.util.PIPManager;
import com.cylanor.android.radio.util.Tag;
import com.yanzhenjie.permission.AndPermission;

import java.net.URISyntaxException;

/**
 * 页面小窗显示
 */
public class PIPActivity extends BasePlayerActivity {
    StandardVideoController controller;
    DialogUtil dialogUtil;
    /**
     * Stays true until a saved position is found on a playing state, so the lookup repeats on each
     * STATE_PLAYING until a key matches.
     */
    private boolean isFrist = true;//是否刚开始
    private String videoid = null;
    private String id = null;

    private String path = "";
    private String filename = "";


    private  boolean isPlayEnd=false;

    private PIPManager mPIPManager;

    private SharedPreferences sp;
    /**
     * Shared editor for every preference write in this class; each change takes effect on the
     * commit that follows it.
     */
    private SharedPreferences.Editor editor;
    TitleView mTitleView;//标题
    VideoView videoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);
        FrameLayout frameLayout=findViewById(R.id.player_container);

        sp = getSharedPreferences("ijkhistroy", MODE_PRIVATE);
        editor= sp.edit();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            path=extras.getString("url");
            if(extras.containsKey("videoid")){
                videoid=extras.getString("videoid");
            }
            if(extras.containsKey("id")){
                id=extras.getString("id");
            }
            filename=extras.getString("filename");
        }
        // Falls back to the intent's data URI only when no "url" extra gave a path.
        if (path == null || path.isEmpty()) {

            Uri videoUri = getIntent().getData();
            if (videoUri != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        path = getPath(this, videoUri);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // When the resolver gives nothing, the part of the URI path from "storage" on
                    // is used, e.g. "/x/storage/0/v.mp4" becomes "storage/0/v.mp4".
                    if (path == null || path.equals("")) {
                        if (videoUri.getPath().contains("storage")) {
                            int pos = videoUri.getPath().lastIndexOf("storage");
                            path = videoUri.getPath().substring(pos, videoUri.getPath().length());
                        }
                    }
                } else {
                    path = videoUri.toString();
                }
                if (path == null || path.isEmpty()) {
                    Toast.makeText(this, "未找到视频播放地址", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                } else {
                    // Takes the name between the last slash and the last dot only when it is at
                    // least two characters long. For "/sdcard/movie.mp4" the test is 12 > 8 and
                    // gives "movie"; for "/a.mp4" it is 1 > 1, so the earlier filename is kept.
                    if (path.lastIndexOf(".") - 1 > path.lastIndexOf("/") + 1) {
                        filename = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                    }

                }
            }
        }


        mPIPManager = PIPManager.getInstance();
        videoView = getVideoViewManager().get(Tag.PIP);
        videoView.setShowNetWarn(true);
        controller = new StandardVideoController(this);

        mTitleView = controller.addDefaultControlComponent1(filename,false,true);
        mTitleView.setSetVisible(false);
        // The settings icon opens the side dialog. The float icon asks for overlay permission: on
        // grant the manager opens the floating window and resumes before this activity finishes,
        // and on denial nothing happens.
        mTitleView.setOnSpeedXfcClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_set:
                        dialogUtil.showRightDialog(PIPActivity.this);
                        break;
                    case R.id.iv_xfc:
                        mTitleView.setShowBackXfc();
                        AndPermission.with(PIPActivity.this)
                                .overlay()
                                .onGranted(data -> {
                                    //开启小屏
                                    mPIPManager.startFloatWindow();
                                    mPIPManager.resume();
                                    finish();
                                })
                                .onDenied(data -> {
                                })
                                .start();

                        break;
                }

            }
        });

        videoView.setVideoController(controller);

        // An open floating window means this VideoView already has a source, so only the
        // controller's states are copied. Otherwise PIPActivity.class is recorded with the manager
        // and the URL is set.
        if(mPIPManager.isStartFloatWindow()){
            mPIPManager.stopFloatWindow();
            //将之前的状态传递给MediaController
            controller.setPlayerState(videoView.getCurrentPlayerState());
            controller.setPlayState(videoView.getCurrentPlayState());
        }else {
            mPIPManager.setActClass(PIPActivity.class);
            videoView.setUrl(path);
        }
        videoView.addOnStateChangeListener(mOnStateChangeListener);
        // Closes the side dialog on any touch release; returning false lets the view's own touch
        // handling go on.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(dialogUtil.isShow()){
                        dialogUtil.close();
                    }
                }
                return false;
            }
        });
        // The click and touch listeners read dialogUtil only when an event arrives, which is after
        // this assignment.
        dialogUtil=new DialogUtil(videoView);
        videoView.start();
        if (!videoView.isFullScreen()) {
            videoView.startFullScreen();
        }

        frameLayout.addView(videoView);
    }
    private VideoView.OnStateChangeListener mOnStateChangeListener = new VideoView.SimpleOnStateChangeListener(){
        @Override
        public void onPlayerStateChanged(int playerState) {
        }
        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case VideoView.STATE_PLAYBACK_COMPLETED:
                    Toast.makeText(PIPActivity.this, "播放完成", Toast.LENGTH_SHORT).show();

                    if(videoView!=null&&videoView.isFullScreen()){
                        videoView.stopFullScreen();
                    }
                    finish();
                    break;
                case VideoView.STATE_PLAYING:
                    int[] videoSize = videoView.getVideoSize();
                    L.d("视频宽："+videoSize[0]);
                    L.d("视频高："+videoSize[1]);
                    //首次播放时跳到上次的进度
                    if (isFrist) {
                        // Seeks only when the saved position is below the duration, e.g. 30000 ms
                        // saved in a 60000 ms video. isFrist becomes false once a key is found,
                        // even if no seek happens, so later plays start where they are.
                        if(videoid!=null&&!videoid.equals("")){
                            if(sp!=null&&sp.contains(videoid)){
                                if(sp.getLong(videoid,0)<videoView.getDuration()){
                                    phandler.sendEmptyMessage(6);
                                    videoView.seekTo(sp.getLong((videoid), 0));
                                }
                                isFrist = false;
                            }
                        }else{
                            if(sp!=null&&sp.contains(path)){
                                if(sp.getLong(path,0)<videoView.getDuration()){
                                    phandler.sendEmptyMessage(6);
                                    videoView.seekTo(sp.getLong(path, 0));
                                }
                                isFrist = false;
                            }
                        }
                    }
                    break;
            }
        }
    };
    //处理消息
    Handler phandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //快进消息

            if(msg.what==6){
                // Message 6 is sent by the playing-state listener just before it seeks to a saved
                // position.
                Toast.makeText(PIPActivity.this,"继续上次播放进度",Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Puts the current key at the front of "ids" unless it is already listed anywhere in it,
     * trimming the list first: a list of 30 keys is cut to 29 and then prepended to, giving 30
     * again. It only updates the list; the caller stores the position itself.
     */
    private void savePlayProgress(){
        if(sp!=null&&path!=null){

            if (!isSameId(progressKey(),sp.getString("ids",""))) {
                removeLastId(sp.getString("ids",""));
                // Reads "ids" again because removeLastId may have just committed a shorter list.
                if (sp.getString("ids","").equals("")) {
                    if(videoid!=null&&!videoid.equals("")){
                        editor.putString("ids", videoid);
                    }else{
                        editor.putString("ids", path);
                    }
                } else {
                    if(videoid!=null&&!videoid.equals("")){
                        editor.putString("ids", videoid + "," + sp.getString("ids",""));
                    }else{
                        editor.putString("ids", path + "," + sp.getString("ids",""));
                    }
                }
                editor.commit();
            }
        }
    }
    /**
     * Keeps only the first 29 entries when there are more than 29, e.g. keys k1..k31 become
     * k1..k29. Shorter lists are left untouched and nothing is written.
     */
    private void removeLastId(String str){
        String[] ids = str.split(",");
        if (ids != null && ids.length > 29) {
            str="";
            for (int i = 0; i < ids.length; i++) {
                if(i==0){
                    str=ids[i];
                    continue;
                }
                if(i<29){
                    str+=","+ids[i];
                    continue;
                }
            }

            editor.putString("ids",str);
            editor.commit();

        }
    }
    /**
     * Deletes the saved position only when the id is this video's key, then removes the id from
     * the comma list and commits both.
     */
    private void removeById(String id){
        String allIds=sp.getString("ids","");
        if(allIds!=null){
            if(videoid!=null&&id.equals(videoid)){
                editor.remove(id);
            }else if(id.equals(path)){
                editor.remove(id);
            }
            // Removes the whole entry, e.g. "a,b,c" without "b" becomes "a,c", and "ab" stays
            // when "a" goes.
            allIds = ("," + allIds + ",").replace("," + id + ",", ",").replaceAll("^,+|,+$", "");
            editor.putString("ids",allIds);
            editor.commit();

        }

    }
    /**
     * The key of this video in the ids list and its saved position: the video id when there is
     * one, else the path.
     */
    private String progressKey() {
        return videoid != null && !videoid.equals("") ? videoid : path;
    }
    /**
     * Compares whole comma-separated entries, so key "a" does not match the list "ab,c". The
     * parameter shadows the path field and holds whatever key is passed.
     */
    private boolean isSameId(String path, String str) {
        String[] ids = str.split(",");
        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals(path)) {
                    return true;
                }
            }
        } else {
            if (str != null && str.equals(path)) {
                return true;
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

        // Pause and resume go through PIPManager, which acts on the shared player.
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

        // Saves progress only when more than one second remains, e.g. position 45000 of 60000 ms
        // stores 45000. At 59500 of 60000, or at the exact end, the key and its position are
        // removed instead, so the video starts from the beginning next time.
        if(path!=null){
            if(videoView!=null){
                if(videoView.getCurrentPosition()!=videoView.getDuration()){
                    if(videoView.getDuration()-videoView.getCurrentPosition()>1000){
                        if(videoid!=null&&!videoid.equals("")){
                            // savePlayProgress commits the ids list first; the position written
                            // next needs the commit below.
                            savePlayProgress();
                            editor.putLong(videoid,videoView.getCurrentPosition());
                        }else{
                            savePlayProgress();
                            editor.putLong(path,videoView.getCurrentPosition());
                        }
                        editor.commit();
                    }else{
                        if(isSameId(progressKey(),sp.getString("ids",""))) {

                            if(videoid!=null&&!videoid.equals("")){
                                removeById(videoid);
                            }else{
                                removeById(path);
                            }
                        }
                    }
                }else{
                    if(isSameId(progressKey(),sp.getString("ids",""))) {
                        if(videoid!=null&&!videoid.equals("")){
                            removeById(videoid);
                        }else{
                            removeById(path);
                        }
                    }
                }

            }
        }
        // Removing the listener and pending messages keeps callbacks from reaching this finished
        // activity.
        if (videoView != null) {
            videoView.removeOnStateChangeListener(mOnStateChangeListener);
        }
        if (mPIPManager != null) {
            mPIPManager.reset();
        }
        phandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // When the manager reports it handled back, the activity finishes directly and skips the
        // default back handling.
        if (mPIPManager.onBackPress()) {
            finish();
            return;
        }
        super.onBackPressed();
    }
    /**
     * Resolves a content URI through its "_data" column and a file URI to its path. Any query
     * error, an empty cursor or another scheme gives null.
     */
    public static String getPath(final Context context, final Uri uri) throws URISyntaxException {

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
