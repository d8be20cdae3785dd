package com.melrevo.lucidapp.module.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.base.BaseActivity;
import com.melrevo.lucidapp.R;

/**
 * Shows one page, such as the terms and privacy pages bundled in assets
 * (file:///android_asset/...). Links on the page open in the same view.
 */
public class WebViewActivity extends BaseActivity {
    private static final String EXTRA_URL = "url";

    @Override
    protected int getContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = (WebView) findViewById(R.id.web_view);
        // Without a client, a tapped link would leave the app for the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    public static void launch(Context source, String url) {
        Intent intent = new Intent(source, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        source.startActivity(intent);
    }
}
