/*
 * Sets up a single web page screen from its intent when initAfter runs, and handles back presses
 * and teardown. Extras choose both the title bar and the page source. Back first walks the web
 * view's own history, and the view is destroyed together with the activity.
 */
package com.torrovel.activitys.webview;

import android.view.View;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.torrovel.R;
import com.torrovel.configs.API;
import com.ui.webview.BWebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * A web page: extra "url" is loaded, or else the HTML of "data". With "isTitle" a title bar shows
 * "title" and a back button.
 */
@ContentView(R.layout.s_activity_bwebview)
public class BWebViewActivity extends BaseActivity {
    /**
     * The four views are bound by xUtils injection from the content layout.
     */
    @ViewInject(R.id.title_bar)
    View titleBar;
    @ViewInject(R.id.title_back)
    View back;
    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.s_webview)
    BWebView webView;

    @Override
    protected void initAfter() {
        if (getIntent().getBooleanExtra("isTitle", false)) {
            setScreen(titleBar);
            title.setText(getIntent().getStringExtra("title"));
            back.setOnClickListener(v -> finish(true));
        } else {
            titleBar.setVisibility(View.GONE);
        }
        String url = getIntent().getStringExtra("url");
        // An empty url counts as absent, so the page falls back to the data extra.
        if (url != null && !"".equals(url)) {
            webView.loadUrl(url);
        } else {
            // Relative addresses in the HTML resolve against the server.
            String data = getIntent().getStringExtra("data");
            // A null data extra loads an empty page rather than passing null.
            webView.loadDataWithBaseURL(API.BASE_URL, data == null ? "" : data, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        // While the page has history, back returns one page; the screen closes only at the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish(true);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void requestPermissionSuccess() {
    }
}
