/*
 * Handles download-manager broadcasts. When a download completes, it looks up the finished entry
 * by id and takes its local file path. Unless that path contains ".apk" or ".zip", it stores the
 * path as a VideoFile titled by its last path segment and stamped with the current time, then
 * sends a refresh broadcast. A click on a download notification opens M3U8TabActivity instead.
 */
package com.cylanor.android.radio.reciver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.cylanor.android.radio.data.VideoFile;
import com.cylanor.android.radio.ui.M3U8TabActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    private static String TAG=DownloadCompleteReceiver.class.getSimpleName();
    private DownloadManager downloadManager;

    /**
     * Formats the saved time to the minute in the device locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();


        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            Toast.makeText(context,"下载完成了....",Toast.LENGTH_LONG).show();
            // 下载项的id
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            //这里可以取得下载的id，这样就可以知道哪个文件下载完成了。适用与多个下载任务的监听
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downId);
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The query filters on the one id, and filePath keeps the last value read from the
            // rows it returns.
            Cursor query1 = downloadManager.query(query);
            int columnCount = query1.getColumnCount();
            String filePath = null;
            while (query1.moveToNext()) {
                for (int j = 0; j < columnCount; j++) {
                    String columnValue = query1.getString(query1.getColumnIndex("local_uri"));
                    // Above API 23 the stored local_uri is parsed and its path taken, and a null
                    // local_uri leaves filePath as it was. On older versions the local_filename
                    // column is read directly.
                    if (Build.VERSION.SDK_INT > 23) {
                        if (columnValue != null) {
                            Uri file = Uri.parse(columnValue);
                            filePath = file.getPath();
                            Log.d(TAG, filePath);
                        }

                    } else {
                        filePath = query1.getString(query1.getColumnIndex("local_filename"));
                        Log.d(TAG, String.valueOf(filePath));
                    }
                }
            }
            query1.close();
            // A null or empty path is skipped, and so is any path with ".apk" or ".zip" anywhere
            // in it.
            if (filePath != null&&!filePath.equals("")&&!filePath.contains(".apk")&&!filePath.contains(".zip")) {
                try {
                    // For "/storage/x/a.mp4" the last slash is at 10, so the title is "a.mp4". A
                    // path ending in "/" has length i + 1 and records nothing. A path with no
                    // slash gives i = -1, and the whole path becomes the title.
                    int i = filePath.lastIndexOf("/");
                    if (filePath.length() > i + 1) {
                        VideoFile videoFile=new VideoFile();
                        videoFile.setTilte(filePath.substring(i+1, filePath.length()));
                        videoFile.setUrl(filePath);
                        videoFile.setTime(String.valueOf(sdf.format(System.currentTimeMillis())));
                        videoFile.save();
                        Intent intent1=new Intent("com.huagu.refreshdown.data");
                        context.sendBroadcast(intent1);
                    }
                }catch(Exception e){}
            }

        }else {
            // Actions other than these two are ignored.
            if (action.equals("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED")) {
                Intent i = new Intent(context, M3U8TabActivity.class);
                // A receiver's context is not an activity, so the activity must be started in a
                // new task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }
}
