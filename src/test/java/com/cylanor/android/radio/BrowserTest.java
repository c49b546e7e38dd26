/*
 * Robolectric tests that drive BrowserActivity and MyCollectActivity through their views. They
 * check results in the shadow WebView, the LitePal table (type 1 rows are history and type 12 rows
 * are favourites, going by the queries), toasts, dialogs and started intents. Helpers reach the
 * android WebView nested inside the X5 view and call its WebViewClient directly to simulate
 * finished pages (finish) and resource requests (request). The sniffing tests first turn sniffing
 * on by clicking switchxt, then feed links through shouldInterceptRequest and read back what the
 * play dialog lists.
 */
package com.cylanor.android.radio;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylanor.android.radio.data.LLHistoryData;
import com.cylanor.android.radio.data.VideoFile;
import com.cylanor.android.radio.service.M3U8DownloadService;
import com.cylanor.android.radio.ui.BrowserActivity;
import com.cylanor.android.radio.ui.MyCollectActivity;
import com.cylanor.android.radio.ui.PIPActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browser: navigation, history and favourites, and the sniffing of video links. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * The Robolectric application supplies the intents, preferences and system services the tests
     * inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the bindings take one click a frame; a frame left unfinished by another test would block them
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Grants the storage permission up front, so permission checks in the activities pass
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the browser from More → 浏览器, as the user does. */
    private BrowserActivity openBrowser() {
        // setup() runs create, start and resume. Idling the looper then runs the posted work that
        // attaches the fragments.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Relies on fragment order: the fourth fragment holds the ll_llq entry.
        main.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.ll_llq).performClick();
        // Robolectric records the intent MainActivity started but does not launch it, so the
        // browser is built from that intent. The 100 ms idle runs tasks the browser posted during
        // setup.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return browser;
    }

    private static WebView page(BrowserActivity browser) {
        // webView1 is the X5WebView. Its first child is a ViewGroup whose first child is the
        // android WebView that Robolectric shadows.
        ViewGroup x5 = (ViewGroup) ((ViewGroup) browser.findViewById(R.id.webView1)).getChildAt(0);
        return (WebView) x5.getChildAt(0);
    }

    private static void finish(BrowserActivity browser, String url) {
        WebView page = page(browser);
        // The URL is pushed into history first so the page reports it as current, then
        // onPageFinished is delivered as it would be after a real load.
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    private static WebResourceResponse request(BrowserActivity browser, final String url) {
        return request(browser, url, Collections.emptyMap());
    }

    private static WebResourceResponse request(BrowserActivity browser, final String url, final Map<String, String> headers) {
        WebView page = page(browser);
        // An anonymous GET sub-resource request, not a redirect and with no gesture, carrying the
        // given headers.
        return shadowOf(page).getWebViewClient().shouldInterceptRequest(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        });
    }

    @Test
    public void browserLoadsNavigatesAndRecordsFinishedPages() {
        BrowserActivity browser = openBrowser();
        // The browser loads its home page on start.
        assertEquals("https://m.baidu.com", shadowOf(page(browser)).getLastLoadedUrl());
        ((EditText) browser.findViewById(R.id.editUrl1)).setText("https://www.example.com/news");
        browser.findViewById(R.id.btnGo1).performClick();
        assertEquals("https://www.example.com/news", shadowOf(page(browser)).getLastLoadedUrl());
        browser.findViewById(R.id.btnHome1).performClick();
        assertEquals("https://m.baidu.com", shadowOf(page(browser)).getLastLoadedUrl());
        // Only a finished page is recorded. The Go and Home loads add nothing, so exactly one type
        // 1 row exists afterwards.
        finish(browser, "https://www.example.com/news");
        List<LLHistoryData> history = DataSupport.where("type = 1").find(LLHistoryData.class);
        assertEquals(1, history.size());
        assertEquals("https://www.example.com/news", history.get(0).getUrl());
    }

    @Test
    public void adTagsOfThePageAreHidden() {
        // ggtag names the element id to hide, and the other extras are empty.
        Intent site = new Intent(app, BrowserActivity.class).putExtra("url", "https://www.example.com/").putExtra("name", "site")
                .putExtra("ggtag", "banner").putExtra("pingbi", "").putExtra("ifram", "").putExtra("img", "").putExtra("isllq", "");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, site).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        finish(browser, "https://www.example.com/");
        // Once the page finishes, the browser loads a javascript: URL that hides the element whose
        // id came from ggtag.
        assertEquals("javascript:function setTop(){document.getElementById('banner').style.display = 'none';}setTop();",
                shadowOf(page(browser)).getLastLoadedUrl());
    }

    @Test
    public void searchModeHasNothingToCollectBeforeAPageOpens() {
        // Search mode with an empty query. Pressing collect before any page has finished stores no
        // favourite.
        Intent search = new Intent(app, BrowserActivity.class).putExtra("url", "https://m.baidu.com/s?word=").putExtra("search", true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, search).setup().get();
        browser.findViewById(R.id.btn_cellect).performClick();
        assertEquals(0, DataSupport.where("type = 12").find(LLHistoryData.class).size());
    }

    @Test
    public void sniffedPagesKeepTheirCharset() throws Exception {
        // a site that answers once with a GBK page, naming its header in lower case as Android's client reads it
        ServerSocket site = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = site.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                // Reads until the blank line that ends the headers. ISO-8859-1 maps each byte to
                // one character, so no header bytes are lost.
                while (!in.readLine().isEmpty()) {
                    // the request's headers
                }
                // The body is GBK-encoded to match the charset in the header, and content-length
                // counts those bytes, not characters.
                byte[] body = "<html><body>中文页面</body></html>".getBytes("GBK");
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\ncontent-type: text/html; charset=GBK\r\ncontent-length: " + body.length
                        + "\r\nconnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                s.getOutputStream().write(body);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        try {
            BrowserActivity browser = openBrowser();
            // Turns sniffing on, then lets the client handle a navigation before the frame is
            // requested.
            browser.findViewById(R.id.switchxt).performClick();
            shadowOf(page(browser)).getWebViewClient().shouldOverrideUrlLoading(page(browser), "https://m.baidu.com/");
            WebResourceResponse frame = request(browser, "http://127.0.0.1:" + site.getLocalPort() + "/frame",
                    Collections.singletonMap("Accept", "text/html"));
            // Decoded with the encoding the response reports. The Chinese text survives only if
            // that encoding matches the bytes, and an iframe is expected right after the original
            // body text.
            String html = new String(frame.getData().readAllBytes(), frame.getEncoding());
            assertTrue(html, html.startsWith("<html><body>中文页面<iframe"));
        } finally {
            // Closed in finally so the port is freed even when an assertion fails.
            site.close();
        }
    }

    @Test
    public void collectButtonMarksAndUnmarksThePage() {
        BrowserActivity browser = openBrowser();
        finish(browser, "https://www.example.com/a");
        browser.findViewById(R.id.btn_cellect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DataSupport.where("type = 12").find(LLHistoryData.class).size());
        // A second click on the same page removes the favourite again.
        browser.findViewById(R.id.btn_cellect).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DataSupport.where("type = 12").find(LLHistoryData.class).size());
    }

    /**
     * Saves a row straight into the table with the given type, with empty strings in the optional
     * text fields.
     */
    private static LLHistoryData row(String name, int type) {
        LLHistoryData row = new LLHistoryData();
        row.setName(name);
        row.setUrl("https://" + name + ".example/");
        row.setTime("1700000000");
        row.setImg("");
        row.setPingbi("");
        row.setGgtag("");
        row.setIframe("");
        row.setIsllq("");
        row.setType(type);
        row.save();
        return row;
    }

    @Test
    public void historyScreenReopensAndDeletesPages() {
        row("seen", 1);
        row("kept", 12);
        MyCollectActivity act = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = act.findViewById(R.id.view_pager);
        // The pager's first page lists history and its second lists favourites.
        RecyclerView history = (RecyclerView) pager.getChildAt(0);
        RecyclerView collected = (RecyclerView) pager.getChildAt(1);
        assertEquals(1, collected.getAdapter().getItemCount());
        assertEquals("kept", ((TextView) collected.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // Tapping a history row reopens the browser with that row's stored URL and extras.
        history.getChildAt(0).performClick();
        Intent reopen = shadowOf(act).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("https://seen.example/", reopen.getStringExtra("url"));
        assertEquals("", reopen.getStringExtra("pingbi"));

        history.getChildAt(0).performLongClick();
        // The deletion from the long click completes only after posted main-thread work runs.
        ShadowLooper.idleMainLooper();
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(0, DataSupport.where("type = 1").find(LLHistoryData.class).size());
    }

    private static List<String> found(BrowserActivity browser) {
        // The play button opens the dialog, and the links are read back from its list adapter.
        browser.findViewById(R.id.ib_play).performClick();
        ListView urls = ShadowDialog.getLatestDialog().findViewById(R.id.lv_url);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < urls.getAdapter().getCount(); i++) {
            list.add((String) urls.getAdapter().getItem(i));
        }
        return list;
    }

    @Test
    public void sniffingFindsVideoLinksOnceAndSkipsBlockedSites() {
        // pb_web holds comma-separated hosts whose requests sniffing skips.
        app.getSharedPreferences("radio_settings", 0).edit().putString("pb_web", "blocked.example,other.example").commit();
        BrowserActivity browser = openBrowser();
        request(browser, "https://v.example/a/index.m3u8");
        // With sniffing off, a video link is not counted and the counter stays hidden.
        assertEquals(View.GONE, browser.findViewById(R.id.tv_count).getVisibility());

        browser.findViewById(R.id.switchxt).performClick();
        assertTrue(App.getXTweb(app));
        request(browser, "https://v.example/a/index.m3u8");
        // Total is 4: the repeated m3u8 is counted once, the jump links yield the links in their
        // query, CLIP.FLV matches regardless of case, and the blocked host is ignored.
        request(browser, "https://v.example/a/index.m3u8");
        request(browser, "https://jump.example/play?url=http://cdn.example/v.flv");
        request(browser, "https://jump.example/go?u=https://cdn.example/list.m3u");
        request(browser, "https://jump.example/go?u=https://cdn.example/CLIP.FLV");
        request(browser, "https://blocked.example/v.mp4");
        assertEquals("4", ((TextView) browser.findViewById(R.id.tv_count)).getText().toString());
        ImageButton play = browser.findViewById(R.id.ib_play);
        assertTrue(play.isEnabled());
        assertEquals(1f, play.getAlpha(), 0f); // opaque once links are found
        assertEquals(255, play.getImageAlpha());
        List<String> links = found(browser);
        assertEquals("https://v.example/a/index.m3u8", links.get(0));
        assertEquals("http://cdn.example/v.flv", links.get(1));
        assertEquals("https://cdn.example/list.m3u", links.get(2));
        assertEquals("https://cdn.example/CLIP.FLV", links.get(3));
    }

    @Test
    public void foundLinksPlayOrDownloadOnce() {
        // Clears entry 0 of the static download queue so state left by another test does not make
        // the link look already queued.
        M3U8DownloadService.deleteDownUrl(0);
        BrowserActivity browser = openBrowser();
        browser.findViewById(R.id.switchxt).performClick();
        request(browser, "https://v.example/a/index.m3u8");
        request(browser, "https://v.example/b/movie.mp4");
        finish(browser, "https://v.example/a");

        found(browser);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        // as wide as its layout names, so the links and the buttons' labels are not cut
        assertEquals(300 * app.getResources().getDisplayMetrics().density, dialog.getWindow().getDecorView().getWidth(), 0.5f);
        // With no row chosen, play uses the first link found.
        dialog.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(browser).getNextStartedActivity();
        assertEquals(PIPActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://v.example/a/index.m3u8", play.getStringExtra("url"));

        dialog.findViewById(R.id.btn_down).performClick();
        // An m3u8 link is downloaded through M3U8DownloadService rather than the system manager.
        Intent download = shadowOf(browser).getNextStartedService();
        assertEquals(M3U8DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("https://v.example/a/index.m3u8", download.getStringExtra("url"));

        VideoFile queued = new VideoFile();
        queued.setUrl("https://v.example/a/index.m3u8");
        M3U8DownloadService.AddDownUrl(queued);
        // With the URL already queued, the dialog shows a toast and the queue keeps a single
        // entry.
        dialog.findViewById(R.id.btn_down).performClick();
        assertEquals("已存在下载队列", ShadowToast.getTextOfLatestToast());
        assertEquals(1, M3U8DownloadService.getDownUrl().size());

        ((ListView) dialog.findViewById(R.id.lv_url)).performItemClick(null, 1, 1);
        dialog.findViewById(R.id.btn_down).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) app.getSystemService(app.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(Uri.parse("https://v.example/b/movie.mp4"), shadowOf(shadowOf(manager).getRequest(0)).getUri());
        assertFalse(M3U8DownloadService.getDownUrl().isEmpty());
        // Removes the queued entry so later tests start with an empty queue.
        M3U8DownloadService.deleteDownUrl(0);
    }
}
