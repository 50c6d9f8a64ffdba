/*
 * A WebView that runs JavaScript and keeps link navigation inside itself.
 */
package com.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 开启 JavaScript、页面内的跳转仍在本 WebView 中打开 */
public class BWebView extends WebView {
    public BWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load the URL itself instead of handing it to
                // another app.
                return false;
            }
        });
    }
}
