/*
 * Starts the web view screen twice. With url, isTitle and title extras, it shows the title bar and
 * title and loads the url. With only a data extra, it hides the title bar and loads the HTML as
 * data with a base URL. The title bar's back button and the system back both finish the screen.
 */
package com.torrovel.activitys.webview;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrovel.AppTestBase;
import com.torrovel.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BWebViewActivityTest extends AppTestBase {
    @Test
    public void showsUrlWithTitleOrHtmlWithout() {
        String url = server.baseUrl() + "page/app/a2";
        Intent in = new Intent(RuntimeEnvironment.getApplication(), BWebViewActivity.class)
                .putExtra("url", url).putExtra("isTitle", true).putExtra("title", "课程表");
        BWebViewActivity a = start(BWebViewActivity.class, in);
        assertEquals(View.VISIBLE, a.titleBar.getVisibility());
        assertEquals("课程表", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
        assertEquals(url, shadowOf(a.webView).getLastLoadedUrl());
        a.back.performClick();
        assertTrue(a.isFinishing());

        // With no isTitle extra, the title bar stays hidden.
        BWebViewActivity b = start(BWebViewActivity.class, new Intent().putExtra("data", "<p>新闻内容</p>"));
        assertEquals(View.GONE, b.titleBar.getVisibility());
        assertEquals("<p>新闻内容</p>", shadowOf(b.webView).getLastLoadDataWithBaseURL().data);
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }
}
