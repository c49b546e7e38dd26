/*
 * Downloads M3U8 streams one at a time into MP4 files. URLs come in through start intents (extra
 * "url", optional "title") or through AddDownUrl into a static queue, and the running download is
 * taken from its first entry. Listener callbacks report start, progress, speed, success, error and
 * cancel as DOWN_M3U8_INFO broadcasts and keep a foreground notification updated. Each success
 * saves a VideoFile record and starts the next queued URL. An error drops the current entry and
 * moves on; an error on the last entry stops the service. A "stop" extra of "1" stops everything,
 * and "2" skips the current item.
 */
package com.cylanor.android.radio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.hdl.m3u8.M3U8DownloadTask;
import com.hdl.m3u8.M3U8LiveManger;
import com.hdl.m3u8.bean.OnDownloadListener;
import com.hdl.m3u8.utils.NetSpeedUtils;
import com.cylanor.android.radio.App;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.data.VideoFile;
import com.cylanor.android.radio.ui.M3U8TabActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class M3U8DownloadService extends Service {
    private static String TAG = M3U8DownloadService.class.getSimpleName();

    /**
     * Every status broadcast uses this action. Each carries one extra named for its event, except
     * the start broadcast, which carries two.
     */
    public static String DOWN_M3U8_INFO = "DOWN_M3U8_INFO";
    public static String ONSTART = "start";
    public static String ONSUCCESS = "success";
    public static String CANCEL = "cancel";
    public static String PROGRESS = "progress";
    public static String PATH = "path";
    public static String ONSAVEPATH = "savepath";
    public static String ONERROR = "error";
    public static String SPEED = "speed";
    /**
     * Shared by the foreground notification and every progress post, so each post replaces the one
     * before.
     */
    public static int id = 1233242;

    /**
     * Set on stop or skip, and cleared by startDown. While it is true, progress and success
     * callbacks do not post the notification.
     */
    private boolean isStop ;
    private M3U8DownloadTask task1;
    /**
     * The task id: the start time in milliseconds, as text.
     */
    private String NotifyId;

    NotificationManager notificationManager;
    NotificationCompat.Builder builder;
    Notification notification;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * sdf1 names output files to the millisecond, sdf2 gives an untitled URL a title to the
     * second, and sdf stamps saved records to the minute.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSS", Locale.getDefault());
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.getDefault());

    /**
     * Static, so the queue methods work without a service instance. It is null until the first add
     * and becomes null again after StopDown.
     */
    private static ArrayList<VideoFile> downloadUrls;
    /**
     * Each broadcast helper replaces this with a fresh intent; the action set in onCreate only
     * serves the first one.
     */
    Intent intent = new Intent();
    /**
     * The byte count at the last speed report, reset by each startDown.
     */
    private long lastLength = 0;
    /**
     * The last start time used, which keeps task ids and file names distinct.
     */
    private long lastStart = 0;

    public M3U8DownloadService() {
    }

    /**
     * Only queues the item; nothing starts until a download begins or an earlier one finishes.
     */
    public static void AddDownUrl(VideoFile url) {
        if (downloadUrls == null)
            downloadUrls = new ArrayList<>();
        downloadUrls.add(url);
    }

    /**
     * An index at or past the end is ignored.
     */
    public static void deleteDownUrl(int index){
        if (downloadUrls == null)
            downloadUrls = new ArrayList<>();
        if(downloadUrls.size()>index)
            downloadUrls.remove(index);
    }

    public static ArrayList<VideoFile> getDownUrl() {
        return downloadUrls;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        intent.setAction(DOWN_M3U8_INFO);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system brings no intent.
        if (intent == null || intent.getExtras() == null)
            return super.onStartCommand(intent, flags, startId);
        // If one intent has both "stop" and "url", the stop runs first. After a full stop the URL
        // then starts a new queue on its own.
        if (intent.getExtras().containsKey("stop")){
            try {
                String sopt = intent.getStringExtra("stop");
                // A missing value throws inside the try and is ignored.
                if (sopt.equals("1")) {
                    StopDown();
                }else if(sopt.equals("2")){
                    // Skipping the only queued item is a full stop.
                    if(downloadUrls!=null&&downloadUrls.size()==1){
                        StopDown();
                    }else {
                        // For a skip, the current task is stopped and the first entry removed
                        // before startDown reads the new first entry. The notification is
                        // cancelled here, and startDown posts a fresh one.
                        isStop=true;
                        if (task1 != null)
                            task1.stop();
                        downloadUrls.remove(0);
                        M3U8LiveManger.getInstance().stop();
                        getNotificationManager().cancel(id);
                        stopForeground(true);
                        sendBoradCastCANCEL();
                        startDown(downloadUrls.get(0).getUrl());
                    }
                }
            } catch (Exception e) {
            }
        }
        // Each new url is appended to the queue. It starts at once only when nothing else is
        // downloading; otherwise it waits its turn, as the links added with AddDownUrl do.
        if (intent.getExtras().containsKey("url")) {
            String url = intent.getStringExtra("url");
            VideoFile urlinfo = new VideoFile();
            urlinfo.setUrl(url);
            if (intent.getExtras().containsKey("title"))
                urlinfo.setTilte(intent.getStringExtra("title"));
            else
                urlinfo.setTilte(sdf2.format(new Date()));
            AddDownUrl(urlinfo);
            // A size of 1 after the add means the queue was empty, so nothing else is downloading.
            if (downloadUrls.size() == 1) {
                startDown(url);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void sendBoradCastDownloading(int progress) {
        intent = new Intent();
        intent.setAction(DOWN_M3U8_INFO);
        intent.putExtra(M3U8DownloadService.PROGRESS, progress);
        sendBroadcast(intent);
    }

    private void sendBoradCastSuccess() {
        intent = new Intent();
        intent.setAction(DOWN_M3U8_INFO);
        intent.putExtra(M3U8DownloadService.ONSUCCESS, 1);
        sendBroadcast(intent);
    }

    private void sendBoradCastSpeed(String speed) {
        intent = new Intent();
        intent.setAction(DOWN_M3U8_INFO);
        intent.putExtra(M3U8DownloadService.SPEED, speed);
        sendBroadcast(intent);
    }

    /**
     * The caller passes the download URL first, so ONSAVEPATH carries the URL and ONSTART carries
     * the save path.
     */
    private void sendBoradCastStart(String url,String path) {
        intent = new Intent();
        intent.setAction(DOWN_M3U8_INFO);
        intent.putExtra(M3U8DownloadService.ONSAVEPATH, url);
        intent.putExtra(M3U8DownloadService.ONSTART, path);
        sendBroadcast(intent);
    }

    private void sendBoradCastError(String error) {
        intent = new Intent();
        intent.setAction(DOWN_M3U8_INFO);
        intent.putExtra(M3U8DownloadService.ONERROR, error);
        sendBroadcast(intent);
    }
    private void sendBoradCastCANCEL() {
        intent = new Intent();
        intent.setAction(DOWN_M3U8_INFO);
        intent.putExtra(M3U8DownloadService.CANCEL, 1);
        sendBroadcast(intent);
    }

    private void startDown(final String downloadUrl) {
        // The task id is the start time in milliseconds, and the output file is named by the same
        // instant; a start in the millisecond of the one before takes the next, so each download
        // gets its own file.
        long currentTimeMillis = Math.max(System.currentTimeMillis(), lastStart + 1);
        lastStart = currentTimeMillis;
        NotifyId = String.valueOf(currentTimeMillis);
        // A new download shows its progress again (after a skip too) and counts its bytes from 0.
        isStop = false;
        lastLength = 0;

        // NotifyId is also the key that the listener logs show through getTaskId.
        task1 = new M3U8DownloadTask(NotifyId);
        // The file is named like yyyy-MM-dd_HH_mm_ss_SSS.mp4 under the app's download directory,
        // in an m3u8 folder.
        task1.setSaveFilePath(App.getDownloadDir()+"/m3u8/"+sdf1.format(currentTimeMillis) + ".mp4");
        task1.download(downloadUrl, new OnDownloadListener() {
            @Override
            public void onDownloading(long itemFileSize, int totalTs, int curTs) {
                Log.d(TAG, task1.getTaskId() + "下载中.....itemFileSize=" + itemFileSize + "\ttotalTs=" + totalTs + "\tcurTs=" + curTs);
                // curTs counts this download's segments. For example, curTs 30 and totalTs 120
                // give 25 percent.
                float downlength = (float) curTs / totalTs;
                // Float division does not throw when totalTs is 0. For example, 0/0 is NaN, which
                // casts to 0.
                int progress = (int) (downlength * 100);
                sendBoradCastDownloading(progress);
                builder.setProgress(100, progress, false);
                builder.setContentText(progress + "%");
                if (downloadUrls != null)
                    builder.setContentTitle("正在下载...(共" + downloadUrls.size() + "条)");
                else
                    builder.setContentTitle("正在下载...");
                notification = builder.build();
                // A stopped download's late callbacks would otherwise bring back the notification
                // that StopDown cancelled.
                if (!isStop) {
                    getNotificationManager().notify(id, notification);
                }
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, task1.getTaskId() + "下载完成了");
                // Leaves foreground here; the notify below posts the finished state as an ordinary
                // notification.
                stopForeground(true);
                builder.setProgress(100, 100, false);
                builder.setContentText("");
                // When the last item finishes, the record is saved, temp files are cleared and the
                // queue is emptied (left empty, not null), so the next URL starts a download at
                // once.
                if (downloadUrls.size() == 1) {

                    VideoFile videoFile = new VideoFile();
                    // The first entry is the item that just finished, so its title goes on the
                    // record.
                    videoFile.setTilte(downloadUrls.get(0).getTilte());
                    videoFile.setUrl(task1.getSaveFilePath());
                    videoFile.setTime(String.valueOf(sdf.format(System.currentTimeMillis())));
                    videoFile.save();
                    Intent intent = new Intent("com.huagu.refreshdown.data");
                    sendBroadcast(intent);

                    // Only the folder's contents are deleted, on a background thread; the folder
                    // itself stays.
                    final File tempDir = new File(Environment.getExternalStorageDirectory() + "/m3u8temp");
                    if (tempDir.exists()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                deleteAllFiles(tempDir);
                            }
                        }).start();
                    }
                    downloadUrls.clear();
                    builder.setContentTitle("下载完成");
                    Toast.makeText(M3U8DownloadService.this, " 下载完成 ", Toast.LENGTH_SHORT).show();
                    sendBoradCastSuccess();
                    if (task1 != null)
                        task1.stop();
                } else {

                    VideoFile videoFile = new VideoFile();
                    videoFile.setTilte(downloadUrls.get(0).getTilte());
                    videoFile.setUrl(task1.getSaveFilePath());
                    videoFile.setTime(String.valueOf(sdf.format(System.currentTimeMillis())));
                    videoFile.save();
                    Intent intent = new Intent("com.huagu.refreshdown.data");
                    sendBroadcast(intent);

                    final File tempDir = new File(Environment.getExternalStorageDirectory() + "/m3u8temp");
                    if (tempDir.exists()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                deleteAllFiles(tempDir);
                            }
                        }).start();
                    }
                    // The finished entry must be removed before startDown reads the next first
                    // entry.
                    downloadUrls.remove(0);
                    task1.stop();
                    M3U8LiveManger.getInstance().stop();
                    builder.setContentTitle("正在下载...(共" + downloadUrls.size() + "条)");
                    // startDown replaces task1, builder and notification and clears isStop, so the
                    // lines below post the next download's notification.
                    startDown(downloadUrls.get(0).getUrl());
                }

                notification = builder.build();
                if (!isStop) {
                    getNotificationManager().notify(id, notification);
                }
            }

            @Override
            public void onProgress(long currentDownloadSize) {

                // Speed is the bytes received since the last callback. Only positive deltas are
                // reported; lastLength starts at 0 for each download.
                if (currentDownloadSize - lastLength > 0) {
                    String speed = NetSpeedUtils.getInstance().displayFileSize(currentDownloadSize - lastLength) + "/S";
                    Log.d(TAG, task1.getTaskId() + "speed = " + speed);
                    sendBoradCastSpeed(speed);
                    lastLength = currentDownloadSize;
                }
            }

            @Override
            public void onStart() {
                Log.d(TAG, task1.getTaskId() + "开始下载了");
                sendBoradCastStart(downloadUrl,task1.getSaveFilePath());
            }

            @Override
            public void onError(Throwable errorMsg) {
                Log.d(TAG, task1.getTaskId() + "下载出错了" + errorMsg);
                // With a null queue, as after StopDown, only the temp cleanup below runs.
                if (downloadUrls != null) {
                    if (downloadUrls.size() == 1) {
                        // StopDown goes first, so listeners get the cancel broadcast before the
                        // error broadcast.
                        StopDown();
                        Toast.makeText(M3U8DownloadService.this, " 下载出错了" + errorMsg, Toast.LENGTH_SHORT).show();
                        sendBoradCastError(errorMsg.toString());
                    } else {
                        // A failed item saves no record; the queue moves straight to the next URL.
                        downloadUrls.remove(0);
                        task1.stop();
                        M3U8LiveManger.getInstance().stop();
                        builder.setContentTitle("正在下载...(共" + downloadUrls.size() + "条)");
                        startDown(downloadUrls.get(0).getUrl());
                    }
                }

                final File tempDir = new File(Environment.getExternalStorageDirectory() + "/m3u8temp");
                if (tempDir.exists()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            deleteAllFiles(tempDir);
                        }
                    }).start();
                }
            }
        });

        // The title reads downloadUrls.size(), so the queue must be non-null whenever startDown
        // runs. The notification starts at 0 with no bar until the first progress callback.
        initNotification("准备下载...", 0);
        startForeground(id, notification);
        Toast.makeText(M3U8DownloadService.this, " 准备下载... ", Toast.LENGTH_SHORT).show();

    }

    /**
     * Deletes everything below root depth-first, leaving root itself. For a plain file, listFiles
     * returns null, so the recursive call does nothing. Failed deletes are ignored.
     */
    public static void deleteAllFiles(File root) {

        File files[] = root.listFiles();

        if (files != null)

            for (File f : files) {

                if (f.isDirectory()) { // 判断是否为文件夹

                    deleteAllFiles(f);

                    try {

                        f.delete();

                    } catch (Exception e) {

                    }

                } else {

                    if (f.exists()) { // 判断是否存在

                        deleteAllFiles(f);

                        try {

                            f.delete();

                        } catch (Exception e) {

                        }

                    }

                }

            }

    }

    /**
     * A full stop: the queue is set to null so the next URL starts afresh, the notification is
     * removed, listeners get a cancel broadcast, and the service stops itself.
     */
    public void StopDown() {
        isStop=true;
        if (task1 != null) {
            task1.stop();
        }
        if (downloadUrls != null) {
            downloadUrls.clear();
            downloadUrls = null;
        }
        M3U8LiveManger.getInstance().stop();
        getNotificationManager().cancel(id);
        stopForeground(true);
        sendBoradCastCANCEL();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The notification channel's id and its user-visible name.
     */
    String CHANNEL_ONE_ID = "lgyradio";
    String CHANNEL_NAME = "m3u8down";

    private void initNotification(String title, int progress) {
        Intent intent = new Intent(this, M3U8TabActivity.class);
        intent.putExtra("flag", 2);
        // Tapping the notification opens M3U8TabActivity with flag 2.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from API 26. Creating one again with the same id does not add a
            // second channel.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationChannel.enableVibration(false);
            // The channel is set to make no vibration and no sound.
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setSound(null, null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentIntent(pi);
        builder.setWhen(System.currentTimeMillis());
        // Progress updates to the same notification do not alert again.
        builder.setOnlyAlertOnce(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setAutoCancel(false);
        builder.setOngoing(false);
        Intent intent1 = new Intent(getApplicationContext(), M3U8DownloadService.class);
        // The "停止" action sends stop "1" back to onStartCommand, which leads to StopDown.
        intent1.putExtra("stop", "1");
        PendingIntent pi1 = PendingIntent.getService(this, 0, intent1, 0);
        builder.addAction(R.drawable.logo_notification, "停止", pi1);
        builder.setContentTitle(title + "(共" + downloadUrls.size() + "条)");
        // The bar is shown only for progress above 0.
        if (progress > 0) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, progress, false);
        }

        notification = builder.build();

    }
}
