/*
 * Displays one page whose title and URL come from the intent extras "title" and "url", with
 * JavaScript and DOM storage on and caching off. Links tapped in the page load inside the same
 * WebView. Both the title bar's left button and the back key step back through that history before
 * finishing the activity.
 */
package com.mivaza.qmyw.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaza.qmyw.R;
import com.mivaza.qmyw.base.BaseActivity;

public class WebViewOnlyShowActivity extends BaseActivity {

    private static final String TAG = "WebViewOnlyShowActivity";

    private WebView mWebView;

    /**
     * Both start empty, but getIntentData overwrites them with the extras, which are null when an
     * extra is absent.
     */
    private String mUrl = "", mTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.webview_only_show_activity);

        initView();
        initData();
        initListener();
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    public void showTitle() {
        super.showTitle();
        mTitleLayout.setVisibility(View.VISIBLE);
        mTitleLayout.setTitle(mTitle);
    }

    @Override
    public void initView() {
        super.initView();
        mWebView = findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        super.initData();

        mWebView.loadUrl(mUrl);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//开启支持JavaScript
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE with the app cache disabled makes loads come from the network instead of a
        // stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps navigation inside the app
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

        });
    }

    @Override
    public void initListener() {
        super.initListener();
        mTitleLayout.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the back key: one step back in the page history while there is one,
                // otherwise the screen closes.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is consumed; all other keys go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            // Returning true stops the default back handling, so one press either goes back a page
            // or finishes, not both.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
