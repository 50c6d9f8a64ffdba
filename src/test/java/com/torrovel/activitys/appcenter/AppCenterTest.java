/*
 * Exercises the app center. Its tabs are the app groups from the test server, and each group is
 * shown as an AppTypeFragment page with paging by load-more and refresh. Adding or removing an app
 * changes the user's list on the server and reloads both the center and the home grid. The title
 * toggle switches between all apps and added apps. page taps a tab and waits until its fragment
 * and adapter exist and the expected number of rows shows. myApps reads user 10001's list from the
 * server data as JSON text.
 */
package com.torrovel.activitys.appcenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.activitys.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppCenterTest extends AppTestBase {
    private AppCenterActivity open() {
        grantAll();
        signIn("10001");
        return start(AppCenterActivity.class, new Intent());
    }

    private AppTypeFragment page(AppCenterActivity ac, int i, int rows) {
        ac.appCenter_tabs.getChildAt(i).performClick();
        // Fragments are created only when their tab is chosen, so the test waits for the list to
        // reach index i and for the adapter to be set before it casts.
        waitFor("page " + i, () -> ac.appFragmentList.size() > i && ((AppTypeFragment) ac.appFragmentList.get(i)).recAdapter != null);
        AppTypeFragment f = (AppTypeFragment) ac.appFragmentList.get(i);
        waitFor(rows + " rows", () -> f.recAdapter.getItemCount() == rows);
        return f;
    }

    private static String myApps() {
        // The list is JSON text, so contains with an id such as "a5" tests membership.
        return server.data().getAsJsonObject("myApps").get("10001").toString();
    }

    @Test
    public void centerListsGroupsAndAddsAndRemovesApps() {
        grantAll();
        signIn("10001");
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView home = main.findViewById(R.id.main_appGrid);
        // User 10001 starts with six apps on the home grid.
        waitFor("home", () -> home.getChildCount() == 6);
        main.findViewById(R.id.main_fabButton).performClick();
        AppCenterActivity ac = (AppCenterActivity) next(main);
        waitFor("tabs", () -> texts(ac.appCenter_tabs).equals("常用\n教学\n生活服务\n"));
        AppTypeFragment f = page(ac, 0, 4);
        RecyclerView list = f.appCenter_list;
        // An added app's row reads 卸载 and one not added reads 下载. 校园通知's row shows neither.
        assertEquals("名称:校园通知\n描述:学校发布的通知\n名称:课程表\n描述:本周课程安排\n卸载\n名称:校历\n描述:本学期校历\n卸载\n"
                + "名称:图书馆\n描述:馆藏检索与借阅\n下载\n", texts(list));

        // 下载 图书馆 → 服务器加上, 首页与中心重新加载
        list.getChildAt(3).findViewById(R.id.item_appcenter_down).performClick();
        // Adding a5, 图书馆, grows the home grid from 6 to 7.
        waitFor("added", () -> myApps().contains("a5") && home.getChildCount() == 7);
        waitFor("center reloaded", () -> texts(list).endsWith("图书馆\n描述:馆藏检索与借阅\n卸载\n"));
        // 卸载 课程表
        list.getChildAt(1).findViewById(R.id.item_appcenter_down).performClick();
        // Removing a2, 课程表, takes the home grid back to 6.
        waitFor("removed", () -> !myApps().contains("a2") && home.getChildCount() == 6);
        waitFor("center reloaded", () -> texts(list).contains("课程表\n描述:本周课程安排\n下载\n"));

        // 全部/已添加
        ac.title_outher.performClick();
        idle(100);
        // In added-only mode 课程表, removed above, drops out, leaving 3 of 4 rows. A second tap
        // shows all 4 again.
        assertEquals(3, f.recAdapter.getItemCount());
        assertTrue(!texts(list).contains("课程表"));
        ac.title_outher.performClick();
        assertEquals(4, f.recAdapter.getItemCount());
    }

    @Test
    public void pagesAdvanceAndFilterKeepsOnlyAdded() {
        AppCenterActivity ac = open();
        waitFor("tabs", () -> ac.appCenter_tabs.getChildCount() == 3);
        // Group 2 shows 15 rows on its first page, and the second page adds 3 more for 18. Loading
        // past the end only shows the toast and adds nothing.
        AppTypeFragment f = page(ac, 2, 15);
        f.onLoadMore();
        waitFor("second page", () -> f.recAdapter.getItemCount() == 18);
        f.onLoadMore();
        waitFor("end", () -> ShadowToast.showedToast("这会儿没有更多数据~"));
        assertEquals(18, f.recAdapter.getItemCount());
        // 刷新从头再来, 之后的加载接着第 15 条
        f.onRefresh();
        // Refresh goes back to the first 15 rows. The next load resumes after row 15, so appList
        // ends at 18 entries with 生活服务18 last and no duplicates.
        waitFor("refreshed", () -> f.recAdapter.getItemCount() == 15);
        f.onLoadMore();
        waitFor("next page", () -> f.recAdapter.getItemCount() == 18);
        assertEquals(18, f.appList.size());
        assertEquals("生活服务18", f.appList.get(17).APPNAME);
        // 已添加: 连续多个未添加的都要去掉, 只剩 生活服务1
        ac.title_outher.performClick();
        idle(100);
        // Of the 18, only 生活服务1 is on the user's list.
        assertEquals(1, f.recAdapter.getItemCount());
        assertEquals("名称:生活服务1", ((android.widget.TextView) f.appCenter_list.getChildAt(0).findViewById(R.id.item_appcenter_name)).getText().toString());
    }

    @Test
    public void noGroupsShowsNotice() {
        // An empty group array gives a notice toast and no tabs.
        server.data().add("appGroups", new JsonArray());
        AppCenterActivity ac = open();
        waitFor("toast", () -> ShadowToast.showedToast("未获取到分类"));
        assertEquals(0, ac.appCenter_tabs.getChildCount());
    }
}
