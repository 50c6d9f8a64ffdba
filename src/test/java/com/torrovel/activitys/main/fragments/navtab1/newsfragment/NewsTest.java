/*
 * Drives the news tab of the main screen against the test server, checking the tag strip, opening
 * a news item, paging, refresh, the cached first page when loads fail, and the pages coming back
 * after recreation. Each test calls open to sign a user in and show tab 1, then tag waits until
 * that tag's NewsFragment holds an exact item count before asserting. open sets the shared main
 * field and find reads it, so open must run before tag, find or first.
 */
package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.StartTest;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.webview.BWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewsTest extends AppTestBase {
    /**
     * Server path of the news list; the offline test adds it to server.failPaths to cut the news
     * loads off.
     */
    private static final String NEWS = "app/mobile/news/getNews";
    private MainActivity main;

    /**
     * Permissions and sign-in come before the activity is built, so MainActivity starts already
     * signed in. setup runs the activity up to resumed. The controller is returned so a test can
     * recreate the activity.
     */
    private ActivityController<MainActivity> open(String user) {
        grantAll();
        signIn(user);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = c.get();
        // Index 1 of navFragments is the news tab, whose child fragments find searches.
        main.selectItemNav(1);
        return c;
    }

    /** The page of the tag, once it shows the given number of news. */
    private NewsFragment tag(String id, int count) {
        // The page may not exist yet, so the condition first checks find for null. The short idle
        // lets pending UI work run so newsRec has row views before first reads child 0.
        waitFor(count + " news of tag " + id, () -> find(id) != null && find(id).recListAdapter.getItemCount() == count);
        idle(100);
        return find(id);
    }

    private NewsFragment find(String id) {
        // Returns the child NewsFragment whose type.ID equals id, or null while none matches.
        for (Fragment f : main.navFragments.get(1).getChildFragmentManager().getFragments())
            if (f instanceof NewsFragment && ((NewsFragment) f).type != null && id.equals(((NewsFragment) f).type.ID))
                return (NewsFragment) f;
        return null;
    }

    private String first(NewsFragment f) {
        // texts joins a row's texts with newlines, so the part before the first newline is the
        // row's title.
        return texts(f.newsRec.getChildAt(0)).split("\n")[0];
    }

    @Test
    public void tagsFirstPageAndOpenNews() {
        open("10001");
        NewsFragment f = tag("1", 15);
        assertEquals("校园新闻\n通知公告\n教学动态\n", texts(main.findViewById(R.id.news_tabs)));
        assertEquals("校园新闻第23期", first(f));
        f.newsRec.getChildAt(0).performClick();
        // next gives the activity the tap started. The web view gets the item's HTML in the data
        // extra.
        Activity web = next(main);
        assertTrue(web instanceof BWebViewActivity);
        assertTrue(texts(web.getWindow().getDecorView()).contains("校园新闻第23期"));
        assertTrue(web.getIntent().getStringExtra("data").startsWith("<h3>校园新闻第23期</h3>"));
    }

    @Test
    public void pagingOffsets() {
        open("10001");
        NewsFragment f = tag("1", 15);
        // Paging: 15 items on the first page plus 8 on the second make 23. A third load more finds
        // nothing, shows the end toast and leaves the count at 23.
        f.onLoadMore();
        tag("1", 23);
        f.onLoadMore();
        waitFor("end toast", () -> "这会儿没有更多内容了".equals(toast()));
        assertEquals(23, f.recListAdapter.getItemCount());
        // Refresh goes back to the first 15. The next load more gives 23 again, so paging restarts
        // from the new first page and does not continue past the old end.
        f.onRefresh();
        tag("1", 15);
        f.onLoadMore();
        tag("1", 23);
        assertEquals("校园新闻第23期", first(f));
    }

    @Test
    public void offlineShowsCachedFirstPagePerTag() {
        open("10001");
        // Both tags are loaded past their first page (23 and 17 items) before loads fail. Offline
        // refresh then brings back only 15 for each, the cached first page.
        NewsFragment one = tag("1", 15), two = tag("2", 15);
        one.onLoadMore();
        two.onLoadMore();
        tag("1", 23);
        tag("2", 17);
        server.failPaths.add(NEWS);
        one.onRefresh();
        tag("1", 15);
        assertEquals("校园新闻第23期", first(one));
        one.onLoadMore();   // the cache stands in for the first page only: a failed load more adds nothing
        waitFor("end toast", () -> "这会儿没有更多内容了".equals(toast()));
        assertEquals(15, one.recListAdapter.getItemCount());
        two.onRefresh();
        tag("2", 15);
        assertEquals("通知公告(17)", first(two));
        ((ViewPager) main.findViewById(R.id.nav1_pager)).setCurrentItem(2);
        // Tag 3 was not shown before loads began to fail, so it has no cached page. It ends with
        // zero items and the no-news notice.
        NewsFragment three = tag("3", 0);
        waitFor("no news", () -> "暂无新闻\n点击刷新".equals(three.newsNotData.getText().toString()));
        assertEquals(View.VISIBLE, three.newsNotData.getVisibility());
        // no tags at all: the strip and the notice
        server.failPaths.add("app/mobile/news/getUserTag");
        // With the tag request failing, signing in as another user leaves the tab with no tags.
        // The tab shows a toast and its no-network view.
        signIn("20001");
        waitFor("no tags", () -> "未获取到新闻分类".equals(toast()));
        assertEquals(View.VISIBLE, main.navFragments.get(1).getView().findViewById(R.id.mainNetworkNot).getVisibility());
    }

    @Test
    public void recreatedScreenShowsTheNewsAgain() {
        StartTest.freshProcess();
        ActivityController<MainActivity> c = open("10001");
        tag("1", 15);
        c.recreate();   // e.g. the screen turned: the tag pages come back inside 资讯
        // recreate builds a new MainActivity, so main is read again from the controller and the
        // tab is selected again. The wait reads the whole main pager, not a held fragment, because
        // the old fragment instances are gone.
        main = c.get();
        main.selectItemNav(1);
        waitFor("the news", () -> texts(main.findViewById(R.id.main_viewpager)).contains("校园新闻第23期"));
    }
}
