package com.torrovel;

import android.app.Activity;
import android.content.Intent;

import com.torrovel.activitys.apiselect.ApiSelectActivity;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.sutils.SpUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {
    @Test
    public void launcherLeadsToMain() {
        grantAll();
        Activity a = start(ApiSelectActivity.class, new Intent());
        Activity splash = next(a);
        idle(300);
        assertEquals(1, SpUtil.getPrefs().getInt("appStartCount", 0));
        splash.findViewById(R.id.start_but).performClick();
        Activity check = next(splash);
        signIn("10001");
        idle(500);
        Activity main = next(check);
        assertTrue(main instanceof MainActivity);
        idle(2000);
        System.out.println("MAIN: " + texts(main.getWindow().getDecorView()));
    }
}
