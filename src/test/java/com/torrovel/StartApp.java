package com.torrovel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovel.activitys.apiselect.ApiSelectActivity;
import com.torrovel.activitys.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): boots the app from its launcher against the campus server stand-in, signs in the
 * user named by -Duser=..., prints what each tab shows and writes a PNG of each to target/screens.
 * Not part of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        grantAll();
        Activity splash = next(start(ApiSelectActivity.class, new Intent()));
        idle(300);
        splash.findViewById(R.id.start_but).performClick();
        Activity check = next(splash);
        String user = System.getProperty("user", "");
        if (!user.isEmpty()) signIn(user);
        idle(500);
        MainActivity main = (MainActivity) next(check);
        new File("target/screens").mkdirs();
        for (int i = 0; i < 4; i++) {
            main.selectItemNav(i);
            idle(3000);
            View root = main.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream("target/screens/tab" + i + ".png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder sb = new StringBuilder();
            shown(root, sb);
            System.out.println("== tab " + i + " ==\n" + sb);
        }
    }

    /** Texts that are on the screen (not on the pager's hidden pages). */
    private static void shown(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), sb);
    }
}
