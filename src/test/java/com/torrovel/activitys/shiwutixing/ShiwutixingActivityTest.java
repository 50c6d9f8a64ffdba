/*
 * Signs in as a user with no work items, opens the reminder screen from the home tab's button and
 * waits for the empty notice. It then adds two items for that user to the fake server's data and
 * taps the notice, which reloads the list and hides the notice once items arrive.
 */
package com.torrovel.activitys.shiwutixing;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.activitys.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ShiwutixingActivityTest extends AppTestBase {
    @Test
    public void workItemsOrANoticeThatReloads() {
        grantAll();
        signIn("20006"); // no work items on the server
        MainActivity main = start(MainActivity.class, new Intent());
        View button = main.navFragments.get(0).getView().findViewById(R.id.title_outher);   // home's reminder button
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ShiwutixingActivity a = (ShiwutixingActivity) next(main);
        TextView notice = a.findViewById(R.id.sw_notData);
        waitFor("the notice", () -> notice.getVisibility() == View.VISIBLE);
        assertEquals("暂无事务提醒\n点击刷新", notice.getText().toString());

        JsonArray items = new JsonArray();
        items.add("提交社会实践报告");
        items.add("参加运动会报名");
        server.data().getAsJsonObject("work").add("20006", items);
        notice.performClick();
        waitFor("the items", () -> notice.getVisibility() == View.GONE);
        // A short idle after the notice hides gives the list time to show its rows before their
        // texts are read.
        idle(100);
        assertEquals("提交社会实践报告\n参加运动会报名\n", texts(a.findViewById(R.id.sw_list)));
    }
}
