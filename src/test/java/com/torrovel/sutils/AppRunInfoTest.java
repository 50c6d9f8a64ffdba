/*
 * Checks how AppRunInfo counts usage seconds: a running total plus per-tab times in runBean. When
 * the main screen pauses, these are saved as one database row per user. The next start sends the
 * row to the fake server and deletes it. A row left by a failed upload is added to rather than
 * duplicated, and the total stops at Integer.MAX_VALUE.
 */
package com.torrovel.sutils;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.torrovel.AppTestBase;
import com.torrovel.R;
import com.torrovel.StartTest;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.beans.AppRunInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.xutils.DbManager;

import java.util.List;

import static org.junit.Assert.*;

public class AppRunInfoTest extends AppTestBase {
    private DbManager db;

    @Before
    public void freshStart() throws Exception {
        // Each test starts as a new process with an empty usage table, all permissions granted and
        // user 10001 signed in.
        StartTest.freshProcess();
        db = app().getDbManager();
        db.delete(AppRunInfoBean.class);
        grantAll();
        signIn("10001");
    }

    private List<AppRunInfoBean> rows() {
        try {
            List<AppRunInfoBean> l = db.findAll(AppRunInfoBean.class);
            // A null result counts as no rows.
            return l == null ? new java.util.ArrayList<>() : l;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static long counted() {
        // Gives zero while runBean is still null.
        return AppRunInfo.getInstan().runBean == null ? 0 : AppRunInfo.getInstan().runBean.appRunTime;
    }

    @Test
    public void countedSavedWhenPausedAndSentAtNextStart() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        c.get().findViewById(R.id.nav1Layout).performClick();
        waitFor("2 s on 资讯", () -> AppRunInfo.getInstan().runBean != null && AppRunInfo.getInstan().runBean.tab1Time >= 2);
        c.pause();
        List<AppRunInfoBean> saved = rows();
        assertEquals(1, saved.size());
        AppRunInfoBean row = saved.get(0);
        assertEquals("10001", row.userId);
        assertTrue(row.appRunTime + " " + row.tab0Time + " " + row.tab1Time,
                row.tab1Time >= 2 && row.tab0Time + row.tab1Time <= row.appRunTime && row.tab2Time + row.tab3Time == 0);

        StartTest.freshProcess();   // the next start sends the saved row and removes it
        start(MainActivity.class, new Intent());
        waitFor("row sent", () -> server.data().getAsJsonArray("usage").size() == 1);
        JsonObject sent = server.data().getAsJsonArray("usage").get(0).getAsJsonObject();
        assertEquals("10001", sent.get("userId").getAsString());
        assertEquals(row.appRunTime, sent.get("appRunTime").getAsLong());
        waitFor("row removed", () -> rows().isEmpty());
    }

    @Test
    public void totalsAddUpOnceAndStopAtTheCap() throws Exception {
        AppRunInfoBean old = new AppRunInfoBean();   // left by a run whose upload failed
        old.userId = "10001";
        old.userType = "3";
        old.appRunTime = 100;
        old.tab0Time = 100;
        db.save(old);
        // A string in place of the usage array makes the upload fail, so the old row must stay and
        // take the new seconds.
        server.data().addProperty("usage", "broken");   // the server fails the upload: the row stays
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        waitFor("counting", () -> counted() >= 2);
        c.pause();
        AppRunInfoBean row = rows().get(0);
        assertEquals(1, rows().size());
        // The old 100 seconds plus at least 2 counted ones, with slack for timing, gives 102 to
        // 106.
        assertTrue("total " + row.appRunTime, row.appRunTime >= 102 && row.appRunTime <= 106);
        assertTrue(row.tab0Time >= 101 && row.tab0Time <= row.appRunTime);

        // One below the int limit: the next counted second reaches Integer.MAX_VALUE, and later
        // seconds must not push it past that.
        row.appRunTime = Integer.MAX_VALUE - 1;
        db.update(row, "appRunTime");
        c.resume();
        waitFor("counting", () -> counted() >= 1);
        c.pause();
        assertEquals(1, rows().size());
        assertEquals(Integer.MAX_VALUE, rows().get(0).appRunTime);
    }
}
