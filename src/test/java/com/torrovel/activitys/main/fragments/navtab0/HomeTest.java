/*
 * Tests the home tab, NavTab0Fragment. It shows server banners that turn by themselves and the
 * user's apps in a three-column grid ordered by ORDERPOS. A tapped app opens in BWebViewActivity.
 * The app list is edited through MyAppAdapter's drag callbacks, the order is saved to the server
 * on back, and apps can be deleted. It also covers the empty state. openHome signs in when a user
 * is given, starts MainActivity and waits until the grid shows the expected number of apps. names
 * joins the grid labels, and serverOrder reads user 10001's app ids from the server data.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.activitys.appcenter.AppCenterActivity;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.main.fragments.navtab0.madapter.MyAppAdapter;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.configs.API;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {
    private MainActivity main;
    private NavTab0Fragment home;

    private void openHome(String user, int apps) {
        grantAll();
        if (user != null) signIn(user);
        main = start(MainActivity.class, new Intent());
        home = (NavTab0Fragment) main.navFragments.get(0);
        waitFor("apps", () -> home.appAdapter != null && home.main_appGrid.getChildCount() == apps);
    }

    private String names() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < home.main_appGrid.getChildCount(); i++)
            sb.append(((TextView) home.main_appGrid.getChildAt(i).findViewById(R.id.myAppText)).getText()).append(' ');
        return sb.toString().trim();
    }

    private String serverOrder() {
        return server.data().getAsJsonObject("myApps").get("10001").toString();
    }

    @Test
    public void homeShowsAndEditsTheUsersApps() {
        openHome("10001", 6);
        // 横幅: 服务器的三张, 每 6 秒翻一页
        waitFor("banners", () -> home.bannerList.size() == 3);
        assertEquals(API.BASE_URL + "img/banner/2.png", home.bannerList.get(1).bannerImageUrl);
        ViewPager pager = (ViewPager) home.mainNav0_banner.getChildAt(0);
        int first = pager.getCurrentItem();
        // Six seconds on the looper clock turn the banner once. The modulo wraps from the last of
        // 3 back to 0.
        shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofMillis(6000));
        assertEquals((first + 1) % 3, pager.getCurrentItem());
        // 3 列, ORDERPOS 顺序
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) home.main_appGrid.getLayoutManager()).getSpanCount());
        assertEquals("校园通知 课程表 校历 作业布置 考勤管理 生活服务1", names());
        assertEquals(View.GONE, home.mainNetworkNot.getVisibility());

        // 点应用 → 网页
        home.main_appGrid.getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(BWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Position 1 is 课程表, id a2, so its page URL ends in app/a2.
        assertEquals(server.baseUrl() + "page/app/a2", web.getStringExtra("url"));

        // 长按 "作业布置"(3), 拖到第一格: 拖动管理器对应用适配器的调用 (Robolectric 里无法真实拖动)
        RecyclerView grid = home.main_appGrid;
        MyAppAdapter ad = home.appAdapter;
        ad.onCheckCanStartDrag(null, 3, 0, 0);
        ad.onGetItemDraggableRange(null, 3);
        // After the long-press and range calls the device has vibrated for 50 ms.
        assertEquals(50, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Moving 3→2 and then 2→0 carries 作业布置 to the first cell. onItemDragFinished(3, 0, true)
        // ends the drag.
        ad.onMoveItem(3, 2);
        ad.onMoveItem(2, 0);
        ad.onItemDragFinished(3, 0, true);
        idle(200);
        // After the drag, ORDERPOS is renumbered 0 to 5 in grid order.
        for (int i = 0; i < 6; i++) assertEquals(i, home.appData.get(i).ORDERPOS);
        assertEquals("作业布置 校园通知 课程表 校历 考勤管理 生活服务1", names());
        // The drag leaves the grid in delete mode, with delete marks shown.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.myAppDel).getVisibility());
        // 返回结束删除状态, 顺序存到服务器
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The saved ids b1, a1, a2, a4, b2, s1 follow the new order of names.
        waitFor("order saved", () -> serverOrder().equals("[\"b1\",\"a1\",\"a2\",\"a4\",\"b2\",\"s1\"]"));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.myAppDel).getVisibility());

        // 点删除标记 → 服务器上移除, 首页重新加载
        ad.onGetItemDraggableRange(null, 2);
        idle(100);
        // Cell 2 is 课程表, so a2 leaves the server list and the grid drops to 5.
        grid.getChildAt(2).findViewById(R.id.myAppDel).performClick();
        waitFor("removed", () -> grid.getChildCount() == 5);
        assertEquals("[\"b1\",\"a1\",\"a4\",\"b2\",\"s1\"]", serverOrder());

        // 圆形按钮 → 应用中心
        home.main_fabButton.performClick();
        assertEquals(AppCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noBannersAndNoAppsAreShown() {
        server.data().add("banners", new JsonArray());
        // User 20006 has no apps and the banners were emptied, so both notices show and the
        // no-data view is visible.
        openHome("20006", 0);
        waitFor("toasts", () -> ShadowToast.showedToast("未获取到轮播数据") && ShadowToast.showedToast("未获取到应用数据"));
        assertEquals(View.VISIBLE, home.mainNetworkNot.getVisibility());
    }
}
