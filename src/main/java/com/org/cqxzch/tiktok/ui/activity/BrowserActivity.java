/*
 * Shows the page named by the intent's url extra in a WebView with JavaScript and DOM storage
 * turned on. The chrome client drives the progress bar and copies each page title into the title
 * bar. Back steps through the page history first, and the WebView is destroyed along with the
 * activity.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hjq.bar.TitleBar;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;

/**
 *    desc   : 浏览器界面（协议、教程、活动等网页）
 */
public final class BrowserActivity extends AppActivity {

    private static final String INTENT_KEY_IN_URL = "url";

    private TitleBar mTitleBar;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        // A context that is not an activity has no task to start into, so Android needs the
        // new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        mTitleBar = findViewById(R.id.tb_browser_title);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mWebView = findViewById(R.id.wv_browser_view);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // links open in this page, not in another browser
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again when a new load reports
                // less.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleBar.setTitle(title);
            }
        });
    }

    @Override
    protected void initData() {
        mWebView.loadUrl(getStringExtra(INTENT_KEY_IN_URL));
    }

    /** Back goes back in the page history first. */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources; it must not be used after this call.
        mWebView.destroy();
        super.onDestroy();
    }
}
