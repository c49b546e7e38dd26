/*
 * Lists the device's videos from the MediaStore external video table, newest first, and lets the
 * user open, rename or delete them. initData sets up preferences and formats and posts the loading
 * state. It then either asks for storage write permission or loads at once, and
 * onRequestPermissionsResult resumes loading when the grant arrives. getVideo fills two parallel
 * lists: list holds display maps for LocalVideoAdapter and mList holds VideoFile objects for the
 * player activity. The handler switches between the loading, empty and list views as messages 0, 1
 * and 4 arrive. Rename and delete change the file on disk, the matching MediaStore row and the
 * list entries at the same position, so both lists must stay index-aligned.
 */
package com.cylanor.android.radio.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.cylanor.android.radio.Adapter.LocalVideoAdapter;
import com.cylanor.android.radio.App;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseFragment;
import com.cylanor.android.radio.data.VideoFile;
import com.cylanor.android.radio.ui.PIPListActivity;
import com.cylanor.android.radio.util.MyUtil;
import com.cylanor.android.radio.util.SotreSize;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class VideoFileFragment extends BaseFragment {

    @BindView(R.id.lv_list)
    ListView lv_list;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.ll_progress)
    LinearLayout ll_progress;
    @BindView(R.id.tv_first)
    TextView tv_first;
    @BindView(R.id.tv_size)
    TextView tv_size;
    /**
     * Only decides whether the one-time scan-complete log in message 1 is written; it is cleared
     * after the first such message.
     */
    boolean isFrist = true;
    private View myView;
    private EditText myEditText;
    SimpleDateFormat sdf;
    DecimalFormat df;
    /**
     * Display rows keyed "id", "tilte", "url", "size", "time", "image" and "date"; the adapter
     * keeps this same instance, so getVideo clears it rather than replacing it.
     */
    private ArrayList<HashMap<String, Object>> list;
    /**
     * VideoFile copies of the same rows in the same order, handed whole to PIPListActivity on item
     * click; getVideo replaces it with a new list on each query.
     */
    private ArrayList<VideoFile> mList;
    LocalVideoAdapter adapter;
    /**
     * Set by getVideo; it stays null until the first query, and delete does nothing while it is
     * null.
     */
    ContentResolver  mContentResolver;
    /**
     * Preferences file "Frist" holding the "isfirst" flag that message 0 reads and sets.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_localvideofile;
    }

    @Override
    protected void initData(View view) {
        sp = getActivity().getSharedPreferences("Frist", Activity.MODE_PRIVATE);
        editor = sp.edit();
        // Pattern "#.#" keeps at most one decimal and drops a trailing zero, so 5.0 prints as "5"
        // and 1.5 as "1.5".
        df = new DecimalFormat("#.#");
        list = new ArrayList<HashMap<String, Object>>();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // This view is not attached here; modifyFileOrDir later replaces myView with the rename
        // layout.
        myView = inflater.inflate(R.layout.new_alert, null);
        // Message 0 shows the loading panel before any query runs and, on the very first launch,
        // the first-time hint.
        handler.sendEmptyMessage(0);

        // Runtime permission checks exist only from Android 6.0; below that the install-time grant
        // is enough, so the list loads directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                int permCount = App.getRrequstPhoneInfo1(getActivity());
                // The request with code 101 is only sent while the count from
                // App.getRrequstPhoneInfo1 is below 1; otherwise only a toast is shown and nothing
                // is loaded.
                if(permCount < 1) {
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            101
                    );
                }else{
                    Toast.makeText(getActivity(), "存储权限未打开，无法获取本地视频", Toast.LENGTH_SHORT).show();
                }
            }else {
                loadVideoData(false);
            }
        } else {
            loadVideoData(false);
        }
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int postion, long id) {
                // The whole mList plus the clicked position are passed, so the player can move
                // between videos; this relies on mList having the same order and filtering as
                // list.
                Intent intent = new Intent(getActivity(), PIPListActivity.class);
                //用Bundle携带数据
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("videofilelist", mList);
                bundle.putInt("postion", postion);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        lv_list.setOnItemLongClickListener(onItemLongClickListener);
        String memoryInfo = "";
        // The SD card part is only shown below Android 4.4 and only when external storage is
        // mounted; the phone storage part is always shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && isExternalStorageAvailable()) {
            //小于4.4
            String total = SotreSize.getSDTotalSize(getActivity());
            String available = SotreSize.getSDAvailableSize(getActivity());
            memoryInfo = "SD卡：可用" + available + "/" + total;

        }
        String totalrom = SotreSize.getRomTotalSize(getActivity());
        String availablerom = SotreSize.getRomAvailableSize(getActivity());
        String blank = "   " + "手机存储：可用" + availablerom + "/" + totalrom;
        tv_size.setText(memoryInfo + blank);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads only when the reply is for code 101 and no result is denied; any other request
        // code also ends in the missing-permission toast.
        if (requestCode == 101 && hasAllPermissionsGranted(grantResults)) {
            loadVideoData(false);
        } else {
            Toast.makeText(getActivity(),"应用缺少必要的权限！请点击\"权限\"，打开所需要的权限才能获取到本地视频",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Returns true for an empty array, since no entry in it is denied.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    /**
     * MEDIA_MOUNTED means mounted read-write; a read-only mount reports a different state, so this
     * returns false for it.
     */
    public boolean isExternalStorageAvailable() {
        //判断外部存储是否就绪状态
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    /**
     * 添加点击事件
     */
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {


        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // Item 0 renames and item 1 deletes; the path is taken now from the display row at the
            // pressed position.
            final String[] items = {"重命名","删除"};
            final String url = list.get(position).get("url").toString();
            new AlertDialog.Builder(getActivity()).setTitle("文件提醒").setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        File file = new File(url);
                        modifyFileOrDir(file,position);
                    }else{
                        File file = new File(url);
                        // Deletes the file first, then the MediaStore row by the row's id, then
                        // the entry at the same position in both lists; if the file delete fails,
                        // nothing else changes.
                        if(mContentResolver!=null) {
                            if (MyUtil.deleteFile(file)) {
                                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                if(list!=null) {
                                    if (position < list.size()) {
                                        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Integer.parseInt(list.get(position).get("id").toString()));
                                        mContentResolver.delete(uri, null, null);
                                        list.remove(position);
                                        // keep the list handed to the player aligned with the displayed one
                                        if (mList != null && position < mList.size()) {
                                            mList.remove(position);
                                        }
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

            }).setPositiveButton("取消", null).create().show();
            // Returning true consumes the long press, so the item click does not also fire.
            return (true);
        }
    };

    /**
     * 修改文件或目录
     */
    private void modifyFileOrDir(final File oldFile,final int position) {
        // Two dialogs run in turn: the first takes the new name, prefilled with the current one,
        // and the second asks for confirmation; the rename happens only after both OK buttons.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        myView = inflater.inflate(R.layout.rename_alert, null);
        myEditText = (EditText) myView.findViewById(R.id.rename_edit);
        myEditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        myEditText.setText(oldFile.getName());
        android.content.DialogInterface.OnClickListener modfiyDirClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                //查看重命名文件是否存在
                final String newName = myEditText.getText().toString(); //新文件名
                // The new path keeps the old parent directory, so only the last segment changes;
                // for example, /sdcard/DCIM/a.mp4 renamed to b.mp4 gives /sdcard/DCIM/b.mp4.
                final String oldParentPath = oldFile.getParentFile().getPath() + "/"; //旧文件父路径
                final String newPath = oldParentPath + newName; //新文件全路径
                final File newFile = new File(newPath);
                // An existing target stops here: the same name means the user left the name
                // unchanged; otherwise a different file already has that name.
                if (newFile.exists()) { //重命名文件已存在
                    if(!newName.equals(oldFile.getName())) {
                    Toast.makeText(getActivity(), "指定文件'" + newName + "'与现有文件重名,请指定另一名称!", Toast.LENGTH_SHORT).show();
                  }else{
                       Toast.makeText(getActivity(), "名称未修改!", Toast.LENGTH_SHORT).show();
                }
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("注意")
                            .setIcon(R.drawable.alert)
                            .setMessage("确定要修改" + ((oldFile.isDirectory()) ? "文件夹'" : "文件'") + oldFile.getName() + "'名称为'" + newName + "'吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Directories and files are checked by different MyUtil
                                    // helpers before renameTo; both branches then update the
                                    // display row title and the MediaStore TITLE and DATA columns
                                    // for the row's id.
                                    if (oldFile.isDirectory()) {//旧文件是目录
                                        if (MyUtil.checkDirPath(newPath)) {
                                            if (oldFile.renameTo(newFile)) { //修改文件夹名
                                                Toast.makeText(getActivity(), "已修改!", Toast.LENGTH_SHORT).show();
                                                if(position<list.size()){
                                                    // Only the display row changes here; the VideoFile
                                                    // at the same position in mList keeps its old title
                                                    // and url until the next query.
                                                    list.get(position).put("tilte",newName);
                                                    if(adapter!=null){
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                                if(list!=null) {
                                                    if (position < list.size()) {
                                                        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Integer.parseInt(list.get(position).get("id").toString()));
                                                        ContentValues contentValues = new ContentValues();
                                                        contentValues.put(MediaStore.Video.Media.TITLE, newName);
                                                        // DATA is rebuilt from the row's stored url with
                                                        // updateUrl, not from newPath; both give the same
                                                        // path when the row's url and oldFile agree.
                                                        contentValues.put(MediaStore.Video.Media.DATA, updateUrl(list.get(position).get("url").toString(), newName));
                                                        mContentResolver.update(uri, contentValues, null, null);
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(getActivity(), "出错!", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "请输入正确的格式(不包含//)!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else { //否则旧文件是文件
                                        if (MyUtil.checkFilePath(newPath)) {
                                            if (oldFile.renameTo(newFile)) { //修改文件
                                                Toast.makeText(getActivity(), "已修改!", Toast.LENGTH_SHORT).show();
                                                if(position<list.size()){
                                                    list.get(position).put("tilte",newName);
                                                    if(adapter!=null){
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                                if(list!=null) {
                                                    if (position < list.size()) {
                                                        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Integer.parseInt(list.get(position).get("id").toString()));
                                                        ContentValues contentValues = new ContentValues();
                                                        contentValues.put(MediaStore.Video.Media.TITLE, newName);
                                                        contentValues.put(MediaStore.Video.Media.DATA, updateUrl(list.get(position).get("url").toString(), newName));
                                                        mContentResolver.update(uri, contentValues, null, null);
                                                    }
                                                }
                                                // The file branch re-queries, so both lists are
                                                // rebuilt from the updated MediaStore rows; the
                                                // directory branch does not.
                                                loadData();

                                            } else {
                                                Toast.makeText(getActivity(), "出错!", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "请输入正确的格式(不包含//)!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            }
        };
        // setButton and setButton2 are the older AlertDialog setters for the positive and negative
        // buttons; the second button just closes the dialog.
        AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
        builder.setView(myView);
        builder.setButton("确定", modfiyDirClickListener);
        builder.setButton2("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int arg1) {
            }
        });
        builder.show();
    }
    /**
     * Replaces the part after the last "/" with newName: "/a/b/old.mp4" and "new.mp4" give
     * "/a/b/new.mp4". A path with no "/" gives newName alone, and a null or empty path, or one
     * ending in "/", gives an empty string.
     */
    private String updateUrl(String url,String newName){
        if(url!=null&&url.length()>0){
            int index = url.lastIndexOf("/");
            if(index+1<url.length()){
                String new_url = url.substring(0, index+1)+newName;
                return new_url;
            }
        }
        return "";
    }
    //显示内容
    public void loadVideoData(boolean freshdata) {
        // When freshdata is true, this first asks the system to rescan media: from Android 4.4
        // only the public DCIM directory, and below that the whole external storage by broadcast.
        // Both calls return without waiting for the scan, and the query runs straight after in
        // either case.
        if (freshdata) {
            //刷新数据
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(getActivity(), new String[]{
                                Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DCIM).getPath()}
                        , null, null);//扫描指定目录
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));//扫描所有目录
            }

            Log.i("RadioItent", "开始获取数据");
            loadData();
        } else {
            Log.i("RadioItent", "开始获取数据");
            loadData();
        }
    }

    private void loadData() {
        // Skips the query once the host activity is finishing.
        if (getActivity().isFinishing()) {
            return;
        }
        getVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages, so no pending list update touches the views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so messages
     * posted from getVideo are handled there in order. Message 0 shows loading, 1 shows the list
     * or the empty panel, 3 re-queries and then posts 1, and 4 hides the progress bar after a
     * query.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ll_loading.setVisibility(View.VISIBLE);
                    ll_nodata.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    // The flag is false only before the first run; it is saved as true at once, so
                    // the first-time hint shows on one launch only.
                    boolean ishot = sp.getBoolean("isfirst", false);
                    if (!ishot) {
                        tv_first.setVisibility(View.VISIBLE);
                        editor.putBoolean("isfirst", true);
                        editor.commit();
                    } else {
                        tv_first.setVisibility(View.GONE);
                    }
                    break;

                case 3:
                    if (getActivity() == null||getActivity().isFinishing()) {
                        return;
                    }
                    // getVideo runs synchronously on the handler's thread here, before 1 is
                    // posted.
                    getVideo();
                    handler.sendEmptyMessage(1);
                    break;
                case 1:
                    if (getActivity() == null||getActivity().isFinishing()) {
                        return;
                    }
                    if (isFrist) {
                        Log.d("RadioItent", "扫描完成");
                        isFrist = false;
                    }
                    tv_first.setVisibility(View.GONE);
                    ll_progress.setVisibility(View.VISIBLE);
                    if (list.size() > 0) {
                        ll_nodata.setVisibility(View.GONE);
                        ll_loading.setVisibility(View.GONE);
                        lv_list.setVisibility(View.VISIBLE);
                        // The adapter is created once around list; later updates only notify it,
                        // which works because getVideo keeps the same list instance.
                        if (adapter == null) {
                            adapter = new LocalVideoAdapter(getActivity(), list);
                            lv_list.setAdapter(adapter);
                        } else {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ll_loading.setVisibility(View.GONE);
                        tv_first.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.VISIBLE);
                        lv_list.setVisibility(View.GONE);
                    }

                    break;
                case 4:
                    // Posted once after the cursor is done, so the progress bar stays until the
                    // whole table has been read.
                    ll_progress.setVisibility(View.GONE);
                    if (list.size() > 0) {
                        ll_nodata.setVisibility(View.GONE);
                        ll_loading.setVisibility(View.GONE);
                        lv_list.setVisibility(View.VISIBLE);
                    } else {
                        ll_loading.setVisibility(View.GONE);
                        tv_first.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.VISIBLE);
                        lv_list.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Reads every external video row sorted by DATE_ADDED descending and builds one map and one
     * VideoFile per row. It posts message 1 after each row and message 4 at the end.
     */
    private void getVideo() {
        // Both lists are rebuilt on every call; list is emptied in place, because the adapter holds it.
        list.clear();
        mList = new ArrayList<VideoFile>();
        int i = 0;
        Log.d("VideoFileFragment","開始查詢");
        mContentResolver = getActivity().getContentResolver();
        Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_ADDED
                + " desc");
        // A null cursor returns with both lists empty and without posting 4.
        if (cursor == null) {
            return;
        }
        Log.d("VideoFileFragment","查詢完成");
        // The loop also stops when the host activity starts finishing, leaving the lists with the
        // rows read so far.
        while (cursor.moveToNext() && !getActivity().isFinishing()) {
            Log.d("VideoFileFragment","开始遍历第"+ i+"个");
            int fileId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)); //视频的id
            String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));//视频名称
            String fileUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));//视频路径
            // DURATION is in milliseconds and SIZE in bytes, while DATE_ADDED is in seconds since
            // the epoch.
            int fduration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION));
            long fsize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
            int date = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED));
            String dateStr = stampToDate(date);
            // Bytes to megabytes: 1572864 bytes / 1024 / 1024 = 1.5, stored as "1.5M".
            float size = fsize / 1024f / 1024;
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", fileId);
            map.put("tilte", fileName);
            map.put("url", fileUrl);
            map.put("size", df.format(size) + "M");
            map.put("time", "时长:" + getTimeFromInt(fduration));
            map.put("image", null);
            map.put("date", dateStr);
            // A row is skipped only when its path contains both "/m3u8temp" and ".ts"; the same
            // test on both lists keeps their positions aligned.
            if(!fileUrl.contains("/m3u8temp")||!fileUrl.contains(".ts")){
                list.add(map);
            }
            VideoFile file = new VideoFile();
            file.setId(fileId);
            file.setTilte(fileName);
            file.setUrl(fileUrl);
            file.setSize(df.format(size) + "M");
            file.setTime("时长:" + getTimeFromInt(fduration));
            file.setDate(dateStr);
            if(!fileUrl.contains("/m3u8temp")||!fileUrl.contains(".ts")){
                mList.add(file);
            }
            // Message 1 is posted for every row, so a large table triggers many display refreshes.
            handler.sendEmptyMessage(1);
            if(getActivity().isFinishing()){
                break;
            }
            i++;
        }
        cursor.close();
        Log.d("VideoFileFragment","查詢完成首页"+list.size());
        Log.d("VideoFileFragment","查詢完成详情"+mList.size());
        handler.sendEmptyMessage(4);
    }


    /**
     * s is in seconds; multiplying by 1000L does the math in long, so large timestamps do not
     * overflow int. The formatter is created once, on first use, with the default locale and time
     * zone.
     */
    public String stampToDate(int s) {
        String res;
        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        // 秒转换为毫秒
        res = sdf.format(new Date(s * 1000L));
        return res;
    }

    /**
     * time is in milliseconds. After dividing to seconds, the first field is seconds / 60 and the
     * second is seconds % 60, so 125000 gives 125 s, printed as "02:05". Zero or negative gives
     * "00:00", and the first field is not capped, so 6000000 gives "100:00".
     */
    public String getTimeFromInt(int time) {
        if (time <= 0) {
            return "00:00";
        } else {
            time = time / 1000;
            int hou = time / 60;
            int min = time % 60;
            String hour = String.valueOf(hou);
            String minute = String.valueOf(min);
            if (hou < 10) {
                hour = "0" + String.valueOf(hou);
            }
            if (min < 10) {
                minute = "0" + String.valueOf(min);
            }
            return hour + ":" + minute;
        }
    }

    @Override
    protected void initListener() {
    }

    /**
     * Runs getVideo on its own thread; it returns at once if the activity is already finishing,
     * and view changes still go only through handler messages.
     */
    private class LoadVideoLocal extends Thread {

        @Override
        public void run() {
            if (getActivity().isFinishing()) {
                return;
            }
            getVideo();
        }
    }
}
