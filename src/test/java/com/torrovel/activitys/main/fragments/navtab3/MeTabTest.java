/*
 * Checks the 我 tab: the default head image when signed out, the title, and that the tag rows and
 * the pager move together whichever side is changed. It also checks that the head image follows
 * sign-in and sign-out.
 */
package com.torrovel.activitys.main.fragments.navtab3;

import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.activitys.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MeTabTest extends AppTestBase {
    private static int head(NavTab3Fragment me) {
        // The drawable's shadow gives the resource id it was created from, so the head can be
        // compared with the default.
        return shadowOf(me.my_userImg.getDrawable()).getCreatedFromResId();
    }

    /** The highlighted tag's text, checked against the pager's page. */
    private static String selected(NavTab3Fragment me) {
        // The highlighted tag is the one whose label, the second child of its row, has the red
        // text colour. The method asserts that at most one tag is highlighted and that its index
        // equals the pager's current page.
        String sel = null;
        for (int i = 0; i < me.my_tagLayout.getChildCount(); i++) {
            TextView t = (TextView) ((LinearLayout) me.my_tagLayout.getChildAt(i)).getChildAt(1);
            if (t.getCurrentTextColor() == Color.argb(255, 244, 30, 30)) {
                assertEquals(null, sel);
                sel = t.getText().toString();
                assertEquals(i, me.my_pager.getCurrentItem());
            }
        }
        return sel;
    }

    @Test
    public void meTabShowsHeadAndPagesInStep() {
        grantAll();
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.nav3Layout).performClick();
        idle(300);
        NavTab3Fragment me = (NavTab3Fragment) main.navFragments.get(3);
        assertEquals(R.mipmap.default_userhead, head(me));
        assertEquals("我", me.title_text.getText().toString());

        me.my_sysmsg.performClick();
        assertEquals("系统消息", selected(me));
        me.my_pager.setCurrentItem(2);   // 滑到第三页
        assertEquals("设置", selected(me));
        idle(400);   // xUtils 不理会 300 ms 内的第二次点击
        me.my_userinfo.performClick();
        assertEquals("个人信息", selected(me));

        signIn("10001");
        // After sign-in the head changes from the default; after sign-out it returns to it.
        waitFor("head image", () -> me.my_userImg.getDrawable() != null && head(me) != R.mipmap.default_userhead);
        app().setUser(null);
        waitFor("default head", () -> head(me) == R.mipmap.default_userhead);
    }
}
