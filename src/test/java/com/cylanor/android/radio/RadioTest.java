/*
 * Runs the radio screens under Robolectric against the catalogue that CommonRequest reads;
 * useCatalog can point it at a JSON file a test writes. Helpers open RadioCategoryAct with a type
 * and fragment flag, and find the RecyclerView inside its refresh layout. Others bind every
 * adapter row off-screen to read names, or scroll to the end to trigger the next page. Playback
 * goes through the shared XmPlayerManager instance, and history and collections go through
 * DataSqlHelper and LitePal's DataSupport. Tests that change JVM-wide state, the catalogue
 * property or the HTTP proxy, restore it in finally blocks.
 */
package com.cylanor.android.radio;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylanor.android.radio.Adapter.ScheduleListAdapter;
import com.cylanor.android.radio.data.CollectedData;
import com.cylanor.android.radio.data.HistoryData;
import com.cylanor.android.radio.fragment.FragMore;
import com.cylanor.android.radio.service.AlarmReceiver;
import com.cylanor.android.radio.service.LongRunningService;
import com.cylanor.android.radio.ui.CityRadioAct;
import com.cylanor.android.radio.ui.MoreRadioAct;
import com.cylanor.android.radio.ui.RadioActivity;
import com.cylanor.android.radio.ui.RadioCategoryAct;
import com.cylanor.android.radio.ui.SearchResultAct;
import com.cylanor.android.radio.util.DataSqlHelper;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live radio on the stub catalogue: lists, search, paging, the playing radio's page, history. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getInstance returns the player the screens use, so the tests read the current sound and play
     * state from it.
     */
    private final XmPlayerManager player = XmPlayerManager.getInstance(app);

    private static <T extends View> T idle(T view) {
        // Runs the main looper so the screen's posted loads land before the view is used;
        // returning the view lets a call wrap a lookup in one expression.
        ShadowLooper.idleMainLooper();
        return view;
    }

    /** The text of the app's own toast, which has a view of its own. */
    private static String customToast() {
        // Reads the text from R.id.tvCustomToast inside the latest toast's view, where the app
        // puts its message, rather than from the toast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvCustomToast)).getText().toString();
    }

    private static RecyclerView recycler(View root) {
        // xreyclerview is the wrapper whose refresh listener is read as a SwipeRefreshLayout's
        // further down; the RecyclerView sits somewhere inside it.
        return find(root.findViewById(R.id.xreyclerview), RecyclerView.class);
    }

    /**
     * Depth-first search: returns the view itself if it matches, else the first match among its
     * descendants, child 0 first. It returns null when nothing matches or the view is null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Before
    public void grantStorage() {
        // the bindings take one click a frame; a frame left unfinished by another test would block them
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Binds each row of the list as the app does and reads one text of it. */
    private static List<View> rows(RecyclerView rv) {
        // Each call creates and binds a fresh holder per position. The result covers rows never
        // laid out on screen and shows the state at the moment of the call, which is why tests
        // call it again after a change.
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /**
     * Collects each row's trackname text in adapter order.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (View row : rows(rv)) {
            names.add(((TextView) row.findViewById(R.id.trackname)).getText().toString());
        }
        return names;
    }

    /**
     * Flag 1 sends the type as a String such as 2_110000, where the part after the underscore is
     * the province code. Any other flag parses it as a long, so a value with an underscore must
     * use flag 1.
     */
    private View openList(String radioType, int fragFlag) {
        Intent intent = new Intent(app, RadioCategoryAct.class);
        if (fragFlag == 1) {
            intent.putExtra(App.RADIO_TYPE, radioType);
        } else {
            intent.putExtra(App.RADIO_TYPE, Long.parseLong(radioType));
        }
        intent.putExtra(App.RADIO_TYPE_NAME, "list");
        intent.putExtra(App.FRAG_FLAG, fragFlag);
        // Idling lets the first page load before the window's view tree is returned.
        return idle(Robolectric.buildActivity(RadioCategoryAct.class, intent).setup().get().getWindow().getDecorView());
    }

    private static void scrollToEnd(RecyclerView rv) {
        // 100000 px is past the end of any list here, so the last row shows and the load-more
        // callback fires; the idle then delivers the page.
        rv.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
    }

    /** Answers every cover request with the logo, as the JVM's HTTP proxy. */
    private static HttpServer serveCovers() throws Exception {
        // The path is relative, so it resolves against the module directory the tests run from.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/logo.png"));
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        // These two properties send the JVM's plain-HTTP connections through this server, so every
        // cover URL gets the logo whatever its path. Callers stop the server and clear both
        // properties afterwards.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /**
     * Native graphics mode lets the served PNG decode into a real bitmap, so the loop below can
     * wait for each laid-out row's cover to become a BitmapDrawable.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoryAndProvinceGridsOpenTheirRadios() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView categories = idle(main.findViewById(R.id.gridview));
        // The first category tile opens RadioCategoryAct with FRAG_FLAG 2, the by-category list.
        categories.performItemClick(null, 0, 0);
        Intent byCategory = shadowOf(main).getNextStartedActivity();
        assertEquals(2, byCategory.getIntExtra(App.FRAG_FLAG, 0));
        HttpServer covers = serveCovers();
        try {
            View list = idle(Robolectric.buildActivity(RadioCategoryAct.class, byCategory).setup().get().getWindow().getDecorView());
            RecyclerView rv = recycler(list);
            // Only rows laid out on screen are checked for covers; names() below binds all ten
            // rows of this category.
            assertTrue(rv.getChildCount() > 0);
            for (int i = 0; i < rv.getChildCount(); i++) {
                ImageView cover = rv.getChildAt(i).findViewById(R.id.imageview);
                MoreTest.waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
            }
            List<String> news = names(rv);
            assertEquals(10, news.size());
            assertTrue(news.contains("中央人民广播电台新闻广播"));
            assertFalse(news.contains("北京音乐广播"));
            // a short list has no next page: no spinner stays under its last row
            scrollToEnd(rv);
            assertEquals(View.GONE, find(list.findViewById(R.id.xreyclerview), ProgressBar.class).getVisibility());
        } finally {
            covers.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        ((GridView) main.findViewById(R.id.cityGridview)).performItemClick(null, 0, 0);
        Intent byProvince = shadowOf(main).getNextStartedActivity();
        // The first province tile passes type 2 joined to a province code, the same form openList
        // uses with flag 1.
        assertEquals("2_110000", byProvince.getStringExtra(App.RADIO_TYPE));
        View beijing = idle(Robolectric.buildActivity(RadioCategoryAct.class, byProvince).setup().get().getWindow().getDecorView());
        for (String name : names(recycler(beijing))) {
            // The message argument names the offending row if a radio from another province
            // appears.
            assertTrue(name, name.startsWith("北京"));
        }
    }

    @Test
    public void cityRadioHasATabPerProvince() {
        CityRadioAct city = Robolectric.buildActivity(CityRadioAct.class).setup().get();
        TabLayout tabs = idle(city.findViewById(R.id.tabcity));
        // One tab per province gives five tabs. The first tab's page, fragment 0, shows one full
        // page of 20 rows, all from its province.
        assertEquals(5, tabs.getTabCount());
        assertEquals("上海", tabs.getTabAt(1).getText().toString());
        List<String> first = names(recycler(city.getSupportFragmentManager().getFragments().get(0).getView()));
        assertEquals(20, first.size());
        assertTrue(first.get(0).startsWith("北京"));
    }

    @Test
    public void searchFromTheMainHeader() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With an empty field the search shows the app's toast and starts no activity.
        main.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入电台名称", customToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((TextView) main.findViewById(R.id.et_search)).setText("上海");
        main.findViewById(R.id.btn_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals("上海", search.getStringExtra(App.SEARCH_KEY));
        // The key travels in SEARCH_KEY, and the result screen loads it on setup and idle; six
        // catalogue names contain it.
        View found = idle(Robolectric.buildActivity(SearchResultAct.class, search).setup().get().getWindow().getDecorView());
        List<String> names = names(recycler(found));
        assertEquals(6, names.size());
        for (String name : names) {
            assertTrue(name, name.contains("上海"));
        }

        // Reusing the intent with a key that matches no radio shows the no-results text instead of
        // a list.
        search.putExtra(App.SEARCH_KEY, "没有这个台");
        View none = idle(Robolectric.buildActivity(SearchResultAct.class, search).setup().get().getWindow().getDecorView());
        assertEquals("没有搜索到电台数据", ((TextView) none.findViewById(R.id.gank_load_failed_tv)).getText().toString());

        // a row names the program that airs now on today's weekday, not one of another day
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so today is 0 to 6 and (today + 1)
        // % 7 is the next day with wrap: Saturday gives 6 and 0. Both programs span the whole day,
        // so only the weekday decides which one the row names.
        File catalog = File.createTempFile("catalog", ".json");
        Files.write(catalog.toPath(), ("{\"radios\":[{\"id\":1,\"name\":\"测试台\",\"type\":1,\"schedule\":["
                + "{\"start\":\"00:00\",\"end\":\"24:00\",\"program\":\"今天\",\"days\":[" + today + "]},"
                + "{\"start\":\"00:00\",\"end\":\"24:00\",\"program\":\"别天\",\"days\":[" + (today + 1) % 7 + "]}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        // Switched before the screen opens so its request reads this file; the finally block
        // restores the default for the other tests.
        useCatalog(catalog.getPath());
        try {
            search.putExtra(App.SEARCH_KEY, "测试台");
            View one = idle(Robolectric.buildActivity(SearchResultAct.class, search).setup().get().getWindow().getDecorView());
            assertEquals("正在播放: 今天", ((TextView) rows(recycler(one)).get(0).findViewById(R.id.intro)).getText().toString());
        } finally {
            useCatalog(null);
        }
    }

    @Test
    public void pagingLoadsMoreAndStopsAtTheEnd() {
        View root = openList("2_110000", 1);
        RecyclerView rv = recycler(root);
        // A page holds 20 radios and this province has 24. The first scroll adds 4, and the second
        // finds nothing more, shows a toast and leaves the count at 24.
        assertEquals(20, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        assertEquals(24, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        assertEquals("没有更多数据...", ShadowToast.getTextOfLatestToast());
        assertEquals(24, rv.getAdapter().getItemCount());
    }

    /** Points the catalogue stand-in at a file, or back at its own asset for null. */
    private static void useCatalog(String path) {
        // Both branches also null CommonRequest's static catalog field; the tests rely on this to
        // make each switch take effect on the next request.
        if (path == null) {
            System.clearProperty("xmly.catalog");
        } else {
            System.setProperty("xmly.catalog", path);
        }
        ReflectionHelpers.setStaticField(CommonRequest.class, "catalog", null);
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        StringBuilder radios = new StringBuilder();
        // 25 radios of type 1 in category 1 make one full page of 20 and a second of 5, each
        // separated by a comma after the first.
        for (int i = 1; i <= 25; i++) {
            radios.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"台").append(i)
                    .append("\",\"type\":1,\"category_id\":1}");
        }
        File catalog = File.createTempFile("catalog", ".json");
        Files.write(catalog.toPath(), ("{\"radios\":[" + radios + "]}").getBytes(StandardCharsets.UTF_8));
        try {
            // by radio type (CategoryFragment) and by category (FragCategoryItem)
            for (int fragFlag = 1; fragFlag <= 2; fragFlag++) {
                useCatalog(catalog.getPath());
                RecyclerView rv = recycler(openList("1", fragFlag));
                assertEquals(20, rv.getAdapter().getItemCount());
                // A path to a missing file makes the next-page request fail; the list keeps its 20
                // rows and shows the no-more toast.
                useCatalog(catalog.getPath() + ".gone");
                scrollToEnd(rv);
                assertEquals("没有更多数据...", ShadowToast.getTextOfLatestToast());
                useCatalog(catalog.getPath());
                // Scrolling back a little and then to the end fires load-more anew. Reaching 25
                // shows the failed page was asked for again rather than skipped.
                rv.scrollBy(0, -50);
                scrollToEnd(rv);
                assertEquals(25, rv.getAdapter().getItemCount());
            }
        } finally {
            useCatalog(null);
        }
    }

    @Test
    public void refreshKeepsTheProvinceOfItsTab() throws Exception {
        View root = openList("2_310000", 1);
        RecyclerView rv = recycler(root);
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // on it does what a pull-down would, without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(root.findViewById(R.id.xreyclerview))).onRefresh();
        ShadowLooper.idleMainLooper();
        // No toast means the refresh did not fail, and the six reloaded rows must still come from
        // the tab's own province.
        assertNull(ShadowToast.getTextOfLatestToast());
        List<String> refreshed = names(rv);
        assertEquals(6, refreshed.size());
        for (String name : refreshed) {
            assertTrue(name, name.startsWith("上海"));
        }
    }

    @Test
    public void provinceRequestWithoutItsCodeReportsTheError() {
        // Type 2 without an underscore and a code makes the request fail, and the error text names
        // the missing province_code parameter.
        View root = openList("2", 1);
        assertEquals("缺少参数: province_code", ((TextView) root.findViewById(R.id.gank_load_failed_tv)).getText().toString());
    }

    @Test
    public void tapPlaysMarksTheRowAndRecordsHistory() {
        RecyclerView rv = recycler(openList("1", 2));
        // Clicks the row bound at position 1, the second radio of category 1.
        rows(rv).get(1).performClick();
        ShadowLooper.idleMainLooper();
        Radio playing = (Radio) player.getCurrSound();
        assertEquals("北京新闻广播", playing.getRadioName());
        assertTrue(player.isPlaying());
        // Rows are bound again after the click, so only the playing row shows its iv_bofang mark.
        List<View> rows = rows(rv);
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.iv_bofang).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.iv_bofang).getVisibility());
        // Exactly one history row is stored under the played radio's id.
        assertEquals(1, DataSupport.where("radioid = ?", String.valueOf(playing.getDataId())).find(HistoryData.class).size());
    }

    @Test
    public void historyAndCollectionKeepOneRowPerRadio() {
        // Adding the same id twice keeps one row in each table, and deleting the collection clears
        // isHasCollect.
        DataSqlHelper.addHistoryData(1001);
        DataSqlHelper.addHistoryData(1001);
        DataSqlHelper.addCollectedData(1001);
        DataSqlHelper.addCollectedData(1001);
        assertEquals(1, DataSupport.findAll(HistoryData.class).size());
        assertEquals(1, DataSupport.findAll(CollectedData.class).size());
        assertTrue(DataSqlHelper.isHasCollect(1001));
        DataSqlHelper.deleteCollectedData(1001);
        assertFalse(DataSqlHelper.isHasCollect(1001));
    }

    private View openRadioPage(long id, String name) {
        // The radio page shows the radio the player holds, so the radio is started first through
        // the SDK call and the page is built after.
        player.playLiveRadioForSDK(new Radio(id, name, "", 0, "", ""), -1, -1);
        return idle(Robolectric.buildActivity(RadioActivity.class).setup().get().getWindow().getDecorView());
    }

    @Test
    public void radioPagePlaysPausesCollectsAndPlaysPastPrograms() {
        View page = openRadioPage(1001, "中央人民广播电台新闻广播");
        assertEquals("中央人民广播电台新闻广播", ((TextView) page.findViewById(R.id.tv_radio_name)).getText().toString());
        // Each click on iv_play toggles: the first pauses the radio started by openRadioPage and
        // the second resumes it; iv_collect toggles the collection the same way.
        page.findViewById(R.id.iv_play).performClick();
        assertFalse(player.isPlaying());
        page.findViewById(R.id.iv_play).performClick();
        assertTrue(player.isPlaying());
        page.findViewById(R.id.iv_collect).performClick();
        assertTrue(DataSqlHelper.isHasCollect(1001));
        page.findViewById(R.id.iv_collect).performClick();
        assertFalse(DataSqlHelper.isHasCollect(1001));

        ListView schedule = page.findViewById(R.id.lv_schedule);
        // The schedule shows seven rows. Row 0 of today plays as a Schedule of radio 1001 and
        // leaves App's yesterday flag off.
        assertEquals(7, schedule.getAdapter().getCount());
        schedule.performItemClick(null, 0, 0);
        assertEquals(1001, ((Schedule) player.getCurrSound()).getRadioId());
        assertFalse(App.isIsPlayYesterdaySchedule());

        // After switching to yesterday, row 1 plays its program and sets the flag. Its row then
        // shows iv_donghua with a drawable set.
        idle(page.findViewById(R.id.tv_yesterday)).performClick();
        schedule.performItemClick(null, 1, 1);
        Schedule yesterday = (Schedule) player.getCurrSound();
        assertEquals("早间新闻", yesterday.getRelatedProgram().getProgramName());
        assertTrue(App.isIsPlayYesterdaySchedule());
        ImageView mark = schedule.getAdapter().getView(1, null, schedule).findViewById(R.id.iv_donghua);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertNotNull(mark.getDrawable());

        // On tomorrow's tab a tap shows the app's toast and leaves the player on yesterday's
        // program.
        page.findViewById(R.id.tv_tomorrow).performClick();
        schedule.performItemClick(null, 0, 0);
        assertEquals("节目尚未播出", customToast());
        assertEquals(yesterday, player.getCurrSound());
    }

    @Test
    public void sleepTimerCountsDownPausesAndTurnsOff() throws Exception {
        View page = openRadioPage(1002, "北京新闻广播");
        // tv_timer opens a chooser dialog; item 1 starts LongRunningService with LONG_TIME 600.
        page.findViewById(R.id.tv_timer).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 1, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LongRunningService.class.getName(), started.getComponent().getClassName());
        assertEquals(600, started.getIntExtra(LongRunningService.LONG_TIME, 0));

        // A broadcast of the service's update action with LONG_TIME 65 is shown as minutes and
        // seconds, 01:05.
        app.sendBroadcast(new Intent(LongRunningService.UPDATE_TIME_ACITON).putExtra(LongRunningService.LONG_TIME, 65));
        ShadowLooper.idleMainLooper();
        assertEquals("01:05后停止播放", ((TextView) page.findViewById(R.id.tv_timer)).getText().toString());
        // Called directly with an empty intent, the alarm receiver pauses the player.
        new AlarmReceiver().onReceive(app, new Intent());
        assertFalse(player.isPlaying());

        // Item 0 of the chooser stops the service.
        page.findViewById(R.id.tv_timer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(LongRunningService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // the service's countdown, asleep when 关闭 stops it, says nothing more
        Robolectric.buildService(LongRunningService.class, started.putExtra(LongRunningService.LONG_TIME, 1200)).create().startCommand(0, 1).destroy();
        // The service is created, started with 1200 and destroyed at once. The loop then gives
        // about 1.5 s of real time, idling after each 100 ms, for any late tick to reach tv_timer;
        // the label must stay at its default.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("定时关闭", ((TextView) page.findViewById(R.id.tv_timer)).getText().toString());
    }

    @Test
    public void playedRadiosAreListedNewestFirstAndCanBeRemoved() {
        // 1002 is added after 1001, so the newest-first list puts it at position 0.
        DataSqlHelper.addHistoryData(1001);
        DataSqlHelper.addHistoryData(1002);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 3 is taken as FragMore; the cast fails if MainActivity's fragment order changes.
        FragMore more = (FragMore) main.getSupportFragmentManager().getFragments().get(3);
        idle(more.getView().findViewById(R.id.rl_myjilu)).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreRadioAct.class.getName(), history.getComponent().getClassName());
        MoreRadioAct act = Robolectric.buildActivity(MoreRadioAct.class, history).setup().get();
        ListView list = idle(act.findViewById(R.id.lv_list));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1002, ((Radio) list.getAdapter().getItem(0)).getDataId());

        // Row 1 is the older entry, 1001, and plays it. A long press on row 0 then removes 1002
        // from both the list and the table.
        list.performItemClick(null, 1, 1);
        assertEquals(1001, player.getCurrSound().getDataId());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, DataSupport.findAll(HistoryData.class).size());
    }

    /**
     * Formats the current time plus the offset as HH:mm, the form the Schedule start and end
     * strings use here.
     */
    private static String hhmm(int minutesFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesFromNow);
        return new SimpleDateFormat("HH:mm").format(c.getTime());
    }

    private int titleColor(ScheduleListAdapter adapter, int position) {
        // Builds each row with no parent, which is enough to read the color the adapter gives the
        // title.
        TextView title = adapter.getView(position, null, null).findViewById(R.id.tv_title);
        return title.getCurrentTextColor();
    }

    @Test
    public void scheduleRowsShowAiredAiringAndComing() {
        // Three programs around now: one ended 2 minutes ago, one runs from a minute ago to a
        // minute ahead, and one starts in 2 minutes.
        List<Schedule> day = Arrays.asList(
                new Schedule(1, "r", "00:00", hhmm(-2), new Program("aired", null)),
                new Schedule(1, "r", hhmm(-1), hhmm(1), new Program("airing", null)),
                new Schedule(1, "r", hhmm(2), "23:59", new Program("coming", null)));
        int enabled = app.getColor(R.color.schedule_eanble_true);
        int disabled = app.getColor(R.color.schedule_eanble_false);
        // With the third argument 0, the current index is the airing row 1; rows up to it get the
        // enabled color and later rows the disabled one.
        ScheduleListAdapter today = new ScheduleListAdapter(app, day, 0);
        assertEquals(1, today.getmCurrentTimeIndex());
        assertEquals(enabled, titleColor(today, 0));
        assertEquals(enabled, titleColor(today, 1));
        assertEquals(disabled, titleColor(today, 2));
        // With 1, even the aired row is disabled, and with 2 even the coming row is enabled, so
        // the third argument picks today, tomorrow or yesterday.
        ScheduleListAdapter tomorrow = new ScheduleListAdapter(app, day, 1);
        assertEquals(disabled, titleColor(tomorrow, 0));
        ScheduleListAdapter yesterday = new ScheduleListAdapter(app, day, 2);
        assertEquals(enabled, titleColor(yesterday, 2));
    }
}
