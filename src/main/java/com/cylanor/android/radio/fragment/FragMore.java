/*
 * Drives the "我的" page: initData shows or hides rows by App flags and labels the current player
 * core, and one click handler sends each row to an activity, a dialog or an action. The update
 * check runs on a background thread that reads version fields, compares them with the installed
 * versionName and posts a message code to mHandler, which shows the update dialog or a toast on
 * the fragment's thread. Picking a player core writes a new factory into the shared video player
 * config by reflection and saves the index through App. The cache row asks for confirmation, then
 * deletes a folder under external storage recursively.
 */
package com.cylanor.android.radio.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.AndroidMediaPlayerFactory;
import com.dueeeke.videoplayer.player.PlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.cylanor.android.radio.App;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseFragment;
import com.cylanor.android.radio.ui.AboutActivity;
import com.cylanor.android.radio.ui.AdviceActivity;
import com.cylanor.android.radio.ui.BrowserActivity;
import com.cylanor.android.radio.ui.M3U8TabActivity;
import com.cylanor.android.radio.ui.MoreRadioAct;
import com.cylanor.android.radio.ui.MyCollectActivity;
import com.cylanor.android.radio.ui.PlayUrlActivity;
import com.cylanor.android.radio.util.Util;
import com.cylanor.android.radio.view.CustomAlertDialog;

import java.io.File;
import java.lang.reflect.Field;

public class FragMore extends BaseFragment implements View.OnClickListener {

    /**
     * Download address taken from field 1 of the update data; it is opened when the update
     * dialog's right button is pressed.
     */
    private String URL;

