/*
 * Robolectric tests that drive M3U8DownloadService against a local HttpServer serving playlists
 * and segments, then check the DOWN_M3U8_INFO broadcasts, the VideoFile records and the saved
 * files. Further tests open the download manager screen from the fourth fragment of MainActivity
 * and work its three tabs, and run DownloadCompleteReceiver against a shadowed DownloadManager.
 * The service keeps its queue in static state, so setUp empties it before each test, and tearDown
 * stops the server. The helpers filter the recorded broadcasts, split them per download and poll
 * with MoreTest.waitUntil until a given extra appears.
 */
package com.cylanor.android.radio;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylanor.android.radio.data.VideoFile;
import com.cylanor.android.radio.fragment.FileFragment;
import com.cylanor.android.radio.fragment.FragM3U8downed;
import com.cylanor.android.radio.fragment.FragM3U8downing;
import com.cylanor.android.radio.reciver.DownloadCompleteReceiver;
import com.cylanor.android.radio.service.LongRunningService;
import com.cylanor.android.radio.service.M3U8DownloadService;
import com.cylanor.android.radio.ui.M3U8TabActivity;
import com.cylanor.android.radio.ui.PIPActivity;
import com.cylanor.android.radio.ui.PIPListActivity;
import com.cylanor.android.radio.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The m3u8 queue of M3U8DownloadService, the download manager screen, and finished system downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The application's shadow records every broadcast and started service, and the helpers below
     * read those records.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Scheme, host and chosen port, with no trailing slash, so stream paths such as
     * "/ok/index.m3u8" are appended directly.
     */
    private String base;

    /**
     * Streams on 127.0.0.1: "ok" and "slow" have three segments, the slow ones a second each;
     * "bad" is missing, and the segments of "badslow" are missing after a second.
     */
    @Before
    public void setUp() throws Exception {
        // the bindings take one click a frame; a frame left unfinished by another test would block them
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Grants storage permission and reports external storage as mounted, so code checking
        // either condition sees writable storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port, which is read back into base; backlog 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            // ok, ok2, slow and badslow all get the same three-segment playlist ending with
            // ENDLIST. Any other path, such as "/bad/index.m3u8", leaves body null and is answered
            // with 404.
            if (path.matches("/(ok2?|slow|badslow)/index\\.m3u8")) {
                body = "#EXTM3U\n#EXT-X-TARGETDURATION:5\n#EXTINF:5,\nseg0.ts\n#EXTINF:5,\nseg1.ts\n#EXTINF:5,\nseg2.ts\n#EXT-X-ENDLIST\n"
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("/(ok2?|slow|badslow)/seg\\d\\.ts")) {
                // Both slow and badslow segments wait one second, so a three-segment slow download
                // takes about three seconds. If interrupted, the handler returns without sending a
                // response.
                if (path.contains("slow")) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // A segment's body is its own path plus ";", so a joined file can be checked for
                // order, for example "/ok/seg0.ts;/ok/seg1.ts;/ok/seg2.ts;". Badslow segments get
                // 404, but only after their delay.
                body = path.startsWith("/bad") ? null : (path + ";").getBytes(StandardCharsets.UTF_8);
            }
            // A length of -1 tells HttpServer that a 404 has no body, and a 200 is sent with a
            // fixed length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            // Closing the response stream completes the exchange, including for the empty 404.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The queue can be null as well as empty (the error and stop-all tests expect null), so
        // both cases end the loop. Otherwise entries are removed from the head one at a time.
        while (M3U8DownloadService.getDownUrl() != null && !M3U8DownloadService.getDownUrl().isEmpty()) {
            M3U8DownloadService.deleteDownUrl(0);
        }
    }

    @After
    public void tearDown() {
        // Zero means no grace period for exchanges still in progress, such as a slow segment's
        // sleep.
        server.stop(0);
    }

    /**
     * Starts the service for one stream with its path as both the url suffix and the title. Start
     * id 1 marks the first command.
     */
    private ServiceController<M3U8DownloadService> download(String stream) {
        Intent intent = new Intent(app, M3U8DownloadService.class).putExtra("url", base + stream).putExtra("title", stream);
        return Robolectric.buildService(M3U8DownloadService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Sends only a "stop" extra through the running controller. The tests send "2" to skip the
     * current download and "1" to end the whole queue.
     */
    private static void command(ServiceController<M3U8DownloadService> service, String stop) {
        service.withIntent(new Intent().putExtra("stop", stop)).startCommand(0, 2);
    }

    /**
     * Keeps the service's progress broadcasts in the order they were sent, across every download
     * in the test.
     */
    private List<Intent> infos() {
        List<Intent> infos = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (M3U8DownloadService.DOWN_M3U8_INFO.equals(i.getAction())) {
                infos.add(i);
            }
        }
        return infos;
    }

    private boolean sent(String key) {
        for (Intent i : infos()) {
            if (i.hasExtra(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls for up to about thirty seconds and fails through waitUntil's assertion if the extra
     * never appears.
     */
    private void waitFor(String key) throws InterruptedException {
        MoreTest.waitUntil(() -> sent(key));
    }

    private static List<VideoFile> records() {
        // Ordering by id gives insertion order, which is the order the downloads finished.
        return DataSupport.order("id").find(VideoFile.class);
    }

    /** Each download's broadcasts, from its start to the next one's. */
    private List<List<Intent>> perDownload() {
        // Broadcasts before the first ONSTART are dropped, and ONSTART itself is not kept. For
        // example, START, P0, START, P50 becomes [[P0], [P50]].
        List<List<Intent>> downloads = new ArrayList<>();
        for (Intent i : infos()) {
            if (i.hasExtra(M3U8DownloadService.ONSTART)) {
                downloads.add(new ArrayList<>());
            } else if (!downloads.isEmpty()) {
                downloads.get(downloads.size() - 1).add(i);
            }
        }
        return downloads;
    }

    @Test
    public void queuedLinksAreDownloadedOneAfterTheOther() throws Exception {
        // The slow stream goes first, so the other two links arrive while it is still running.
        ServiceController<M3U8DownloadService> service = download("/slow/index.m3u8");
        // a link started while one downloads waits its turn, as one added to the queue does
        service.withIntent(new Intent().putExtra("url", base + "/ok/index.m3u8").putExtra("title", "ok")).startCommand(0, 2);
        VideoFile next = new VideoFile();
        next.setUrl(base + "/ok2/index.m3u8");
        next.setTilte("ok2");
        // The third link goes straight into the static queue instead of through a start command.
        M3U8DownloadService.AddDownUrl(next);
        // This waits for the first ONSUCCESS only. The three-download assertions below depend on
        // it arriving after the last link in the queue.
        waitFor(M3U8DownloadService.ONSUCCESS);
        // each download reports its speed and its own progress from 0 to 100
        List<List<Intent>> downloads = perDownload();
        assertEquals(3, downloads.size());
        for (List<Intent> download : downloads) {
            int progress = -1;
            boolean speed = false;
            for (Intent i : download) {
                if (i.hasExtra(M3U8DownloadService.PROGRESS)) {
                    // Progress must rise strictly within each download and must end at 100.
                    assertTrue(i.getIntExtra(M3U8DownloadService.PROGRESS, -1) > progress);
                    progress = i.getIntExtra(M3U8DownloadService.PROGRESS, -1);
                }
                speed |= i.hasExtra(M3U8DownloadService.SPEED);
            }
            assertEquals(100, progress);
            assertTrue(speed);
        }
        List<VideoFile> records = records();
        assertEquals(3, records.size());
        // The first title is the stream path because download() passes it as the title. The second
        // title comes from the extra in the second command.
        assertEquals("/slow/index.m3u8", records.get(0).getTilte());
        assertEquals("ok", records.get(1).getTilte());
        String[] streams = {"slow", "ok", "ok2"};
        for (int i = 0; i < 3; i++) {
            // A record's url holds the local path of the joined file, which must sit in the m3u8
            // folder under the download directory.
            File saved = new File(records.get(i).getUrl());
            assertEquals(new File(App.getDownloadDir(), "m3u8"), saved.getParentFile());
            String s = "/" + streams[i] + "/seg";
            assertEquals(s + "0.ts;" + s + "1.ts;" + s + "2.ts;", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        }
        // After success the queue is empty rather than null, unlike after an error or stop-all.
        assertTrue(M3U8DownloadService.getDownUrl().isEmpty());
        File temp = new File(Environment.getExternalStorageDirectory(), "m3u8temp");
        // Segment cleanup may finish after the success broadcast, so the folder is polled up to
        // 100 times at 10 ms, about one second.
        for (int i = 0; i < 100 && temp.list().length > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, temp.list().length);
    }

    @Test
    public void anErrorSkipsToTheNextAndIsReportedOnTheLast() throws Exception {
        // The badslow playlist loads, but its segments fail only after a second, which leaves time
        // to queue the next link before the error.
        download("/badslow/index.m3u8");
        VideoFile next = new VideoFile();
        next.setUrl(base + "/ok/index.m3u8");
        M3U8DownloadService.AddDownUrl(next);
        waitFor(M3U8DownloadService.ONSUCCESS);
        assertEquals(1, records().size());
        // The failure was followed by a queued link, so it produced no ONERROR; only ok was
        // recorded.
        assertFalse(sent(M3U8DownloadService.ONERROR));

        // Alone in the queue, a missing playlist has nothing to skip to, so the error is
        // broadcast, toasted, and the queue becomes null.
        download("/bad/index.m3u8");
        waitFor(M3U8DownloadService.ONERROR);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(" 下载出错了"));
        assertNull(M3U8DownloadService.getDownUrl());
    }

    @Test
    public void stopSkipsTheCurrentOrEndsAll() throws Exception {
        ServiceController<M3U8DownloadService> service = download("/slow/index.m3u8");
        VideoFile next = new VideoFile();
        next.setUrl(base + "/ok/index.m3u8");
        M3U8DownloadService.AddDownUrl(next);
        // Skips the slow download while ok waits in the queue, so only ok leaves a record.
        command(service, "2");
        waitFor(M3U8DownloadService.ONSUCCESS);
        assertEquals(1, records().size());
        assertTrue(M3U8DownloadService.getDownUrl().isEmpty());
        // the notification follows the link after the skip to its end
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(M3U8DownloadService.id);
        assertEquals("下载完成", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));

        service = download("/slow/index.m3u8");
        // "1" ends everything at once: a CANCEL broadcast, a null queue and stopSelf.
        command(service, "1");
        assertTrue(sent(M3U8DownloadService.CANCEL));
        assertNull(M3U8DownloadService.getDownUrl());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Sleeps longer than the slow stream's three one-second segments and then runs pending
        // main-thread work, so a cancelled download that went on would have added a second record.
        Thread.sleep(3500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, records().size());
    }

    @Test
    public void servicesRestartedWithoutTheirIntentStayIdle() {
        M3U8DownloadService downloads = Robolectric.buildService(M3U8DownloadService.class).create().get();
        // A null intent is how the system restarts a sticky service, and it must not bring the
        // service to the foreground.
        downloads.onStartCommand(null, 0, 1);
        assertNull(shadowOf(downloads).getLastForegroundNotification());
        ServiceController<LongRunningService> timer = Robolectric.buildService(LongRunningService.class).create().startCommand(0, 1);
        // The timer service is started normally first, then restarted with null, and its time must
        // stay 0.
        timer.get().onStartCommand(null, 0, 2);
        assertEquals(0, timer.get().getTime());
    }

    private M3U8TabActivity openManager(int flag) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Fragment index 3 is the More page, whose m3u8 row starts the manager screen. That intent
        // is replayed with a "flag" extra that chooses the opening tab.
        main.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.ll_m3u8).performClick();
        Intent open = shadowOf(main).getNextStartedActivity().putExtra("flag", flag);
        M3U8TabActivity act = Robolectric.buildActivity(M3U8TabActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        return act;
    }

    private static View tab(M3U8TabActivity act, Class<? extends Fragment> type) {
        for (Fragment page : act.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.getView();
            }
        }
        // Returns null when no page of that type exists, so callers fail at their findViewById.
        return null;
    }

    @Test
    public void downloadingTabShowsTheQueueAndControlsIt() {
        for (String name : new String[]{"one", "two"}) {
            VideoFile v = new VideoFile();
            v.setTilte(name);
            // These urls are never fetched because the service is not started; the tab's buttons
            // only send intents.
            v.setUrl(base + "/" + name);
            M3U8DownloadService.AddDownUrl(v);
        }
        M3U8TabActivity act = openManager(2);
        // Flag 2 opens the third page, which holds the queue.
        assertEquals(2, ((ViewPager) act.findViewById(R.id.view_pager)).getCurrentItem());
        // A progress broadcast with no speed extra shows as "40%  " on the head row.
        app.sendBroadcast(new Intent(M3U8DownloadService.DOWN_M3U8_INFO).putExtra(M3U8DownloadService.PROGRESS, 40));
        ShadowLooper.idleMainLooper();
        ListView queue = tab(act, FragM3U8downing.class).findViewById(R.id.lv_list);
        View head = queue.getAdapter().getView(0, null, queue);
        assertEquals("one", ((TextView) head.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("40%  ", ((TextView) head.findViewById(R.id.tv_speed)).getText().toString());

        // Deleting a queued row that is not downloading only removes it from the queue, so the
        // size drops from 2 to 1.
        queue.getAdapter().getView(1, null, queue).findViewById(R.id.tv_delete).performClick();
        assertEquals(1, M3U8DownloadService.getDownUrl().size());
        // Deleting the head row skips the running download with "2", and the stop-all button sends
        // "1".
        head.findViewById(R.id.tv_delete).performClick();
        assertEquals("2", shadowOf(app).getNextStartedService().getStringExtra("stop"));
        tab(act, FragM3U8downing.class).findViewById(R.id.tv_stopall).performClick();
        assertEquals("1", shadowOf(app).getNextStartedService().getStringExtra("stop"));
    }

    /**
     * A press is simulated by sending ACTION_DOWN and idling one second, past the long-press
     * timeout. It ends with ACTION_CANCEL instead of ACTION_UP, so no click follows.
     */
    private static void longPress(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        float x = child.getLeft() + 10;
        float y = child.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0));
    }

    @Test
    public void downloadedTabListsPlaysRenamesAndClearsRecords() {
        VideoFile record = new VideoFile();
        record.setTilte("film");
        // The record's url points at a file in the m3u8 download folder, and flag 1 opens the tab
        // that lists records.
        record.setUrl(App.getDownloadDir() + "/m3u8/film.mp4");
        record.save();
        M3U8TabActivity act = openManager(1);
        RecyclerView list = tab(act, FragM3U8downed.class).findViewById(R.id.xreyclerview);
        assertEquals(2, list.getAdapter().getItemCount()); // the record and the closing row
        assertEquals("film", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        VideoFile other = new VideoFile();
        other.setTilte("other");
        other.save();
        // The refresh broadcast reloads the list from the database, adding the second record to
        // the rows.
        app.sendBroadcast(new Intent(FragM3U8downed.ACTION_REFRESH));
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getAdapter().getItemCount());

        // After the refresh, film is the second row. The play intent must carry the full list with
        // "postion" pointing at film.
        list.getChildAt(1).performClick();
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals(PIPListActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("film", ((VideoFile) play.getParcelableArrayListExtra("videofilelist").get(play.getIntExtra("postion", -1))).getTilte());

        // The long press opens an actions dialog, and its first entry opens the rename dialog.
        longPress(list, 1);
        RecyclerView actions = ShadowDialog.getLatestDialog().findViewById(R.id.recylerview);
        ShadowLooper.idleMainLooper();
        actions.getChildAt(0).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = findEdit(rename.getWindow().getDecorView());
        // A name of blanks is refused with a toast and the dialog stays, so the same dialog's
        // button is pressed again.
        name.setText("  ");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("文件名称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("renamed");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The new title is read back from the database by the record's id.
        assertEquals("renamed", DataSupport.where("id = ?", String.valueOf(record.getId())).find(VideoFile.class).get(0).getTilte());

        // Clearing asks for confirmation. After it, the table is empty and the no-data view is
        // shown.
        act.findViewById(R.id.tv_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, records().size());
        assertEquals(View.VISIBLE, tab(act, FragM3U8downed.class).findViewById(R.id.ll_nodata).getVisibility());
    }

    /**
     * Depth-first search for the first EditText in the tree, or null if none is found.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void filesTabBrowsesPlaysRenamesAndDeletes() throws Exception {
        File root = new File(App.getDownloadDir());
        // The download directory starts with one file and one folder holding one file, so the root
        // lists two entries: a.mp4 at 0 and sub at 1.
        new File(root, "a.mp4").createNewFile();
        new File(root, "sub").mkdirs();
        new File(root, "sub/b.txt").createNewFile();
        M3U8TabActivity act = openManager(0);
        View files = tab(act, FileFragment.class);
        ListView list = files.findViewById(R.id.list);
        TextView path = files.findViewById(R.id.path_edit);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking the folder enters it, and the path field and the single-entry list follow.
        list.performItemClick(null, 1, 1);
        assertEquals(new File(root, "sub").getPath(), path.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // The test needs two back clicks before the path field shows the root again.
        files.findViewById(R.id.ll_back).performClick();
        files.findViewById(R.id.ll_back).performClick();
        assertEquals(root.getPath(), path.getText().toString());

        // Clicking a file plays it in PIPActivity with its full path as the url.
        list.performItemClick(null, 0, 0);
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals(PIPActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(root, "a.mp4").getPath(), play.getStringExtra("url"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // In the long-click menu, entry 0 renames the file and entry 1 deletes it.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_edit)).setText("c.mp4");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new File(root, "c.mp4").exists());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        ShadowLooper.idleMainLooper();
        assertFalse(new File(root, "c.mp4").exists());
        // After the delete only the sub folder is left.
        assertEquals(1, list.getAdapter().getCount());
    }

    /** The system download manager of the run: it keeps each request's destination and answers queries with it. */
    @Implements(DownloadManager.class)
    public static class FinishedDownloads {
        /**
         * Each download's id is its index in this list. The list is static, so every instance of
         * the shadow shares it.
         */
        private static final List<Uri> destinations = new ArrayList<>();

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            // Reads the destination from the request's private field, because Request has no
            // getter for it.
            destinations.add((Uri) ReflectionHelpers.getField(request, "mDestinationUri"));
            return destinations.size() - 1;
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // The cursor has one row per queried id, in query order, with the destination as both
            // a uri string and a file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"local_uri", "local_filename"});
            // The ids come from the Query's private field and are the list indices returned by
            // enqueue.
            for (long id : (long[]) ReflectionHelpers.getField(query, "mIds")) {
                cursor.addRow(new Object[]{destinations.get((int) id).toString(), destinations.get((int) id).getPath()});
            }
            return cursor;
        }
    }

    @Test
    @Config(shadows = FinishedDownloads.class)
    public void finishedSystemDownloadsOfMediaAreRecorded() {
        // DownloadFile returns the id from enqueue, so these two calls get ids 0 and 1 from this
        // shadow.
        long video = Util.DownloadFile(app, base + "/v.mp4", App.getDownloadDir() + "/v.mp4");
        long apk = Util.DownloadFile(app, base + "/x.apk", App.getDownloadDir() + "/x.apk");
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
        receiver.onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, video));
        // Only the mp4 becomes a record, titled by its file name; the apk completion adds nothing.
        // The last broadcast sent must ask the records tab to refresh.
        receiver.onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, apk));
        List<VideoFile> records = records();
        assertEquals(1, records.size());
        assertEquals("v.mp4", records.get(0).getTilte());
        assertEquals(FragM3U8downed.ACTION_REFRESH, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        // A click on the system download notification opens the manager screen.
        receiver.onReceive(app, new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        assertEquals(M3U8TabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
