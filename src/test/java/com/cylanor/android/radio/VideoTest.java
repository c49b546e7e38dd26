/*
 * Exercises the video features against a media store kept in an in-memory SQLite table and against
 * Robolectric's fake media player. video() creates an empty file on external storage and registers
 * its duration with ShadowMediaPlayer; mediaStore() registers the provider under the media
 * authority with two rows. openVideoTab, openListPlayer and openPlayer build the activities, and
 * chooseItem and confirm drive the latest alert dialog. setUp grants storage and overlay drawing
 * and mounts external storage before each test. Each playback test closes its controller with
 * pause, stop and destroy, because one VideoView instance is handed between players and its saved
 * positions are checked afterwards.
 */
package com.cylanor.android.radio;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanor.android.radio.data.VideoFile;
import com.cylanor.android.radio.fragment.FragMore;
import com.cylanor.android.radio.ui.PIPActivity;
import com.cylanor.android.radio.ui.PIPListActivity;
import com.cylanor.android.radio.ui.PlayUrlActivity;
import com.cylanor.android.radio.util.PIPManager;
import com.cylanor.android.radio.util.Util;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.player.AndroidMediaPlayerFactory;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local videos, the list player, the single player, the link player and the player kernel. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The media store of the run: videos in a table, reached as the "media" provider. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * One table per provider instance; SQLiteDatabase.create(null) keeps it in memory, so each
         * setupContentProvider call starts with an empty table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // An INTEGER PRIMARY KEY _id is assigned automatically, so the first two rows get ids
            // 1 and 2.
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, duration INTEGER, _size INTEGER, date_added INTEGER)");
            return true;
        }

        private static boolean isVideo(Uri uri) {
            // Only paths under /external/video/media count; update and delete check this, while
            // query and insert use the table for any uri.
            return uri.getPath().startsWith("/external/video/media");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored, which is why the tests can call query(null, ...) directly.
            return db.query("video", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri with the new row id appended, for example id 3 for a third
            // row, or -1 if the insert failed.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("video", null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Matches the row by the uri's last path segment and ignores the passed selection; a
            // uri outside the video path changes nothing and returns 0.
            return isVideo(uri) ? db.update("video", values, "_id = ?", new String[]{uri.getLastPathSegment()}) : 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return isVideo(uri) ? db.delete("video", "_id = ?", new String[]{uri.getLastPathSegment()}) : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        // the bindings take one click a frame; a frame left unfinished by another test would block them
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Granted up front so the video tab lists at once; theTabAsksForStorageAndListsOnceAllowed
        // revokes it to reach the request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reports that the app may draw overlays, which the float-window test depends on.
        ShadowSettings.setCanDrawOverlays(true);
        // A mounted state lets files be created under the external storage directory and its free
        // space be shown.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Creates an empty file under Movies and registers its duration with ShadowMediaPlayer, keyed
     * by that path as a data source, so any player opening the path sees durationMs; 125000 ms
     * then reads as 02:05.
     */
    private String video(String name, int durationMs) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        // createNewFile returns false and leaves the file alone if it already exists, so a name
        // can be reused.
        file.createNewFile();
        // The second MediaInfo argument is the preparation delay; 0 makes prepare complete at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file.getPath();
    }

    private MediaStoreProvider mediaStore() throws Exception {
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Each row is title, date_added and size in bytes: 1572864 is 1.5 × 1048576 and 3145728 is
        // 3 × 1048576, shown as 1.5M and 3M, and the larger date_added 2000 puts new first.
        String[][] rows = {{"old", "1000", "1572864"}, {"new", "2000", "3145728"}};
        for (String[] row : rows) {
            ContentValues v = new ContentValues();
            v.put("title", row[0]);
            v.put("_data", video(row[0] + ".mp4", 125000));
            v.put("duration", 125000);
            v.put("_size", Long.parseLong(row[2]));
            v.put("date_added", Long.parseLong(row[1]));
            provider.insert(Uri.parse("content://media/external/video/media"), v);
        }
        return provider;
    }

    private ListView openVideoTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.lv_list);
    }

    /**
     * The adapter's items are HashMaps keyed by the app's own names, including tilte;
     * String.valueOf turns a missing key into the text null instead of throwing.
     */
    @SuppressWarnings("unchecked")
    private static String field(ListView list, int position, String key) {
        return String.valueOf(((HashMap<String, Object>) list.getAdapter().getItem(position)).get(key));
    }

    /**
     * Clicks entry which of the most recent list dialog, then idles so work posted by the click
     * has run.
     */
    private static void chooseItem(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses the positive button of the most recent alert dialog and idles.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void localVideosAreListedNewestFirstAndOpenTheListPlayer() throws Exception {
        ContentValues big = new ContentValues();
        big.put("title", "big");
        big.put("_data", video("big.mp4", 1000));
        // 2684354560 is 2560 × 1048576, above Integer.MAX_VALUE, so the size must survive as a
        // long to be shown as 2560M; date_added 500 puts this row last.
        big.put("_size", 2684354560L);
        big.put("date_added", 500);
        // mediaStore() adds old and new first, and this third row goes into the same provider.
        mediaStore().insert(Uri.parse("content://media/external/video/media"), big);
        ListView list = openVideoTab();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("new", field(list, 0, "tilte"));
        assertEquals("3M", field(list, 0, "size"));
        assertEquals("1.5M", field(list, 1, "size"));
        // 125000 ms is 2 minutes 5 seconds, shown as 02:05.
        assertEquals("时长:02:05", field(list, 1, "time"));
        assertEquals("2560M", field(list, 2, "size"));
        TextView storage = ((View) list.getParent()).findViewById(R.id.tv_size);
        assertTrue(storage.isShown());
        assertTrue(storage.getText().toString().contains("手机存储：可用"));

        // Clicking position 1, old, opens the list player at that index with the whole list; the
        // extra keys are spelled as the app writes them.
        list.performItemClick(null, 1, 1);
        // The start is read from the application's shadow rather than from an activity's.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PIPListActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("postion", -1));
        ArrayList<VideoFile> videos = player.getParcelableArrayListExtra("videofilelist");
        assertEquals("old", videos.get(1).getTilte());
    }

    @Test
    public void theTabAsksForStorageAndListsOnceAllowed() throws Exception {
        mediaStore();
        // Runs the same path twice, granted then denied, each time on a fresh MainActivity with
        // the permission revoked first so that the request is made.
        for (int answer : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
            ListView list = main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.lv_list);
            assertNull(list.getAdapter());
            if (answer == PackageManager.PERMISSION_GRANTED) {
                // The grant must be in place before the result is delivered, because the result
                // array does not change what a permission check reports.
                shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
            ShadowLooper.idleMainLooper();
            if (answer == PackageManager.PERMISSION_GRANTED) {
                assertEquals(2, list.getAdapter().getCount());
                assertNull(ShadowToast.getLatestToast());
            } else {
                assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
            }
        }
    }

    @Test
    public void longPressRenamesOrDeletesAVideo() throws Exception {
        MediaStoreProvider store = mediaStore();
        ListView list = openVideoTab();
        // Long press on row 0, which is new; menu entry 0 is rename.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseItem(0);
        // Confirming without editing the name only shows a toast and renames nothing.
        confirm();
        assertEquals("名称未修改!", ShadowToast.getTextOfLatestToast());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseItem(0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rename_edit)).setText("old.mp4");
        // A name equal to another video's file name, here old.mp4, is refused with a toast.
        confirm();
        assertEquals("指定文件'old.mp4'与现有文件重名,请指定另一名称!", ShadowToast.getTextOfLatestToast());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseItem(0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rename_edit)).setText("renamed.mp4");
        // Two confirmations follow: the second presses the positive button of the alert dialog
        // shown after the first.
        confirm();
        confirm();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Movies/renamed.mp4").exists());
        // The query ignores the uri, so null works; exactly one row now carries the new title.
        Cursor renamed = store.query(null, null, "title = ?", new String[]{"renamed.mp4"}, null);
        assertEquals(1, renamed.getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // Menu entry 1 deletes: the file is gone, the store keeps 1 of its 2 rows and the list
        // shrinks to 1.
        chooseItem(1);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Movies/old.mp4").exists());
        assertEquals(1, store.query(null, null, null, null, null).getCount());
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * Builds one VideoFile per name, each on a 10 s file, starts the list player at position and
     * idles so playback has begun.
     */
    private ActivityController<PIPListActivity> openListPlayer(int position, String... names) throws Exception {
        ArrayList<VideoFile> videos = new ArrayList<>();
        for (String name : names) {
            VideoFile v = new VideoFile();
            v.setTilte(name);
            v.setUrl(video(name + ".mp4", 10000));
            videos.add(v);
        }
        Intent intent = new Intent(app, PIPListActivity.class);
        intent.putParcelableArrayListExtra("videofilelist", videos);
        intent.putExtra("postion", position);
        ActivityController<PIPListActivity> c = Robolectric.buildActivity(PIPListActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private static VideoView player(View root) {
        // The player is the first child of player_container; the tests below compare this object
        // across activities.
        return (VideoView) ((FrameLayout) root.findViewById(R.id.player_container)).getChildAt(0);
    }

    private static String playing(PIPListActivity act) {
        return ((TextView) act.findViewById(R.id.tv_current)).getText().toString();
    }

    @Test
    public void listPlayerPlaysMarksReversesAndGoesOnToTheNext() throws Exception {
        // Position 1 starts on b, whose row alone shows the playing mark.
        ActivityController<PIPListActivity> c = openListPlayer(1, "a", "b", "c");
        PIPListActivity act = c.get();
        VideoView video = player(act.getWindow().getDecorView());
        assertEquals(VideoView.STATE_PLAYING, video.getCurrentPlayState());
        assertEquals("(播放:b)", playing(act));
        ListView list = act.findViewById(R.id.lv_list);
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_playing).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_playing).getVisibility());

        // tv_ss reverses the order to c, b, a while b keeps playing.
        act.findViewById(R.id.tv_ss).performClick();
        assertEquals("(播放:b)", playing(act));
        assertEquals("c", ((VideoFile) list.getAdapter().getItem(0)).getTilte());

        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("(播放:c)", playing(act));
        // Advancing 11 s passes c's 10 s length, so completion moves on to the next row, which
        // after the reversal is b.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals("(播放:b)", playing(act));
        assertEquals(VideoView.STATE_PLAYING, video.getCurrentPlayState());
        // Full teardown releases the player before the test ends.
        c.pause().stop().destroy();
    }

    @Test
    public void settingsPanelSetsScaleSpeedAndMirror() throws Exception {
        ActivityController<PIPListActivity> c = openListPlayer(0, "a");
        VideoView video = player(c.get().getWindow().getDecorView());
        video.findViewById(R.id.iv_set).performClick();
        // getRootView of a button found in the latest dialog gives the panel, and every later
        // control is looked up on it.
        View panel = ShadowDialog.getLatestDialog().findViewById(R.id.speed_1_5).getRootView();
        panel.findViewById(R.id.speed_1_5).performClick();
        assertEquals(1.5f, video.getSpeed(), 0f);
        assertTrue(panel.findViewById(R.id.speed_1_5).isSelected());
        panel.findViewById(R.id.scale_169).performClick();
        assertTrue(panel.findViewById(R.id.scale_169).isSelected());
        assertFalse(panel.findViewById(R.id.scale_default).isSelected());
        panel.findViewById(R.id.mirror_rotate).performClick();
        // The picture is the VideoView's first child; mirroring sets its scaleX to -1 and leaves
        // the VideoView at 1.
        View picture = video.getChildAt(0);
        assertEquals(-1f, picture.getScaleX(), 0f);
        assertEquals(1f, video.getScaleX(), 0f); // the controller and its title stay readable
        c.pause().stop().destroy();

        // the next player starts at normal speed and unmirrored
        c = openListPlayer(0, "b");
        // The second list player receives the same VideoView object, and speed and mirror are back
        // at 1.0 and 1.
        assertEquals(video, player(c.get().getWindow().getDecorView()));
        assertEquals(1.0f, video.getSpeed(), 0f);
        assertEquals(1f, picture.getScaleX(), 0f);
        c.pause().stop().destroy();
    }

    @Test
    public void floatWindowTakesThePlaybackAndATapBringsItBack() throws Exception {
        ActivityController<PIPListActivity> c = openListPlayer(0, "a", "b");
        PIPListActivity act = c.get();
        VideoView video = player(act.getWindow().getDecorView());
        // iv_xfc moves playback into the float window and finishes the list player; the video
        // keeps playing after the activity is destroyed.
        video.findViewById(R.id.iv_xfc).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PIPManager.getInstance().isStartFloatWindow());
        assertTrue(act.isFinishing());
        c.pause().stop().destroy();
        assertEquals(VideoView.STATE_PLAYING, video.getCurrentPlayState());

        // The float window holds the VideoView, and its child 1 is the view whose click reopens
        // the list player.
        View window = (View) video.getParent();
        ((android.view.ViewGroup) window).getChildAt(1).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(PIPListActivity.class.getName(), back.getComponent().getClassName());
        // Building the activity from the returned intent takes the player back out of the float
        // window, still playing.
        ActivityController<PIPListActivity> again = Robolectric.buildActivity(PIPListActivity.class, back).setup();
        assertFalse(PIPManager.getInstance().isStartFloatWindow());
        assertEquals(video, player(again.get().getWindow().getDecorView()));
        assertEquals(VideoView.STATE_PLAYING, video.getCurrentPlayState());
        again.pause().stop().destroy();
    }

    private ActivityController<PIPActivity> openPlayer(String path) {
        Intent intent = new Intent(app, PIPActivity.class).putExtra("url", path).putExtra("filename", "v");
        ActivityController<PIPActivity> c = Robolectric.buildActivity(PIPActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    @Test
    public void singlePlayerResumesWhereItWasClosed() throws Exception {
        // A 60 s video, so the saved position of 20000 ms is far from the end.
        String path = video("film.mp4", 60000);
        ActivityController<PIPActivity> first = openPlayer(path);
        VideoView video = player(first.get().getWindow().getDecorView());
        assertEquals(VideoView.STATE_PLAYING, video.getCurrentPlayState());
        // Seeking and then closing stores the position at close for this path.
        video.seekTo(20000);
        ShadowLooper.idleMainLooper();
        first.pause().stop().destroy();

        // a link never played starts at 0: the closed player's listener no longer acts
        ActivityController<PIPActivity> other = openPlayer(video("other.mp4", 60000));
        assertEquals(VideoView.STATE_PLAYING, video.getCurrentPlayState());
        assertTrue(video.getCurrentPosition() < 1000);
        assertNull(ShadowToast.getLatestToast());
        other.pause().stop().destroy();

        // Reopening the first path resumes at or after the stored 20000 ms.
        ActivityController<PIPActivity> second = openPlayer(path);
        assertTrue(video.getCurrentPosition() >= 20000);
        second.pause().stop().destroy();
    }

    @Test
    public void savedPositionsAreCappedAndDroppedNearTheEnd() throws Exception {
        // Fills the ids list with 35 entries, old0 to old34, to show the cap.
        SharedPreferences sp = app.getSharedPreferences("ijkhistroy", 0);
        StringBuilder ids = new StringBuilder("old0");
        for (int i = 1; i < 35; i++) {
            ids.append(",old").append(i);
        }
        sp.edit().putString("ids", ids.toString()).commit();
        String path = video("clip.mp4", 60000);
        ActivityController<PIPActivity> c = openPlayer(path);
        player(c.get().getWindow().getDecorView()).seekTo(10000);
        ShadowLooper.idleMainLooper();
        c.pause().stop().destroy();
        String[] kept = sp.getString("ids", "").split(",");
        // 35 old ids plus this path would make 36; only 30 remain, with the path in front.
        assertEquals(30, kept.length);
        assertEquals(path, kept[0]);
        // The position is stored under the path itself as the key.
        assertEquals(10000, sp.getLong(path, 0));

        c = openPlayer(path);
        // 59500 of 60000 ms, 500 ms from the end, counts as finished, so both the stored position
        // and the id are removed.
        player(c.get().getWindow().getDecorView()).seekTo(59500);
        ShadowLooper.idleMainLooper();
        c.pause().stop().destroy();
        assertFalse(sp.contains(path));
        assertFalse(sp.getString("ids", "").contains(path));

        // a video with an id of its own is saved and dropped under that id
        Intent withId = new Intent(app, PIPActivity.class).putExtra("url", path).putExtra("filename", "v").putExtra("videoid", "page-7");
        // Three rounds under the id page-7: saved at 10000, overwritten at 20000 while listed only
        // once, then dropped at 59500.
        for (int position : new int[]{10000, 20000, 59500}) {
            c = Robolectric.buildActivity(PIPActivity.class, withId).setup();
            ShadowLooper.idleMainLooper();
            player(c.get().getWindow().getDecorView()).seekTo(position);
            ShadowLooper.idleMainLooper();
            c.pause().stop().destroy();
            if (position == 20000) {
                assertEquals("page-7", sp.getString("ids", "").split(",")[0]);
                // Splitting on page-7 with limit -1 keeps trailing empty parts, so the part count
                // minus 1 is the number of occurrences, here 1.
                assertEquals(1, sp.getString("ids", "").split("page-7", -1).length - 1);
                assertEquals(20000, sp.getLong("page-7", 0));
            }
        }
        assertFalse(sp.contains("page-7"));
        assertFalse(sp.getString("ids", "").contains("page-7"));
    }

    @Test
    public void linkPlayerPlaysATypedLink() throws Exception {
        PlayUrlActivity act = Robolectric.buildActivity(PlayUrlActivity.class).setup().get();
        // Pressing play with the field empty only shows a toast.
        act.findViewById(R.id.btn_play).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        // Any registered path works as the link: ShadowMediaPlayer plays whatever data source was
        // registered, whatever its extension.
        String link = video("live.m3u8", 60000);
        ((EditText) act.findViewById(R.id.et_url)).setText(link);
        act.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals(link, play.getStringExtra("url"));
        ActivityController<PIPActivity> c = Robolectric.buildActivity(PIPActivity.class, play).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(VideoView.STATE_PLAYING, player(c.get().getWindow().getDecorView()).getCurrentPlayState());
        c.pause().stop().destroy();
    }

    @Test
    public void kernelChoiceSwitchesTheFactoryAndHoldsAtTheNextStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View more = main.getSupportFragmentManager().getFragments().get(3).getView();
        ShadowLooper.idleMainLooper();
        // The label starts on MediaPlayer; entry 1 of the kernel dialog selects ExoPlayer.
        assertEquals(" (MediaPlayer)", ((TextView) more.findViewById(R.id.tv_neihe)).getText().toString());
        more.findViewById(R.id.ll_playnh).performClick();
        chooseItem(1);
        assertTrue(Util.getCurrentPlayerFactory() instanceof ExoMediaPlayerFactory);
        assertEquals(" (ExoPlayer)", ((TextView) more.findViewById(R.id.tv_neihe)).getText().toString());

        // Resets the global config to the Android MediaPlayer factory and reruns app start-up;
        // Util still reports Exo, so the choice was stored and applied again at start.
        VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayerFactory(AndroidMediaPlayerFactory.create()).build());
        app.onCreate();
        assertTrue(Util.getCurrentPlayerFactory() instanceof ExoMediaPlayerFactory);
    }
}
