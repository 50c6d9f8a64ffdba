/*
 * Tests MainActivity's four-tab bottom bar, the guide overlay on first start and the double back
 * press to exit. highlighted checks three things for a tab: it is the pager's current item, its
 * label is white and its background is red. back sends a full down-and-up key pair.
 */
package com.torrovel.activitys.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.ui.guideview.command.CommandBean;

import org.junit.Test;

import static org.junit.Assert.*;

public class MainTabsTest extends AppTestBase {
    /**
     * Fully opaque red in ARGB, the selected tab's background.
     */
    private static final int RED = 0xFFF41E1E;

    private static boolean highlighted(MainActivity main, int tab) {
        LinearLayout bar = (LinearLayout) ((ViewGroup) main.findViewById(R.id.main_navigation)).getChildAt(tab);
        // The label is the second child of each tab layout.
        return main.main_viewpager.getCurrentItem() == tab && ((TextView) bar.getChildAt(1)).getCurrentTextColor() == 0xFFFFFFFF
                && ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor() == RED;
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsGuideAndBack() {
        grantAll();
        // A start count of 1 marks a first start, which shows the guide.
        com.torrovel.sutils.SpUtil.getPrefs().edit().putInt("appStartCount", 1).commit();   // first start
        MainActivity main = start(MainActivity.class, new Intent());
        idle(500);
        assertEquals("首页\n资讯\n简介\n我\n", texts(main.findViewById(R.id.main_navigation)));

        // the guide overlay: the home page's steps, each tap goes on and selects their tab
        StringBuilder steps = new StringBuilder();
        // The home page has two steps, 添加应用 and 我的应用, both at position 0.
        for (CommandBean b : main.initMsg) steps.append(b.text).append(b.pos);
        assertEquals("添加应用0我的应用0", steps.toString());
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The overlay is added as the last child of the decor view.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("MutiComponent", guide.getClass().getSimpleName());
        main.findViewById(R.id.nav2Layout).performClick();
        guide.performClick();
        // Even after another tab was tapped, the first guide tap lands on tab 0, the tab of its
        // steps.
        assertTrue(highlighted(main, 0));
        guide.performClick();
        // The tap after the last step removes the overlay.
        assertTrue(guide.getParent() == null);

        main.findViewById(R.id.nav1Layout).performClick();   // tap
        assertTrue(highlighted(main, 1));
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(3);   // swipe
        assertTrue(highlighted(main, 3));
        // Swiping moves the highlight and clears it from the old tab.
        assertFalse(highlighted(main, 1));

        back(main);
        idle(50);
        // The first back press only shows the toast. The second press finishes the activity.
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }
}
