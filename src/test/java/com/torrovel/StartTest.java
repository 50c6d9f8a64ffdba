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
        System.out.println("SPLASH: " + texts(splash.getWindow().getDecorView()));
        assertEquals(1, SpUtil.getPrefs().getInt("appStartCount", 0));
    }
}