    View rootView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_pj)
    LinearLayout ll_pj;
    @BindView(R.id.rl_loadx5)
    LinearLayout rl_loadx5;

    @BindView(R.id.rl_myjilu)
    LinearLayout rl_myjilu;
    @BindView(R.id.rl_mycollect)
    LinearLayout rl_mycollect;

    @BindView(R.id.ll_llq)
    LinearLayout ll_llq;
    @BindView(R.id.ll_llls)
    LinearLayout ll_llls;

    @BindView(R.id.ll_playnh)
    LinearLayout ll_playnh;
    @BindView(R.id.tv_neihe)
    TextView tv_neihe;

    public static final String ARG_PLANET_NUMBER = "planet_number";
    public static final String IS_HISTROY = "ishistory";

    Intent intent;
    /**
     * Created once in initData and reused by the history and favourites rows; both write the same
     * three extras before each start, so no value from an earlier click carries over.
     */
    Intent moreIntent;
    private Intent jlIntent;

    /**
     * Fields from the update response: 0 is the server version, 1 the download URL, 2 the change
     * notes separated by ';', and an optional 3 stored in isOpenCp.
     */
    private String[] versionInfo;
    /**
     * Stays null when the response has only three fields.
     */
    private String isOpenCp;

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_more;
    }


    @Override
    protected void initData(View view) {
        tv_title.setText("我的");
        moreIntent = new Intent(getActivity(), MoreRadioAct.class);
        path = App.getDownloadDir();


        // With ads on, the rating row is shown and the browser-core download row appears only
        // while the core is not loaded; with ads off both are hidden.
        if (App.isShowAd) {
            ll_pj.setVisibility(View.VISIBLE);
            if (App.isX5Load) {
                rl_loadx5.setVisibility(View.GONE);
            } else {
                rl_loadx5.setVisibility(View.VISIBLE);
            }

        } else {
            ll_pj.setVisibility(View.GONE);
            rl_loadx5.setVisibility(View.GONE);
        }
        // The four rows below are shown or hidden together by the one flag.
        if (App.isShowXM) {
            rl_myjilu.setVisibility(View.VISIBLE);
            rl_mycollect.setVisibility(View.VISIBLE);
            ll_llq.setVisibility(View.VISIBLE);
            ll_llls.setVisibility(View.VISIBLE);
        } else {
            rl_myjilu.setVisibility(View.GONE);
            rl_mycollect.setVisibility(View.GONE);
            ll_llq.setVisibility(View.GONE);
            ll_llls.setVisibility(View.GONE);
        }

        // The label follows the runtime type of the factory Util returns; a null or any other type
        // falls through to " (unknown)".
        Object pf = Util.getCurrentPlayerFactory();
        if (pf instanceof ExoMediaPlayerFactory) {
            tv_neihe.setText(" (ExoPlayer)");
        } else if (pf instanceof IjkPlayerFactory) {
            tv_neihe.setText(" (IjkPlayer)");
        } else if (pf instanceof AndroidMediaPlayerFactory) {
            tv_neihe.setText(" (MediaPlayer)");
        } else {
            tv_neihe.setText(" (unknown)");
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops messages already queued; one posted later by a version thread still running is
        // caught by the getActivity check in handleMessage.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on the thread that created the fragment. what 4 opens the update dialog, 7 reports the
     * version is current, and 2 only dismisses the progress dialog when one exists. A result that
     * arrives after the fragment has left its activity is dropped.
     */
    private Handler mHandler = new Handler() {
        // Stays null unless assigned, which is why both dismiss paths check it first.
        ProgressDialog progressDialog;
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 4:
                    // These fields are written by the version thread before it posts what 4, so
                    // they are set by the time this runs.
                    updateVersion(current_version, version);
                    break;
                case 7:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "您的版本已经是最新版本", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the positive button deletes anything; it removes the m3u8temp folder under external
     * storage along with the folder itself, and any exception skips the "清理完成" toast without a
     * message.
     */
    private void deleteCache() {
        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage("清除缓存之后，将无法恢复，是否清除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            File FileImg = new File(Environment.getExternalStorageDirectory().getPath() + "/m3u8temp");
                            deleteDirWihtFile(FileImg);

                            Toast.makeText(getActivity(), "清理完成", Toast.LENGTH_SHORT).show();


                        } catch (Exception e) {
                        }


                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    String path = null;

    /**
     * Deletes depth first: files are removed, subfolders are recursed into, and the folder itself
     * goes last, because File.delete cannot remove a non-empty directory. Null, missing or
     * non-directory input returns at once, so a plain file passed in is left in place.
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()){
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /**
     * Unlike deleteDirWihtFile, this also accepts a plain file and deletes it; a directory is
     * emptied recursively before the final delete on the same path. A path that does not exist
     * does nothing.
     */
    public void deleteFile(File file) {
        if (file.exists()) {//判断文件是否存在
            if (file.isFile()) {//判断是否是文件
                file.delete();//删除文件
            } else if (file.isDirectory()) {//否则如果它是一个目录
                File[] files = file.listFiles();//声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {//遍历目录下所有的文件
                    deleteFile(files[i]);//把每个文件用这个方法进行迭代
                }
            }
            file.delete();//删除文件夹
        }
    }


    /**
     * Each id in the annotation has a case below; every case starts an activity or opens a dialog,
     * and only the update check leaves the main thread.
     */
    @Override
    @OnClick({
            R.id.ll_m3u8,
            R.id.ll_llq,
            R.id.ll_llls,
            R.id.ll_liangjie,

            R.id.ll_playnh,
            R.id.rl_share,
            R.id.rl_about,
            R.id.rl_loadx5,


            R.id.rl_pingjia,
            R.id.rl_myjilu,
            R.id.rl_mycollect,
            R.id.rl_qchc,
            R.id.rl_yjfk,
            R.id.rl_checknew})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_llq: {
                // The browser activity receives empty strings for its other extras; only url and
                // name carry values here.
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url",  "https://m.baidu.com");
                intent.putExtra("name", "百度一下");
                intent.putExtra("pingbi","");
                intent.putExtra("ifram","");
                intent.putExtra("img","");
                intent.putExtra("ggtag","");
                intent.putExtra("isllq","");
                startActivity(intent);
                break;
            }
            case R.id.ll_llls:
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
            case R.id.ll_m3u8:
                startActivity(new Intent(getActivity(), M3U8TabActivity.class));
                break;


            case R.id.rl_loadx5: {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("pingbi","");
                intent.putExtra("ifram","");
                intent.putExtra("img","");
                intent.putExtra("ggtag","");
                intent.putExtra("isllq","");
                intent.putExtra("url", "https://debugtbs.qq.com/");
                intent.putExtra("name", "下载浏览器内核");
                startActivity(intent);
                break;
            }
            case R.id.rl_checknew:
                // The network check runs only while ads are on; otherwise the up-to-date toast
                // appears without contacting the server.
                if (App.isShowAd) {
                    new GetSoftVersion().start();
                } else {
                    Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_playnh:

                new AlertDialog.Builder(getActivity())
                        .setTitle("切换播放器内核")
                        .setItems(nh, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes nh, so 0 picks Ijk, 1 Exo and 2 MediaPlayer, and
                                // the same index is saved through App.setPlayerNh. The factory is
                                // swapped by writing the mPlayerFactory field of the shared
                                // config, since it is replaced in place rather than by building a
                                // new config; a reflection failure is only logged.
                                VideoViewConfig config = VideoViewManager.getConfig();
                                try {
                                    // getDeclaredField searches only the config's own class, and
                                    // setAccessible lets the write go through even if the field is
                                    // not public.
                                    Field f = config.getClass().getDeclaredField("mPlayerFactory");
                                    f.setAccessible(true);
                                    PlayerFactory pf = null;
                                    switch (which) {
                                        case 0:
                                            pf = IjkPlayerFactory.create();
                                            tv_neihe.setText(" (IjkPlayer)");
                                            App.setPlayerNh(getActivity(),0);
                                            break;
                                        case 1:
                                            pf = ExoMediaPlayerFactory.create();
                                            tv_neihe.setText(" (ExoPlayer)");
                                            App.setPlayerNh(getActivity(),1);

                                            break;
                                        case 2:
                                            pf = AndroidMediaPlayerFactory.create();
                                            tv_neihe.setText(" (MediaPlayer)");
                                            App.setPlayerNh(getActivity(),2);

                                            break;
                                        default:
                                            tv_neihe.setText(" (unknown)");
                                            break;
                                    }
                                    f.set(config, pf);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })

                        .setNegativeButton("取消", null)
                        .create().show();


                break;
            case R.id.rl_share://分享
                // No image path is passed, so shareMsg sends the text as text/plain.
                shareMsg(getActivity(), getString(R.string.app_name), "分享", getString(R.string.app_share), null);
                break;
            case R.id.rl_about://关于
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.rl_pingjia://评价一下
                try {
                    // The market: scheme needs an installed app that handles it; without one,
                    // startActivity throws ActivityNotFoundException and the toast is shown
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getApplicationInfo().packageName)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "没有找到应用市场", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_myjilu://我的历史
                // MY_JILU is true for both this row and favourites; FRAG_FLAG tells MoreRadioAct
                // which list to show, 1 here and 3 for favourites.
                moreIntent.putExtra(App.RADIO_TYPE_NAME, "播放记录");
                moreIntent.putExtra(App.MY_JILU, true);
                moreIntent.putExtra(App.FRAG_FLAG, 1);
                startActivity(moreIntent);

                break;
            case R.id.rl_mycollect://我的收藏
                moreIntent.putExtra(App.RADIO_TYPE_NAME, "我的收藏");
                moreIntent.putExtra(App.MY_JILU, true);
                moreIntent.putExtra(App.FRAG_FLAG, 3);
                startActivity(moreIntent);

                break;
            case R.id.rl_qchc://清除缓存
                deleteCache();

                break;
            case R.id.rl_yjfk://意见反馈
                startActivity(new Intent(getActivity(), AdviceActivity.class));

                break;
            case R.id.ll_liangjie:
                startActivity(new Intent(getActivity(), PlayUrlActivity.class));
                break;

        }
    }

    /**
     * Sends ACTION_SEND through a chooser titled msgTitle. A null or empty imgPath gives
     * text/plain; an existing regular file is attached as an image stream; any other path leaves
     * the type unset. The text goes into both EXTRA_TEXT and sms_body, and NEW_TASK is set because
     * the first argument is any Context, not only an activity.
     */
    public void shareMsg(Context activityTitle, String msgTitle, String msgThanks,
                         String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || "".equals(imgPath)) {
            intent.setType("text/plain");
        } else {
            File f = new File(imgPath);
            if (f.exists() && f.isFile()) {
                intent.setType("image/*");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }

        intent.putExtra("sms_body", msgText);
        intent.putExtra(Intent.EXTRA_SUBJECT, msgThanks);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityTitle.startActivity(Intent.createChooser(intent, msgTitle));
    }

    /**
     * Dialog choices; their order must match the which cases in the player-core dialog and the
     * index saved through App.setPlayerNh.
     */
    String[] nh = {"IjkPlayer", "ExoPlayer", "MediaPlayer"};


    /**
     * Shows a dialog, so it must run on the UI thread; it is reached only through mHandler's what
     * 4. Each ';' in the change notes gets a line break after it, so "a;b" shows as "a;" and "b"
     * on two lines. Touching outside does not close it.
     */
    private void updateVersion(String current_version, String version) {

        CustomAlertDialog dialog = new CustomAlertDialog(getActivity()) {
            @Override
            public void onRightBtnClick() {
                super.onRightBtnClick();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(URL));
                startActivity(intent);
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMsg("当前版本:" + current_version + ", 有新版本:" + version + ", 是否更新？\r\n " +
                "\r\n更新内容:\r\n" + txtcontent.replace(";", ";\r\n"));

        dialog.show();
    }

    /**
     * Works off the main thread and talks back only by writing the fields below and posting what 4
     * (server is newer) or 7 (not newer) to mHandler. A null bundle, one without Result, or Result
     * "0" ends with no message posted.
     */
    private class GetSoftVersion extends Thread {
        @Override
        public void run() {
            // 访问网络步骤:1.指定URL地址
            Bundle bundle = Util.getSoftVersion("https://update-host.example/videoxml/wnbfq.txt");
            if (bundle != null && bundle.containsKey("Result")) {
                if (bundle.getString("Result").equals("0")) {
                    return;
                }
                versionInfo = bundle.getStringArray("versionInfo");
                //检查版本号是否有新版本
                URL = versionInfo[1];
                version = versionInfo[0];
                txtcontent = versionInfo[2];
                if (versionInfo.length > 3) {
                    isOpenCp = versionInfo[3];
                }

                // The application's context, since the user may have left the page by now.
                PackageManager manager = App.getContext().getPackageManager();
                PackageInfo info = null;
                try {
                    info = manager.getPackageInfo(App.getContext().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                current_version = info.versionName;
                //1.获取服务器端的版本号
                //2获取本地的版本号
                String[] cur = current_version.split("\\.");
                String[] server = version.split("\\.");
                int cur_one = 0, cur_two = 0, cur_three = 0;
                try {
                    cur_one = Integer.valueOf(cur[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    cur_two = Integer.valueOf(cur[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    cur_three = Integer.valueOf(cur[2]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (cur_one < Integer.valueOf(server[0])) {
                    //提示更新
                    Message msg = new Message();
                    msg.what = 4;
                    mHandler.sendMessage(msg);
                } else {
                    // A local major above the server's posts 7, the same message as "already
                    // current".
                    if (cur_one > Integer.valueOf(server[0])) {

                        //提示用户，当前版本异常大于正式服务器版本号。
                        Message msg = new Message();
                        msg.what = 7;
                        mHandler.sendMessage(msg);
                    } else {

                        //大版本一致
                        if (cur_two < Integer.valueOf(server[1])) {
                            //提示更新
                            Message msg = new Message();
                            msg.what = 4;
                            mHandler.sendMessage(msg);
                        } else {
                            if (cur_two > Integer.valueOf(server[1])) {

                                //提示用户，当前版本异常大于正式服务器版本号。
                                Message msg = new Message();
                                msg.what = 7;
                                mHandler.sendMessage(msg);
                            } else {

                                //大版本一致
                                //二版本一致
                                if (cur_three < Integer.valueOf(server[2])) {
                                    //提示更新
                                    Message msg = new Message();
                                    msg.what = 4;
                                    mHandler.sendMessage(msg);
                                } else {


                                    //提示用户，已是最新版本
                                    Message msg = new Message();
                                    msg.what = 7;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Server change notes, installed versionName and server version, written by the version thread
     * and read by updateVersion once mHandler gets what 4.
     */
    private String txtcontent;
    private String current_version = "";
    private String version = "";

}
