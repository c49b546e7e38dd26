/*
 * Drives the local-audio tab of MainActivity under Robolectric, using empty files in the external
 * Music folder that ShadowMediaPlayer treats as one-minute tracks. placeAudio creates the files,
 * and openAudioTab starts MainActivity and idles until the loading view goes away. Each test then
 * reads the ListView's adapter, the SideBar, the filter box or the player bar. The playback test
 * binds the real MusicService into the app, so the fragment and the test share one MusicInterface.
 * setUp resets the static click gate and the fragment's static list before each test.
 */
package com.cylanor.android.radio;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cylanor.android.radio.data.FileEntity;
import com.cylanor.android.radio.fragment.MyMusicFrag;
import com.cylanor.android.radio.music.MusicInterface;
import com.cylanor.android.radio.music.MusicService;
import com.cylanor.android.radio.music.SideBar;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local audio: the list in pinyin order with its index and filter, and playback through MusicService. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * These names force a mixed order: a Latin name, two Chinese names sorted by pinyin (bei
     * before zhang), and a digit name that the list puts after the letters.
     */
    private static final String[] FILES = {"张三.mp3", "abc.mp3", "北京.mp3", "123.mp3"};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the bindings take one click a frame; a frame left unfinished by another test would block them
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Granted before MainActivity starts so the audio tab's storage permission check passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MyMusicFrag.mBeans is static, so without this reset the list built in one test would be
        // seen by the next.
        MyMusicFrag.mBeans = null;
    }

    private void placeAudio() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        for (String name : FILES) {
            File f = new File(dir, name);
            f.createNewFile();
            // MediaInfo(60000, 0) gives each path a 60000 ms duration and no preparation delay,
            // which is why the bar later shows 01:00 and the seek bar's max is 60000.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** The audio tab of the main screen once its files are loaded. */
    private View openAudioTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 1 of the fragment manager's list is taken as the audio tab, so this lookup depends
        // on MainActivity's fragment order.
        View page = main.getSupportFragmentManager().getFragments().get(1).getView();
        // The scan finishes off the main thread, so each pass sleeps to let it run and then idles
        // the main looper to post its result. This happens for at most 200 × 10 ms, about two
        // seconds. The page is returned even if tv_load is still shown, leaving the assertions to
        // fail.
        for (int i = 0; i < 200 && page.findViewById(R.id.tv_load).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return page;
    }

    /**
     * Reads the name from the adapter, not from row views, so after filtering position 0 is the
     * first match rather than the first file of the whole list.
     */
    private static String name(ListView list, int position) {
        return ((FileEntity) list.getAdapter().getItem(position)).getName();
    }

    @Test
    public void listIsInPinyinOrderWithIndexAndFilter() throws Exception {
        placeAudio();
        View page = openAudioTab();
        ListView list = page.findViewById(R.id.lv_list);
        assertEquals(4, list.getAdapter().getCount());
        // Latin names come first, then the Chinese names by pinyin, and the digit name last.
        assertEquals("abc.mp3", name(list, 0));
        assertEquals("北京.mp3", name(list, 1));
        assertEquals("张三.mp3", name(list, 2));
        assertEquals("123.mp3", name(list, 3));

        SideBar sideBar = page.findViewById(R.id.sidrbar);
        // 25.5 row heights down is the middle of the row at index 25 of SideBar.LETTERS, which the
        // next assertions expect to be Z. Aiming at mid-row keeps the touch off a border between
        // two letters.
        float zRow = sideBar.getHeight() * 25.5f / SideBar.LETTERS.length;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, zRow, 0));
        TextView letter = page.findViewById(R.id.dialog);
        assertEquals("Z", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        ShadowLooper.idleMainLooper();
        // Z jumps to 张三.mp3 (zhang), the first entry under Z, at position 2; the selection is
        // posted, hence the idle just before.
        assertEquals(2, list.getFirstVisiblePosition());
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, zRow, 0));
        // Lifting the finger hides the letter overlay again.
        assertEquals(View.INVISIBLE, letter.getVisibility());

        EditText filter = page.findViewById(R.id.filter_edit);
        // bei matches 北京.mp3 through its pinyin, while 张 below matches by the character itself;
        // empty text brings back all four rows.
        filter.setText("bei");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("北京.mp3", name(list, 0));
        filter.setText("张");
        assertEquals("张三.mp3", name(list, 0));
        filter.setText("");
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void leavingBeforeTheScanEndsIsQuiet() {
        List<Runnable> scans = new ArrayList<>();
        // Captures the scan's AsyncTask instead of running it, so the screen can be destroyed
        // while the scan is still pending.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().destroy();
        // Starting MainActivity queues exactly one scan.
        assertEquals(1, scans.size());
        scans.get(0).run(); // the scan ends after the screen has gone
        // The test passes as long as delivering this late result to the destroyed screen throws
        // nothing.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutAudioFilesItSaysSo() throws Exception {
        // No placeAudio here, so the Music folder holds no files and the empty-state view shows
        // instead of the list.
        View page = openAudioTab();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_nodata).getVisibility());
        assertEquals("没有找到本地音频文件", ((TextView) page.findViewById(R.id.tv_nodata)).getText().toString());
    }

    @Test
    public void playsThroughTheServiceWithControlsAndSeekBar() throws Exception {
        placeAudio();
        MusicService service = Robolectric.setupService(MusicService.class);
        // The binder from onBind also implements MusicInterface. Registering it for bindService
        // hands the app this same object, so the test can read the position and play state that
        // the screen drives.
        MusicInterface music = (MusicInterface) service.onBind(new Intent(app, MusicService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), (IBinder) music);
        View page = openAudioTab();
        // Delivers the service connection posted by bindService.
        ShadowLooper.idleMainLooper();
        ListView list = page.findViewById(R.id.lv_list);
        TextView name = page.findViewById(R.id.music_name);
        // the player bar's button; the rows have an iv_play of their own
        ImageView play = ((View) page.findViewById(R.id.btn_last).getParent()).findViewById(R.id.iv_play);

        // Tapping row 0 plays abc.mp3, swaps the bar's button to the pause image and shows the
        // 60000 ms duration as 01:00.
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("abc.mp3", name.getText().toString());
        assertEquals(R.drawable.widget_main_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals("01:00", ((TextView) page.findViewById(R.id.maxprogress)).getText().toString());

        // Previous on the first file stays put and shows a toast; next then moves to row 1.
        page.findViewById(R.id.btn_last).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已经是第一首了!", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("北京.mp3", name.getText().toString());

        // Three seconds of main-looper time let the progress updates move the bar past 0.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        SeekBar seekBar = page.findViewById(R.id.music_seekbar);
        assertEquals(60000, seekBar.getMax());
        assertTrue(seekBar.getProgress() > 0);
        seekBar.setProgress(30000);
        // The seek happens in the stop-tracking callback, which setProgress does not fire, so it
        // is called by hand to seek to 30000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper();
        assertTrue(music.getcurrent() >= 30000);

        // The first click pauses and shows the play image at once; the idle reopens the
        // one-click-a-frame gate so the second click can resume.
        play.performClick();
        assertEquals(R.drawable.widget_main_paly, shadowOf(play.getDrawable()).getCreatedFromResId());
        ShadowLooper.idleMainLooper(); // the binding takes one click a frame
        play.performClick();
        assertEquals(R.drawable.widget_main_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        list.performItemClick(null, 3, 3); // a tap while playing pauses
        // The second tap on the same row then starts that row's file.
        list.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        assertEquals("123.mp3", name.getText().toString());
        page.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已经是最后一首了!", ShadowToast.getTextOfLatestToast());

        // a tap on a filtered row plays that file, not the one at its position in the whole list
        ((EditText) page.findViewById(R.id.filter_edit)).setText("bei");
        // As with row 3 above, the first tap pauses the playing file and the second starts 北京.mp3,
        // the only row the filter leaves.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("北京.mp3", name.getText().toString());
        assertTrue(music.getPlaying());
    }
}
