/*
 * Hosts an in-app web browser built on the X5 WebView that collects media addresses from page
 * traffic and offers them for download or playback. onCreate binds the toolbar and reads page
 * settings from the launching intent. Outside search mode it posts MSG_INIT_UI so that init()
 * creates the WebView on a later main-loop turn; in search mode init() runs on the first Go. While
 * sniffing is on, the WebViewClient gathers .m3u8/.mp4/.flv addresses into urlList, re-fetches
 * HTML documents to insert an asset script before </body>, and on page finish runs that script,
 * hides tagged elements and records history. Page script reaches the app through CASTAPI, and
 * urlList feeds XiutanResultDialog, which sends playlists to M3U8DownloadService, other files to
 * Util.DownloadFile and playback to PIPActivity.
 */
package com.cylanor.android.radio.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cylanor.android.radio.App;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.data.LLHistoryData;
import com.cylanor.android.radio.data.VideoFile;
import com.cylanor.android.radio.service.M3U8DownloadService;
import com.cylanor.android.radio.util.StatusBarUtil;
import com.cylanor.android.radio.util.UrlData;
import com.cylanor.android.radio.util.Util;
import com.cylanor.android.radio.util.X5WebView;
import com.cylanor.android.radio.view.XiutanResultDialog;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

/**
 * Acts as its own click listener; onClick dispatches on view id for the navigation buttons, the
 * collect button, the play badge and the return arrow.
 */
