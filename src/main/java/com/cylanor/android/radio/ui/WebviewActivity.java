/*
 * Shows a web page whose address comes from the launching intent's "url" extra, under a fixed
 * title string. init turns on JavaScript and plugins, starts loading, and attaches two clients.
 * The WebViewClient shows the progress bar when a page starts and hides it when the page finishes.
 * The WebChromeClient copies each loading percentage into the bar. The back arrow closes the
 * activity.
 */
package com.cylanor.android.radio.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.base.BaseActivity;

public class WebviewActivity extends BaseActivity {

    String url;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.progressbar)
    ProgressBar pb;

    @Override
    protected void initData() {
        // Requires a "url" extra; with no extras at all, getExtras() returns null and this throws.
        url = getIntent().getExtras().getString("url");
        init(url);

        tv_title.setText(R.string.yszc);
    }

    @OnClick(R.id.iv_return)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }

    private void init(String url) {
        WebSettings webSettings = webview.getSettings();
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript  
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        pb.setVisibility(View.VISIBLE);
        // A maximum of 100 matches the 0 to 100 percentages that onProgressChanged delivers.
        pb.setMax(100);

        webview.loadUrl(url);
        webview.setWebViewClient(new myWebViewClient());
        webview.setWebChromeClient(new myWebChromeClient());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.act_webview;
    }

    @Override
    protected void initListener() {
    }

    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns the default result, false, so the WebView itself loads each link.
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pb.setVisibility(View.GONE);
        }
    }

    private class myWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);

            // postInvalidate schedules a redraw of the bar and may be called from any thread.
            pb.postInvalidate();
            super.onProgressChanged(view, newProgress);
        }
    }

}
