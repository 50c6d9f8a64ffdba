/*
 * Hands an exception that has a cause to the installed default uncaught-exception handler. It then
 * checks that today's crash log starts with today's date and holds the exception message, the
 * cause and a frame of this test method.
 */
package com.torrovel.crash;

import android.os.Environment;

import com.torrovel.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.*;

public class CrashHandlerTest extends AppTestBase {
    @Test
    public void uncaughtExceptionWritesStackTraceToCrashLog() throws Exception {
        grantAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the runtime hands an uncaught exception to the installed default handler
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom", new RuntimeException("root cause")));

        // <external storage>/crash/ as seen at process start (Robolectric gives each test a new one)
        Field dir = CrashHandler.class.getDeclaredField("LOG_FILE_NAME");
        // LOG_FILE_NAME is private, so reflection reads it; the test uses its value as the
        // directory of the log file.
        dir.setAccessible(true);
        String crashDir = (String) dir.get(null);
        // The same yyyy-MM-dd date names the file and opens its first line, so a run that crosses
        // midnight would look for the wrong file.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        File log = new File(crashDir, "demoapp_crash_" + date + ".log");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith(date + "\n") && text.contains("java.lang.IllegalStateException: boom")
                && text.contains("root cause") && text.contains("CrashHandlerTest.uncaughtException"));
    }
}
