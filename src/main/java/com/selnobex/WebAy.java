package com.selnobex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.frame.AppContext;
import com.frame.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * In-app web page. Extras: "url" to load, "title" for the bar, "key" naming the page (the ad key
 * of AdManager links), and "errorPage", a local page shown instead while offline or when the page
 * itself fails to load.
 */
public class WebAy extends FragmentActivity {

    private WebView webView;
    private String errorPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.act_web);
        String url = getIntent().getStringExtra("url");
        String key = getIntent().getStringExtra("key");
        errorPage = getIntent().getStringExtra("errorPage");
        // 隐私协议没网也要能看: AdManager opens the privacy link even offline, so without an
        // errorPage of its own it falls back to the bundled copy.
        if (errorPage == null && "privacy".equals(key)) {
            errorPage = "file:///android_asset/privacy.html";
        }

        ((TextView) findViewById(ViewIds.title)).setText(getIntent().getStringExtra("title"));
        findViewById(ViewIds.btn_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(ViewIds.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            /**
             * Called for main-frame failures only (newer WebViews route sub-resource errors
             * elsewhere). The error page is loaded once; if it fails too, the WebView's own
             * error stays.
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!TextUtils.isEmpty(errorPage) && !errorPage.equals(failingUrl)) {
                    view.loadUrl(errorPage);
                }
            }
        });

        if (!TextUtils.isEmpty(errorPage) && !NetworkUtils.isNetworkAvailable(this)) {
            webView.loadUrl(errorPage);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        AppContext.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
