/*
 * Robolectric tests of MainActivity's More page, the fourth fragment, and the screens it opens,
 * run against a stub AppServer that serves files from a temporary folder. The version file holds
 * four lines: version, apk link, release notes separated by ';', and a flag. The version check,
 * the splash check and feedback posting read or write through this server. setUp writes the
 * version file and starts the server; tearDown stops it and clears proxy properties. Some tests
 * turn a served file into a named pipe, so the server blocks until the test writes or reads the
 * other end and the screen can be closed mid-request.
 */
package com.cylanor.android.radio;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylanor.android.radio.ui.AboutActivity;
import com.cylanor.android.radio.ui.AdviceActivity;
import com.cylanor.android.radio.ui.BrowserActivity;
import com.cylanor.android.radio.ui.M3U8TabActivity;
import com.cylanor.android.radio.ui.MoreRadioAct;
import com.cylanor.android.radio.ui.MyCollectActivity;
import com.cylanor.android.radio.ui.PlayUrlActivity;
import com.cylanor.android.radio.ui.RSplashActivity;
import com.cylanor.android.radio.ui.WebviewActivity;
import com.cylanor.appserver.AppServer;

import org.junit.After;
import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More page: its rows, feedback and the version check against the stub app server, about, cache. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private File root;

    @Before
    public void setUp() throws Exception {
        // the bindings take one click a frame; a frame left unfinished by another test would block them
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root = temp.newFolder("appserver");
        // Version 1.1.0 is newer than the app's 1.0.0, so a check shows the update dialog. The
        // fourth line, "1", is the flag the splash test expects to be stored.
        Files.write(new File(root, "wnbfq.txt").toPath(), "1.1.0\nhttp://www.app-host.example/radio.apk\n更快;更稳\n1\n".getBytes(StandardCharsets.UTF_8));
        // The server reads served files from root and writes into the work folder, which holds the
        // feedback file.
        server = AppServer.start(root, temp.newFolder("work"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Resets the http and https proxy host and port properties, so none carry over into the
        // next test.
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }

    /**
     * Checks up to 3000 times with a 10 ms sleep, about thirty seconds, and runs main-looper work
     * each round so results posted from background threads arrive. The final assertion fails if
     * the condition never held.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Set by morePage and read by tap, so tap only works after morePage.
     */
    private MainActivity main;

    private View morePage() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().getFragments().get(3).getView();
    }

    /**
     * Returns the activity the tap started, or null if none was started.
     */
    private Intent tap(View page, int id) {
        page.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void everyRowAnswersItsTap() {
        View page = morePage();
        // Classes and row ids are paired by index.
        Class<?>[] opens = {M3U8TabActivity.class, MyCollectActivity.class, PlayUrlActivity.class, AboutActivity.class, AdviceActivity.class};
        int[] ids = {R.id.ll_m3u8, R.id.ll_llls, R.id.ll_liangjie, R.id.rl_about, R.id.rl_yjfk};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(opens[i].getName(), tap(page, ids[i]).getComponent().getClassName());
        }
        assertEquals("https://m.baidu.com", tap(page, R.id.ll_llq).getStringExtra("url"));
        assertEquals(BrowserActivity.class.getName(), tap(page, R.id.rl_loadx5).getComponent().getClassName());
        // Both rows carry a FRAG_FLAG that chooses a page: 1 for records, 3 for collections in
        // MoreRadioAct.
        assertEquals(1, tap(page, R.id.rl_myjilu).getIntExtra(App.FRAG_FLAG, 0));
        Intent collected = tap(page, R.id.rl_mycollect);
        assertEquals(MoreRadioAct.class.getName(), collected.getComponent().getClassName());
        assertEquals(3, collected.getIntExtra(App.FRAG_FLAG, 0));
        Intent share = tap(page, R.id.rl_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(app.getString(R.string.app_share), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.cylanor.android.radio", tap(page, R.id.rl_pingjia).getDataString());
        // When activities are checked, an intent no installed app can handle fails to start. The
        // rating tap then starts nothing and shows a toast instead.
        shadowOf(app).checkActivities(true); // a device with no app store
        assertEquals(null, tap(page, R.id.rl_pingjia));
        assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        tap(page, R.id.ll_playnh);
        // The row opens a list dialog with three choices.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        tap(page, R.id.rl_qchc);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        page.findViewById(R.id.rl_checknew).performClick();
        // The update check runs in the background, so the tap starts no activity right away.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }

    private AdviceActivity advice(String text, String contact) {
        // Each call builds a fresh screen, fills both fields and submits.
        AdviceActivity act = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.et_content)).setText(text);
        ((EditText) act.findViewById(R.id.et_contact)).setText(contact);
        act.findViewById(R.id.btn_submit).performClick();
        return act;
    }

    @Test
    public void feedbackIsCheckedCountedAndPosted() throws Exception {
        AdviceActivity act = advice("", "qq 123");
        assertEquals("说点什么吧!", ShadowToast.getTextOfLatestToast());
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            longText.append('字');
        }
        EditText content = act.findViewById(R.id.et_content);
        // The input is capped, so 300 characters become 280 and the counter reads "280/280".
        content.setText(longText);
        assertEquals(280, content.length());
        assertEquals("280/280", ((TextView) act.findViewById(R.id.tv_wordxz)).getText().toString());

        advice("好用", "");
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());

        final AdviceActivity sent = advice("希望增加更多电台", "qq 123");
        // A valid post finishes the screen after the server replies, and the body must carry both
        // form fields.
        waitUntil(sent::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        String posted = new String(Files.readAllBytes(server.getFeedbackFile().toPath()), StandardCharsets.UTF_8);
        assertTrue(posted, posted.contains("advice=希望增加更多电台") && posted.contains("contact=qq 123"));

        // With the server stopped, the post fails, the screen shows a failure toast and stays
        // open.
        server.stop();
        final AdviceActivity failed = advice("再试一次", "qq 123");
        waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.isFinishing());
    }

    /** Makes the file a pipe: the server that reads or writes it waits until the test opens the other end. */
    private static File pipe(File file) throws Exception {
        // The file is replaced by a FIFO through the system mkfifo command, which must exit with
        // 0.
        file.delete();
        assertEquals(0, new ProcessBuilder("mkfifo", file.getPath()).start().waitFor());
        return file;
    }

    /** The app's thread of that class, with its crash, if any, kept in crashes. */
    private static Thread thread(String className, List<Throwable> crashes) throws Exception {
        // Polls all live threads up to 500 times at 10 ms, about five seconds, for one whose class
        // name ends with className. It installs a handler that collects uncaught exceptions
        // instead of letting them escape.
        for (int i = 0; i < 500; i++) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass().getName().endsWith(className)) {
                    t.setUncaughtExceptionHandler((th, e) -> crashes.add(e));
                    return t;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no thread " + className);
    }

    @Test
    public void leavingWhileFeedbackOrTheVersionIsUnderWayIsQuiet() throws Exception {
        // The version file becomes a pipe, so the server blocks while reading it until the test
        // writes.
        File version = pipe(new File(root, "wnbfq.txt"));
        List<Throwable> crashes = new ArrayList<>();
        ActivityController<MainActivity> more = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        more.get().getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.rl_checknew).performClick();
        Thread check = thread("FragMore$GetSoftVersion", crashes);
        // The screen is destroyed while the check thread still waits for the server's answer.
        more.pause().stop().destroy();
        // This write releases the blocked server with a three-line answer, and the check then
        // finishes after its screen is gone.
        Files.write(version.toPath(), "1.1.0\nhttp://www.app-host.example/radio.apk\n更快\n".getBytes(StandardCharsets.UTF_8));
        // Joining the thread, then running the main-looper work it posted, lets any crash on the
        // closed screen reach crashes.
        check.join(5000);
        ShadowLooper.idleMainLooper();
        assertEquals(new ArrayList<>(), crashes);

        // The feedback file becomes a pipe, so the server's write blocks until the test reads it.
        File feedback = pipe(server.getFeedbackFile());
        ActivityController<AdviceActivity> advice = Robolectric.buildActivity(AdviceActivity.class).setup();
        ((EditText) advice.get().findViewById(R.id.et_content)).setText("好用");
        ((EditText) advice.get().findViewById(R.id.et_contact)).setText("qq 123");
        advice.get().findViewById(R.id.btn_submit).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        assertTrue(sending.isShowing());
        // Closing the screen while the sending dialog shows must dismiss that dialog.
        advice.pause().stop().destroy();
        assertFalse(sending.isShowing()); // no dialog is left on the closed screen
        // Reading the pipe releases the server, and the post still ends with a success toast.
        assertTrue(new String(Files.readAllBytes(feedback.toPath()), StandardCharsets.UTF_8).contains("advice=好用"));
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void serve(String version) throws Exception {
        // Writes the version file with flag "0" and the given version as its first line.
        Files.write(new File(root, "wnbfq.txt").toPath(), (version + "\nhttp://www.app-host.example/radio.apk\n更快;更稳\n0\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Runs 检查更新 and returns the update dialog, or null when the answer is the toast. */
    private Dialog check(View page) throws Exception {
        // Resetting toasts makes null mean no answer yet. The previous dialog is kept so a new one
        // can be told apart by identity.
        ShadowToast.reset();
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.rl_checknew).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before || ShadowToast.getTextOfLatestToast() != null);
        // Runs main-looper work due within the next second before the dialog is inspected.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return ShadowDialog.getLatestDialog() != before ? ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void versionCheckComparesMajorMinorAndPatch() throws Exception {
        View page = morePage();
        Dialog update = check(page);
        String msg = ((TextView) update.findViewById(R.id.tv_msg)).getText().toString();
        // The current version is 1.0.0, and the notes' ';' separators are shown as ";\r\n".
        assertTrue(msg, msg.contains("当前版本:1.0.0, 有新版本:1.1.0") && msg.contains("更快;\r\n更稳"));
        // the dialog is as wide as its layout names, so the notes are not cut
        assertEquals(280 * app.getResources().getDisplayMetrics().density, update.getWindow().getDecorView().getWidth(), 0.5f);
        update.findViewById(R.id.btn_alert_right).performClick();
        // The right button opens the apk link from the version file.
        assertEquals("http://www.app-host.example/radio.apk", shadowOf(main).getNextStartedActivity().getDataString());

        // Equal, older, and a four-part version that matches 1.0.0 in its first three parts all
        // get the up-to-date toast instead of a dialog.
        for (String same : new String[]{"1.0.0", "0.9.9", "1.0.0.1"}) {
            serve(same);
            assertEquals(same, null, check(page));
            assertEquals("您的版本已经是最新版本", ShadowToast.getTextOfLatestToast());
        }
        // A higher patch or major number is newer and shows the dialog.
        for (String newer : new String[]{"1.0.1", "2.0.0"}) {
            serve(newer);
            assertTrue(newer, check(page) != null);
        }
    }

    @Test
    public void splashCheckStoresTheFlagOfTheFourthField() throws Exception {
        // With the setting made through setYHXY, the splash screen's check reads the fourth line,
        // "1" in setUp's file, and stores it as true in show_jll_frg.
        App.setYHXY(app, true);
        Robolectric.buildActivity(RSplashActivity.class).setup();
        waitUntil(() -> app.getSharedPreferences("radio_settings", 0).getBoolean("show_jll_frg", false));
    }

    @Test
    public void aboutShowsTheVersionAndTheServicePage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version shown is the app's 1.0.0. The service-terms row opens WebviewActivity on the
        // server's privacy page.
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.tv_fwxy).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.app-host.example/wnbfqyingsi.jsp", page.getStringExtra("url"));
    }

    @Test
    public void clearCacheEmptiesTheSegmentFolderAfterConfirmation() throws Exception {
        // Creates a cached segment in a numbered folder under m3u8temp. After confirmation the
        // whole m3u8temp folder, not just this one, must be gone.
        File cache = new File(Environment.getExternalStorageDirectory(), "m3u8temp/1");
        cache.mkdirs();
        new File(cache, "0.ts").createNewFile();
        View page = morePage();
        tap(page, R.id.rl_qchc);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertFalse(cache.getParentFile().exists());
    }
}