public class BrowserActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG            = "SdkDemo";
    /**
     * Titles and names longer than this are cut to their first 14 characters plus "...", so a
     * 20-character title shows 14 characters and the ellipsis.
     */
    private static final int    MAX_LENGTH     = 14;
    /**
     * User-Agent sent only on the HttpURLConnection that re-fetches HTML documents in
     * shouldInterceptRequest; the WebView's own settings are not changed with it.
     */
    private static final String mUserAgent = "MQQBrowser/26 Mozilla/5.0 (Linux; U; Android 2.3.7; zh-cn; MB200 Build/GRJ22; CyanogenMod-7) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    /**
     * Home page. onCreate replaces it with the intent's url extra, and then with a fixed search
     * page in search mode. The Home button and the "首页" Go mode both load it, and
     * changGoForwardButton disables Home while it is showing.
     */
    private              String              mHomeUrl   = "https://m.baidu.com/";
    private ProgressBar mPageLoadingProgressBar         = null;
    private              URL                 mIntentUrl;
    private              EditText            mUrl;
    private              Button              mGo;
    private              ImageButton         mBack;
    private              ImageButton         mForward;
    private              ImageView           mRefresh;
    private              ImageView           iv_return;
    private              ImageButton         btn_cellect;
    private              ImageView           iv_delete;
    private              ImageButton         mHome;
    private              ImageButton         ib_play;
    private              TextView            tv_count;
    private              TextView            tv_message;
    private              Switch              switchxt;   //嗅探开关
    /**
     * Filled from the "pingbi" extra. shouldOverrideUrlLoading refuses any navigation whose URL
     * occurs inside this string, and addLLHistoryData stores it with each record.
     */
    private              String              needPb = "";     //需要屏蔽的链接
    private              String              ifram = "";
    /**
     * onPageFinished treats each piece as an element id and hides that element.
     */
    private              String              ggtag = "";     //需要屏蔽的广告标签 ，标签之间用#号间隔
    /**
     * Copied from the "isllq" extra and only stored with history records.
     */
    private              String              isllq = "";

    /**
     * Set in onPageFinished from needPbWeb; while true, the play button shows a not-supported
     * toast instead of the results dialog.
     */
    private boolean isPbWeb = false; //是否屏蔽域名浏览

    private X5WebView mWebView;
    private ViewGroup mViewParent;

    /**
     * Sniffing state, loaded from App.getXTweb and rewritten by the switch. It gates address
     * collection and the HTML re-fetch in shouldInterceptRequest, and the script run in
     * onPageFinished.
     */
    private boolean isOpenXt = false;

    /**
     * True only when the intent carries a "search" key; it delays WebView creation until Go and
     * makes Go treat typed text as an address or as a query.
     */
    private boolean isSearch = false; //是否为搜索网页
    public static final int MSG_OPEN_TEST_URL  = 0;
    public static final int MSG_INIT_UI        = 1;
    /**
     * castVideo drops calls that arrive within this many milliseconds of lastClickTime.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1500;  // 快速点击间隔
    private              LinearLayout        navigation1;
    /**
     * Last URL passed to shouldOverrideUrlLoading. HTML requests for exactly this URL are left to
     * the WebView; other HTML requests, such as frame documents, are the ones re-fetched and
     * injected.
     */
    private              String              mIframeUrl = "";
    /**
     * Set in onShowCustomView and removed in onHideCustomView, so those two callbacks have to come
     * in pairs.
     */
    private              View                fullScreenLayer;// 全屏填充view

    /**
     * Tracks the URL of the last finished page; onPageFinished swaps in a fresh UrlData whenever
     * the page URL changes.
     */
    private              UrlData             urlData;
    /**
     * Pending file-chooser callback. onActivityResult completes it with the picked Uri on request
     * code 0, or with null on cancel, and then clears it.
     */
    private              ValueCallback<Uri>  uploadFile;

    /**
     * Image from the "img" extra, stored with each history record.
     */
    private              String              img;

    /**
     * Media addresses sniffed for the current page, kept free of duplicates. The list is cleared
     * on each page start, counted on the badge and handed to XiutanResultDialog.
     */
    private              List<String>        urlList;

    private WindowManager windowManager;
    ViewGroup     bannerContainer;

    /**
     * Image alpha values on the 0–255 scale: 120 dims a button and 255 shows it fully.
     */
    private final int   disable             = 120;
    private final int   enable              = 255;

    /**
     * javascript: URL built once in onPageFinished from the sjwnbfq.js asset and reused on every
     * later page while sniffing is on.
     */
    String                                js;

    boolean[] m_selected = new boolean[]{
            true, true, true, true, false, false, true
    };                   // which items are selected

    private final int     mUrlStartNum = 0;

    /**
     * Index of the next local test page; it is incremented after each MSG_OPEN_TEST_URL.
     */
    private int mCurrentUrl = mUrlStartNum;
    /**
     * Built during construction, so it runs on the main looper. MSG_INIT_UI defers init() until
     * after onCreate returns. MSG_OPEN_TEST_URL loads the sdcard pages 0.html, 1.html and so on,
     * one per message, and only while mNeedTestPage is set.
     */
    private Handler mTestHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_TEST_URL:
                    if (!mNeedTestPage) {
                        return;
                    }

                    String testUrl = "file:///sdcard/outputHtml/html/" + Integer.toString(mCurrentUrl) + ".html";
                    if (mWebView != null) {
                        mWebView.loadUrl(testUrl);
                    }

                    mCurrentUrl++;

                    break;
                case MSG_INIT_UI:
                    init();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Gate for MSG_OPEN_TEST_URL; it is false by default, so those messages return at once.
     */
    private boolean mNeedTestPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras url, search, name, ifram, ggtag, img, pingbi and isllq. Any exception
        // while reading them, such as absent extras or a malformed url, is caught. In that case
        // MSG_INIT_UI is not posted and onCreate creates no WebView.
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarMode(this,true,R.color.white);
        setContentView(R.layout.activity_browser);
        mViewParent = (ViewGroup) findViewById(R.id.webView1);
        navigation1 = (LinearLayout) findViewById(R.id.navigation1);
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        switchxt = (Switch) findViewById(R.id.switchxt);
        tv_message = (TextView) findViewById(R.id.tv_message);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        ib_play = (ImageButton) findViewById(R.id.ib_play);
        tv_count = (TextView) findViewById(R.id.tv_count);
        ib_play.setOnClickListener(this);

        // Restores the persisted sniffing state and makes the switch and its label match it.
        isOpenXt = App.getXTweb(this);

        if(isOpenXt){
            switchxt.setChecked(true);
            tv_message.setText("嗅探已打开");
        }else{
            switchxt.setChecked(false);
            tv_message.setText("打开嗅探");
        }

        // Has to run before the intent is read, because the intent branch below writes the hint
        // and text of mUrl, which this call binds.
        initBtnListenser();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        urlList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // mIntentUrl keeps the launch address; in search mode, Go later uses it as the
                // prefix for typed queries.
                mIntentUrl = new URL(intent.getExtras().getString("url"));
                mHomeUrl = intent.getExtras().getString("url");

                // Search mode shows the keyboard and a query hint, and swaps the home page for the
                // search page. It does not schedule init().
                if (intent.getExtras().containsKey("search")) {
                    imm.showSoftInput(mUrl, 0);
                    mUrl.setHint("请输入搜索关键字...");
                    mHomeUrl = "https://m.baidu.com";
                    isSearch = true;
                } else {
                    navigation1.setFocusableInTouchMode(true);
                    isSearch = false;
                    String name = intent.getExtras().getString("name");
                    ifram = intent.getExtras().getString("ifram");
                    ggtag = intent.getExtras().getString("ggtag");
                    img = intent.getExtras().getString("img");
                    needPb = intent.getExtras().getString("pingbi");
                    isllq = intent.getExtras().getString("isllq");
                    if (name != null && name.length() > MAX_LENGTH) {
                        mUrl.setText(name.subSequence(0, MAX_LENGTH) + "...");
                    } else {
                        mUrl.setText(name);
                    }

                    // Runs init() on a later main-loop turn, after onCreate has returned.
                    mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
        }

        // Search mode opens with the keyboard visible and other launches keep it hidden; both
        // modes resize the layout when the keyboard appears.
        if (isSearch) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        //获得需要隐藏视图的的父布局
        final View parentView = getWindow().getDecorView();
        //注册布局变化监听
        parentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                //1,创建接收变量
                final ArrayList<View> outViews = new ArrayList<>();
                //2,查找页面上文字对应的view
                getWindow().getDecorView().findViewsWithText(outViews, "下载该视频",
                        View.FIND_VIEWS_WITH_TEXT);
                if (outViews.size() > 0) {
                    //隐藏对应的View
                    outViews.get(0).setVisibility(View.GONE);
                }
            }
        });

        // Shows the clear icon only while the field holds non-blank text; because of trim,
        // whitespace-only text counts as empty.
        mUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String url = editable.toString().trim();
                if(!Util.isEmpty(url)){
                    iv_delete.setVisibility(View.VISIBLE);
                }else {
                    iv_delete.setVisibility(View.GONE);
                }
            }
        });

        // When App.isShowXM is false the address field is disabled, so nothing can be typed as an
        // address or query.
        if(!App.isShowXM){
            mUrl.setEnabled(false);
        }
    }

    /**
     * Dims Back and Forward to alpha 120 when the WebView has no history in that direction, and
     * restores 255 otherwise. Home is dimmed and disabled while the current URL equals mHomeUrl,
     * ignoring case. Callers invoke this only on API 16 and later.
     */
    private void changGoForwardButton(WebView view) {
        if (view.canGoBack())
            mBack.setAlpha(enable);
        else
            mBack.setAlpha(disable);
        if (view.canGoForward())
            mForward.setAlpha(enable);
        else
            mForward.setAlpha(disable);

        if (view.getUrl() != null && view.getUrl().equalsIgnoreCase(mHomeUrl)) {
            mHome.setAlpha(disable);
            mHome.setEnabled(false);
        }else {
            mHome.setAlpha(enable);
            mHome.setEnabled(true);
        }
    }

    private void initProgressBar() {
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // The 0–100 scale matches the percentage that onProgressChanged passes in.
        mPageLoadingProgressBar.setMax(100);

        mPageLoadingProgressBar.setProgressDrawable(this.getResources().getDrawable(
                R.drawable.color_progressbar));
    }

    //判断是否为需要拦截的页面请求
    private boolean getIsContains(WebResourceRequest webResourceRequest){
        // Returns true for requests that accept text/html and are not the last top-level
        // navigation (mIframeUrl), a /x/js/storage.html page or a favicon; this is the same test
        // that shouldInterceptRequest applies inline.
        Map<String,String> map = webResourceRequest.getRequestHeaders();
        if (map.get("Accept")!=null&&
                ( map.get("Accept").indexOf( "text/html" ) >-1)) {
            String s_url = webResourceRequest.getUrl().toString();
            if (!s_url.equals(mIframeUrl)
                    && ( s_url.indexOf("/x/js/storage.html")<0)
                    && ( s_url .indexOf("favicon.ico")<0) && mIframeUrl != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Full screen width, with a height of width/6.4; for example, a width of 1080 px gives
     * round(168.75) = 169 px.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mIframeUrl = url;
            if (shouldOverrideUrlLoadingByApp(view, url)) {
                return true;
            }
            // The test is needPb.contains(url), so the whole URL must appear inside the pingbi
            // string; needPb must be non-null here.
            if (!needPb.isEmpty() && needPb.contains(url)) {
                // a link to block is not loaded
                return true;
            }

            return false;
        }

        @Override
        public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
            // Clearing urlList here ties the sniff count to the new page only. The collect icon is
            // reset until onPageFinished checks it again.
            super.onPageStarted(arg0, arg1, arg2);
            Log.d(TAG, arg1);
            clearUrlList();
            mPageLoadingProgressBar.setVisibility(View.VISIBLE);
            btn_cellect.setImageResource(R.mipmap.icon_collect);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if(isOpenXt){
                // Only the listed extensions, in lower or upper case, are treated as media; a
                // mixed-case extension is not matched.
                if (url != null && (url.contains(".m3u8") || url.contains(".M3U8") || url.contains(".MP4") || url.contains(".mp4") ||
                        url.contains(".flv") || url.contains(".FLV")|| url.contains(".m3u")|| url.contains(".M3U"))) {
                    Log.i( "WEBURL1", url );
                    // counter is the accumulator that countStr increments, so it must be zeroed
                    // before each call.
                    counter = 0;
                    if (!needPbWeb( url )) {

                        // A single "http" means the URL is itself the media address. More than one
                        // means the address is embedded in another URL, and getM3U8Adress cuts it
                        // out.
                        if ( countStr( url, "http" ) == 1 ) {
                            Log.i( "WEBURL2", url );
                            addUrlList( url );
                        } else {
                            //去截取出真正的url
                            String m3u8Url = getM3U8Adress( url );
                            if (!Util.isEmpty( m3u8Url )) {
                                addUrlList( m3u8Url );
                                Log.i( "WEBURL2", m3u8Url );
                            }
                        }

                    }
                }
            }
            Map<String,String> map = request.getRequestHeaders();
            // The re-fetch runs only while sniffing is on, and only for requests whose Accept
            // header includes text/html.
            if (isOpenXt && map.get("Accept")!=null&&
                ( map.get( "Accept" ).indexOf( "text/html" ) >-1)) {
                String s_url = request.getUrl().toString();
            try {
                if (!s_url.equals(mIframeUrl)
                        && ( s_url.indexOf("/x/js/storage.html")<0)
                        && ( s_url .indexOf("favicon.ico")<0) && mIframeUrl != null) {
                    Log.d("webResourceRequest", "succee");
                    // The page's cookies are read from the WebView store and sent on the side
                    // request, so the server sees the same session.
                    String newCookie = CookieManager.getInstance().getCookie(s_url); //读取cookies
                    URL url1 = new URL(s_url);
                    HttpURLConnection uc = (HttpURLConnection) url1.openConnection();
                    // Every header of the WebView's request is copied onto the connection before
                    // the User-Agent and Cookie are added.
                    Set<Map.Entry<String, String>> entries = map.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        System.out.println(entry.getKey() + ":" + entry.getValue());
                        uc.addRequestProperty(entry.getKey(),entry.getValue());
                    }
                    uc.addRequestProperty("User-Agent", mUserAgent);
                    uc.addRequestProperty("Cookie", newCookie);
                    uc.connect();
                    Map<String, List<String>> headerMap = uc.getHeaderFields();
                    String contentType = headerMap.get("content-type").get(0);
                    System.out.println("content-type:" + contentType);
                    // The page is read and served again in its own charset, UTF-8 when the header names none.
                    int charsetAt = contentType.toLowerCase().indexOf("charset=");
                    // For a header such as text/html; charset="GBK"; x, the text after charset= is
                    // "GBK"; x. Splitting on ';' leaves "GBK" with its quotes, which are then
                    // stripped to give GBK.
                    String charset = charsetAt < 0 ? "UTF-8" : contentType.substring(charsetAt + 8).split(";")[0].replace("\"", "").trim();
                    if (contentType.indexOf("text/html") > -1) {
                        List<String> cookies;
                        // Cookies set by this side request are written back so that later WebView
                        // requests carry them; the WebView did not see this response itself.
                        if ((cookies = headerMap.get("Set-Cookie")) != null) {
                            for (int i = 0; i < cookies.size(); i++) {
                                CookieManager.getInstance().setCookie(s_url, cookies.get(i));//写回响应中的cookie
                            }
                        }


                        // Reads the whole body into memory 1024 bytes at a time; a read returning
                        // 0 or -1 ends the loop.
                        InputStream inputStream = (InputStream) uc.getContent();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int count = 0;
                        while ((count = inputStream.read(buffer, 0, buffer.length)) > 0) {
                            bos.write(buffer, 0, count);
                        }

                        String stream = new String(bos.toByteArray(), charset); //设置编码;
                        inputStream.close();
                        bos.close();
                        uc.disconnect();
                        // 插入 JS
                        int head = stream.indexOf("</body>");
                        if (head > 0) {
                            StringBuilder html = new StringBuilder(stream);
                            // The millisecond timestamp in the query makes each script src
                            // distinct, so a cached copy of the script is not reused.
                            String qcastScriptSrc = "/qcast_723895782397917734917578.js?r=" + System.currentTimeMillis();
                            // Adds a zero-size frame, the sjwnbfq.js asset inlined as a script,
                            // and a script tag whose root-relative src resolves against the page's
                            // own origin. The response is encoded back in the charset the body was
                            // read with.
                            String qcastScriptStr = "<iframe class=\"QCAST_IFRAME\" style=\"height: 0px;width: 0px\" frameborder=\"0\"></iframe>" +
                                    "<script>" + getFromAssets("sjwnbfq.js") + "</script>" +
                                    "<script id=\"QCAST_IFRAME_SCRIPT\" src=\"" + qcastScriptSrc + "\"></script>";
                            html.insert(head, qcastScriptStr);
                            final String after = html.toString();
                            Log.d("iframe", after);

                            return new WebResourceResponse("text/html", charset, new ByteArrayInputStream(after.getBytes(charset)));
                        }
                        return super.shouldInterceptRequest(view, s_url);

                    } else {
                        // A non-HTML response is discarded here, and the request falls through to
                        // the default loading below.
                        uc.disconnect();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
         }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            setEditText();

            // The collected state is looked up by page title against type-12 records.
            if(isCollected(webView.getTitle())){
                btn_cellect.setImageResource(R.mipmap.icon_collected);
            }else{
                btn_cellect.setImageResource(R.mipmap.icon_collect);
            }

            if (mPageLoadingProgressBar.getVisibility() == View.VISIBLE) {
                mPageLoadingProgressBar.setVisibility(View.INVISIBLE);
            }
            if (urlData == null) {
                urlData = new UrlData();
            }
            if (!webView.getUrl().equals(urlData.getUrl())) {
                urlData = new UrlData();
                urlData.setUrl(webView.getUrl());
            }
            if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                changGoForwardButton(webView);
            }
            // Resetting lastClickTime makes castVideo ignore calls for the first 1500 ms after
            // each page finishes.
            lastClickTime = System.currentTimeMillis();
            if(js == null || js.equals("")){
                js = "javascript:";
                js += getFromAssets("sjwnbfq.js");
            }
            // On a domain listed by App.getPBWeb, the script is not run and isPbWeb blocks the
            // play dialog.
            if(needPbWeb(s)){
                isPbWeb = true;
                if(isOpenXt){
                    tv_message.setText("该网站不支持");
                }else{
                    tv_message.setText("打开嗅探");
                }
            }else{
                if(isOpenXt){
                    webView.loadUrl(js);
                    tv_message.setText("嗅探已打开");
                }else{
                    tv_message.setText("打开嗅探");
                }

                isPbWeb = false;
            }
            // Type 1 marks a plain history entry. The bare search page and pages without a title
            // are skipped, and every other finished page adds a new row.
            if(!s.equals("https://m.baidu.com/s?word=") && (webView.getTitle() != null && !webView.getTitle().equals(""))){
                addLLHistoryData(webView.getTitle(),s,1);
            }

            // Each '#'-separated piece is used as an element id; escapeJsString keeps it inside
            // the single-quoted JavaScript string.
            if(!ggtag.isEmpty()){
                String[] tags = ggtag.split("#");
                for(String tag:tags){
                    webView.loadUrl("javascript:function setTop(){document.getElementById('"+escapeJsString(tag)+"').style.display = 'none';}setTop();");
                }

            }
        }
    };

    /**
     * Time of the last accepted castVideo call. It is also reset on page finish and on resume, and
     * the 1500 ms window is measured from it.
     */
    private long lastClickTime = 0;

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Builds the WebView and everything attached to it, on the main thread. It is reached from
     * MSG_INIT_UI or, in search mode, from the first Go while mWebView is null. The start URL is
     * mIntentUrl when present, otherwise mHomeUrl.
     */
    private void init() {
        windowManager = this.getWindowManager();
        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        initProgressBar();

        // The clients are set before the first loadUrl below, so the first page already passes
        // through the sniff and injection code.
        mWebView.setWebViewClient(webViewClient);

        mWebView.setWebChromeClient(new WebChromeClient() {
            View myVideoView;
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;
            @Override
            public void onProgressChanged(WebView arg0, int arg1) {
                super.onProgressChanged(arg0, arg1);

                mPageLoadingProgressBar.setProgress(arg1);

                // At 100 the bar hides. Below 100 it is made visible again only if it was GONE, so
                // a bar that onPageFinished left INVISIBLE stays hidden until the next
                // onPageStarted.
                if (arg1 == 100) {
                    mPageLoadingProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.GONE == mPageLoadingProgressBar.getVisibility()) {
                        mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                    }
                }

                mPageLoadingProgressBar.postInvalidate();
            }

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {// 全屏播放事件,在系统中全屏
                windowManager.addView(view,new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION));
                fullScreen(view);  // 修改窗口为全屏
                fullScreenLayer = view; // 暂存全屏view
            }

            @Override
            public void onHideCustomView() {
                windowManager.removeViewImmediate(fullScreenLayer); // 移除全屏Layer
                fullScreenLayer = null;
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }
        });

        // Each download that a page starts is confirmed in a dialog. Yes passes the URL to an
        // ACTION_VIEW intent, while No and cancel only show a toast.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(final String url, String arg1, String arg2, String arg3,
                                        long arg4) {
                TbsLog.d(TAG, "url: " + url);
                new AlertDialog.Builder(BrowserActivity.this)
                        .setTitle("下载提示")
                        .setMessage("有一个文件需要下载，是否下载?")
                        .setPositiveButton(
                                "是",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri uri = Uri.parse(url);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(BrowserActivity.this, "拒绝下载", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        })

                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Toast.makeText(BrowserActivity.this, "取消下载", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }).show();
            }
        });

        // JavaScript has to be on for the injected script and for CASTAPI to work. File access,
        // DOM storage, an app cache of unbounded size and per-app cache, database and geolocation
        // directories are also configured.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);     // 支持插件
        // The measured span covers only the loadUrl call and the setup that follows it, and the
        // result is only logged.
        long time = System.currentTimeMillis();
        if (mIntentUrl == null) {
            mWebView.loadUrl(mHomeUrl);
        } else {
            mWebView.loadUrl(mIntentUrl.toString());
        }
        mPageLoadingProgressBar.setVisibility(View.VISIBLE);

        // Page script reaches the annotated methods of JavascriptInterface under the name CASTAPI.
        mWebView.addJavascriptInterface(new JavascriptInterface(), "CASTAPI");


        time = System.currentTimeMillis() - time;
        TbsLog.d("time-cost", "cost time: " + (time));
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Reads an asset as text line by line and joins the lines with no separator, so line breaks
     * are lost and the script has to be valid as one line. Returns "" if the asset cannot be read.
     */
    public String getFromAssets(String fileName){
        try {
            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            String result="";
            while((line = bufReader.readLine()) != null)
                result += line;
            bufReader.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void fullScreen(View view) {
        // Hides the status and navigation bars on the given view while keeping the layout stable;
        // LOW_PROFILE dims any remaining system UI.
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // 设置全屏的相关属性
        view.setSystemUiVisibility(uiOptions);
    }

    InputMethodManager        imm;
    /**
     * Binds the navigation views and their listeners. It runs inside onCreate before init(), so
     * mWebView is usually still null at this point, which the listeners check for.
     */
    private void initBtnListenser() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        mBack = (ImageButton) findViewById(R.id.btnBack1);
        mForward = (ImageButton) findViewById(R.id.btnForward1);
        mRefresh = (ImageView) findViewById(R.id.btn_refresh);
        btn_cellect = (ImageButton) findViewById(R.id.btn_cellect);
        mHome = (ImageButton) findViewById(R.id.btnHome1);
        mGo = (Button) findViewById(R.id.btnGo1);
        mUrl = (EditText) findViewById(R.id.editUrl1);

        // Back, Forward and Home are dimmed on API 16 and later, and Home starts disabled on every
        // version.
        if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
            mBack.setAlpha(disable);
            mForward.setAlpha(disable);
            mHome.setAlpha(disable);
        }
        mHome.setEnabled(false);

        btn_cellect.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mForward.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        mGo.setOnClickListener(this);
        mHome.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
        mUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus, the Go label chooses what Go will do: "搜索" with no WebView, "首页" at
                // the home page and "进入" elsewhere. mGo.setText comes after mUrl.setText because
                // the text watcher below rewrites the label on each text change, and the later
                // call wins.
                if (hasFocus) {
                    mGo.setVisibility(View.VISIBLE);

                    if (mWebView == null) {
                        mUrl.setText("");
                        mGo.setText("搜索");
                        return;
                    }
                    if (mWebView.getUrl()==null){
                        return;
                    }
                    if (mWebView.getUrl().equalsIgnoreCase(mHomeUrl)) {
                        mUrl.setText("");
                        mGo.setText("首页");
                    } else {
                        mUrl.setText(mWebView.getUrl());
                        mGo.setText("进入");
                    }

                } else {
                    // On blur, the Go button hides, the page title returns to the field, and the
                    // keyboard is dismissed when App.isShowXM is set.
                    mGo.setVisibility(View.GONE);
                    setEditText();
                    if(App.isShowXM){
                        try {
                            InputMethodManager temp = ((InputMethodManager)BrowserActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                            temp.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }catch (Exception e){

                        }
                    }
                }
            }
        });
        switchxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persists the new state first, then updates isOpenXt. Requests from then on
                // follow it, but the script only runs again at the next page finish.
                App.setXTWeb(BrowserActivity.this,switchxt.isChecked());
                isOpenXt = switchxt.isChecked();
                if(isOpenXt){
                    switchxt.setChecked(true);
                    tv_message.setText("嗅探已打开");
                }else{
                    switchxt.setChecked(false);
                    tv_message.setText("打开嗅探");
                }
            }
        });
        mUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String url = null;
                if (mUrl.getText() != null) {
                    url = mUrl.getText().toString();
                }
                if(!isSearch){
                    if (url == null || mUrl.getText().toString().equalsIgnoreCase("")) {
                        mGo.setText("请输入网址");
                    } else {
                        mGo.setText("进入");
                    }
                }
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUrl.setText("");
            }
        });
    }
    /**
     * Puts the page title into the address field, cut to 14 characters plus "..." when longer. A
     * null or empty title leaves the field unchanged. It is called on page finish and when the
     * field loses focus.
     */
    private void setEditText(){
        if(mWebView==null){
            return;
        }
        String tile = mWebView.getTitle();
        if (tile != null && tile.length() > MAX_LENGTH) {
            mUrl.setText(tile.subSequence(0, MAX_LENGTH) + "...");
        } else {
            if(tile != null && !tile.isEmpty()){
                mUrl.setText(tile);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    changGoForwardButton(mWebView);
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        TbsLog.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (uploadFile != null) {
                    Uri result = null;
                    if (intent != null && resultCode == RESULT_OK) {
                        result = intent.getData();
                    }
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null || mWebView == null || intent.getData() == null) {
            return;
        }
        mWebView.loadUrl(intent.getData().toString());
    }

    @Override
    protected void onDestroy() {
        // Pending MSG_INIT_UI is removed first; otherwise init() could build a WebView for an
        // activity that is already destroyed.
        if (mTestHandler != null)
            mTestHandler.removeCallbacksAndMessages(null);
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cellect:
                // In search mode there is no page to collect before the first Go.
                if (mWebView == null) {
                    break;
                }
                // Collected means a type-12 record exists with this title. Uncollecting finds the
                // record by URL and sets it back to type 1. Collecting either upgrades an existing
                // row for the URL to type 12 with the current time in seconds, or adds a new
                // type-12 row.
                if(isCollected(mWebView.getTitle())){
                    List<LLHistoryData> llHistoryDatas = DataSupport.where("url = ? ",mWebView.getUrl()).find(LLHistoryData.class);
                    if(llHistoryDatas.size()>0){
                        llHistoryDatas.get(0).setType(1);
                        llHistoryDatas.get(0).save();
                        btn_cellect.setImageResource(R.mipmap.icon_collect);
                        Toast.makeText(BrowserActivity.this,"已取消收藏",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    List<LLHistoryData> llHistoryDatas = DataSupport.where("url = ? ",mWebView.getUrl()).find(LLHistoryData.class);
                    if(llHistoryDatas.size()>0){
                        llHistoryDatas.get(0).setType(12);
                        llHistoryDatas.get(0).setTime(String.valueOf(System.currentTimeMillis()/1000));
                        llHistoryDatas.get(0).save();
                        btn_cellect.setImageResource(R.mipmap.icon_collected);
                        Toast.makeText(BrowserActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                    }else {
                        addLLHistoryData(mWebView.getTitle(), mWebView.getUrl(),12);
                        btn_cellect.setImageResource(R.mipmap.icon_collected);
                        Toast.makeText(BrowserActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btnBack1:
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
            case R.id.btnForward1:
                if (mWebView != null && mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;
            case R.id.btn_refresh:
                if(mWebView!=null){
                    mWebView.reload();
                }
                break;
            case R.id.btnHome1:
                if (mWebView != null) {
                    mWebView.loadUrl(mHomeUrl);
                }
                break;
            case R.id.btnGo1:
                String temp;
                // The label set by the focus handler picks the action; "首页" reloads the home page.
                if (mGo.getText().toString().equals("首页")) {
                    mWebView.loadUrl(mHomeUrl);
                    mWebView.requestFocus();
                } else {
                    temp = mUrl.getText().toString().trim();
                    if (isSearch) {
                        if (mWebView == null) {
                            init();
                        }
                        if (Util.isHttpUrl(temp)) {
                            if (temp.startsWith("http")) {
                                mWebView.loadUrl(temp);
                            } else {
                                mWebView.loadUrl("http://" + temp);
                            }

                            mWebView.requestFocus();
                        } else {
                            if (temp.startsWith("http://") || temp.startsWith("https://")) {
                                mWebView.loadUrl(temp);
                                mWebView.requestFocus();
                            } else {
                                mWebView.loadUrl(mIntentUrl + temp);
                                mWebView.requestFocus();
                            }
                        }
                    } else {
                        // Outside search mode, the text is loaded exactly as typed.
                        mWebView.loadUrl(temp);
                        mWebView.requestFocus();

                    }
                }
                break;
            case R.id.ib_play:
                // A blocked site shows a toast and returns; otherwise the dialog opens only when
                // at least one address has been sniffed.
                if(isPbWeb){
                    Toast.makeText(BrowserActivity.this,"该网站不支持投屏，请安装该网站自家应用进行投屏",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(urlList.size()>0){
                    String title = "";
                    if(mWebView!=null){
                        title = mWebView.getTitle();
                    }
                    showCountDialog(title,urlList);

                }

                break;
            case R.id.iv_return:
                // The keyboard is hidden before finish so that it does not stay up over the
                // previous screen.
                if(imm !=null){
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
                }
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the castVideo 1500 ms window whenever the activity comes back to the
        // foreground.
        lastClickTime = System.currentTimeMillis();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Counts non-overlapping occurrences of s1 in s by recursing on the text after each match. The
     * total lives in the field counter rather than in return values, so callers must zero counter
     * first. With counter at 0, a URL containing http twice increments it twice and returns 2; a
     * string with no match returns 0.
     */
    public int countStr(String s, String s1) {
        if (s.indexOf(s1) == -1) {
            return 0;
        } else if (s.indexOf(s1) != -1) {
            counter++;
            countStr(s.substring(s.indexOf(s1) + s1.length()), s1);
            return counter;
        }
        return 0;
    }

    /**
     * Shared accumulator for countStr; shouldInterceptRequest zeroes it before each use.
     */
    int counter = 0;

    // 有视频url 加入缓存列表
    private void addUrlList(String url) {
        // The URL is decoded first, so an encoded and a decoded form of the same address count
        // once; for example, %3A%2F%2F becomes ://.
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only strings containing :// are stored, but the badge is refreshed for any string not
        // already in the list, and it shows the list size.
        if (!urlList.contains(url)) {
            if (url.contains("://")) {
                urlList.add(url);
            }
            final List<String> urlListTmp = urlList;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ib_play.setAlpha(enable);
                    ib_play.setEnabled(true);
                    tv_count.setText(urlListTmp.size() + "");
                    tv_count.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Empties the list, then on the UI thread disables the play button, resets the badge to 0 and
     * hides it.
     */
    private void clearUrlList() {
        if (urlList != null) {
            urlList.clear();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ib_play.setAlpha(disable);
                    ib_play.setEnabled(false);

                    tv_count.setText("0");
                    tv_count.setVisibility(View.GONE);
                }
            });
        }
    }

    // 非 http/https/ftp 链接由应用拦截，不在网页中加载
    private boolean shouldOverrideUrlLoadingByApp(WebView view, String url) {
        // Any URL not starting with http or ftp is parsed as an intent URI. A parse failure
        // returns false, so the WebView handles the URL; success returns true, so the WebView does
        // not load it. The parsed intent's component is cleared.
        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return false;
            }
            intent.setComponent(null);
            return true;
        }
        return false;
    }

    //获取真正的m3u8链接地址
    private String  getM3U8Adress(String url) {
        // Finds the first extension in the order m3u8, M3U8, mp4, MP4, flv, FLV, .m3u, and cuts
        // the URL right after the last occurrence of that extension. It then keeps only the text
        // from the last http before that cut. For a player URL whose query holds an http address
        // ending in .m3u8 followed by &t=1, this drops &t=1 and then everything before the inner
        // http. Returns "" for empty input or when no extension is found.
        if (Util.isEmpty(url)) {
            return "";
        }
        if (url.contains( "m3u8" )) {
            String temp;
            temp = url.substring( 0, url.lastIndexOf( "m3u8" )+4 );
            temp = temp.substring(temp.lastIndexOf( "http" ));
            return temp;
        }else if(url.contains("M3U8")){
            String temp;
            temp = url.substring( 0, url.lastIndexOf( "M3U8" )+4 );
            temp = temp.substring(temp.lastIndexOf( "http" ));
            return temp;
        }else if(url.contains("mp4")){
            String temp;
            temp = url.substring( 0, url.lastIndexOf( "mp4" )+3 );
            temp = temp.substring(temp.lastIndexOf( "http" ));
            return temp;
        }else if(url.contains("MP4")){
            String temp;
            temp = url.substring( 0, url.lastIndexOf( "MP4" )+3 );
            temp = temp.substring(temp.lastIndexOf( "http" ));
            return temp;
        }else if(url.contains("flv")){
            String temp;
            temp = url.substring( 0, url.lastIndexOf( "flv" )+3 );
            temp = temp.substring(temp.lastIndexOf( "http" ));
            return temp;
        }else if(url.contains("FLV")){
            String temp;
            temp = url.substring( 0, url.lastIndexOf( "FLV" )+3 );
            temp = temp.substring(temp.lastIndexOf( "http" ));
            return temp;
        }else if(url.contains(".m3u")){
            String temp;
            temp = url.substring( 0, url.lastIndexOf( "m3u" )+3 );
            temp = temp.substring(temp.lastIndexOf( "http" ));
            return temp;
        }else {
            return "";
        }
    }
    // 判断是否需要屏蔽
    private boolean needPbWeb( String url ) {
        // The list from App.getPBWeb is comma separated and matched as substrings; for example,
        // the list x,y blocks any URL containing x or y. A null or empty URL is never blocked.
        if(url == null || url.equals("")){
            return false;
        }
        String pbUrl = App.getPBWeb(this);
        if(!pbUrl.isEmpty()){
            String[] pbUrls = pbUrl.split(",");
            for(int i = 0; i<pbUrls.length; i++){
                if(url.contains(pbUrls[i])){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds the methods that page script calls as CASTAPI.*. These calls can arrive off the main
     * thread, so castVideo posts its UI work to the main looper.
     */
    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void onVideoReady(){

        }
        @android.webkit.JavascriptInterface
        public void onFindVideoTagResult(String result){
            // Any result other than the exact string true clears isStart.
            Log.d("onFindVideoTagResult", result);
            if (!result.equals("true")) {
                isStart = false;
            }
        }

        @android.webkit.JavascriptInterface
        public void onCastVideoStart(){
            Log.e("JavascriptInterface", "onCastVideoStart");
            isStart = true;
        }

        @android.webkit.JavascriptInterface
        public void castVideo(final String url){
            Log.d("castVideo", "castVideo:"+url);
            if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable(){
                @Override
                public void run() {
                    // Only addresses beginning with http are added. The dialog opens directly
                    // unless the address contains .html; in that case it opens only if urlList is
                    // non-empty, and a failure toast shows otherwise.
                    if(url.isEmpty() || !url.startsWith("http")){
                        return;
                    }
                    addUrlList(url);

                    String title = "";
                    if(mWebView!=null){
                        title = mWebView.getTitle();
                    }
                    if (!url.contains(".html")) {
                        showCountDialog(title,urlList);

                    } else {
                        if(urlList!= null && urlList.size()>0){
                            showCountDialog(title,urlList);
                        }else {
                            Toast.makeText(BrowserActivity.this,"嗅探失败",Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

        }

        @android.webkit.JavascriptInterface
        public void setUrlFilter(String urlFilter){
            Log.d("setUrlFilter", "UrlFilter:"+urlFilter);
        }
    }
    /**
     * Most recent result dialog; both button listeners read the selected row from it through
     * getCurrentPosition.
     */
    private XiutanResultDialog dialog;
    /**
     * Opens the sniff results for the given list; both buttons act on
     * list.get(dialog.getCurrentPosition()).
     */
    private void showCountDialog(final String title, final List<String> list) {

        dialog = new XiutanResultDialog(BrowserActivity.this, title, list);
        dialog.show();
        dialog.setDialogClickListener(new XiutanResultDialog.OnDialogClickListener() {
            @Override
            public void onDownBtnClick() {
                String url = list.get(dialog.getCurrentPosition());

                // Only http/https prefixes in all-lower or all-upper case are accepted.
                if(!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("HTTPS://") && !url.startsWith("HTTP://")){
                    Toast.makeText(BrowserActivity.this,"不支持该链接下载",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Playlists go to M3U8DownloadService. If its static queue already holds entries,
                // the URL is appended unless isQueued finds it; otherwise the service is started
                // with url and title extras.
                if(url.contains(".m3u8") || url.contains(".M3U8") || url.contains(".m3u") || url.contains(".M3U")){
                    if(M3U8DownloadService.getDownUrl()!=null && M3U8DownloadService.getDownUrl().size()>0){
                        if(isQueued(url)){
                            Toast.makeText(BrowserActivity.this,"已存在下载队列",Toast.LENGTH_SHORT).show();
                        }else {
                            VideoFile videoFile = new VideoFile();
                            videoFile.setUrl(url);
                            videoFile.setTilte(title);
                            M3U8DownloadService.AddDownUrl(videoFile);
                            Toast.makeText(BrowserActivity.this,"已加入下载队列",Toast.LENGTH_SHORT).show();
                        }
                    }else {

                        Intent mIntent = new Intent(BrowserActivity.this, M3U8DownloadService.class);
                        mIntent.putExtra("url", url);
                        mIntent.putExtra("title", title);
                        startService(mIntent);
                    }
                }else {
                    // Other media downloads straight to the download directory, named after the
                    // current millisecond time with an .mp4 suffix whatever the source format.
                    long currentTime = System.currentTimeMillis();
                    Util.DownloadFile(BrowserActivity.this, url, App.getDownloadDir()+"/" + currentTime + ".mp4");
                    Toast.makeText(BrowserActivity.this,"开始下载",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPlayBtnClick() {
                // Opens PIPActivity with the selected address passed as both url and videoid, the
                // page title as filename, and tv set to false.
                Intent mIntent = new Intent(BrowserActivity.this, PIPActivity.class);
                mIntent.putExtra("url", list.get(dialog.getCurrentPosition()));
                mIntent.putExtra("tv", false);
                mIntent.putExtra("filename", title);
                mIntent.putExtra("videoid", list.get(dialog.getCurrentPosition()));
                startActivity(mIntent);
            }
        });

    }
    /**
     * Set by onCastVideoStart and cleared by an onFindVideoTagResult that is not true.
     */
    private boolean isStart = false;

    /**
     * Exact string match against the service queue; the caller checks that getDownUrl is non-null
     * before calling.
     */
    private boolean isQueued(String url){
        for(VideoFile videoFile : M3U8DownloadService.getDownUrl()){
            if(url.equals(videoFile.getUrl())){
                return true;
            }
        }
        return false;
    }

    /**
     * Saves a new LitePal row for the page with the launch extras (img, pingbi, ggtag, ifram,
     * isllq) and the time in whole seconds. isshow is the type code: 1 for history, 12 for
     * collected.
     */
    private void addLLHistoryData(String name,String url,int isshow){
        LLHistoryData llHistoryData = new LLHistoryData();
        llHistoryData.setName(name);
        llHistoryData.setImg(img);
        llHistoryData.setTime(String.valueOf(System.currentTimeMillis()/1000));
        llHistoryData.setUrl(url);
        llHistoryData.setPingbi(needPb);
        llHistoryData.setGgtag(ggtag);
        llHistoryData.setIframe(ifram);
        llHistoryData.setIsllq(isllq);
        llHistoryData.setType(isshow);
        llHistoryData.save();
    }

    /**
     * A null or empty title is never collected; otherwise any type-12 row with exactly this name
     * counts.
     */
    private boolean isCollected(String title){
        if(title == null || title.equals("")){
            return false;
        }
        List<LLHistoryData> llHistoryDatas = DataSupport.where("name = ? AND type = 12", title).find(LLHistoryData.class);
        return llHistoryDatas.size()>0;
    }
}
