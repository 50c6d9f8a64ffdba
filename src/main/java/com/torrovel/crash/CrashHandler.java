/*
 * Records uncaught exceptions as plain-text logs on external storage. init() must run once to
 * install the shared instance as the process-wide default handler and remember the previous one.
 * After that, every uncaught throwable goes through uncaughtException. It formats the stack trace
 * and cause chain, stamps it with the date and appends it to a per-day file under the crash
 * directory.
 */
package com.torrovel.crash;

import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.blankj.utilcode.util.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** 系统默认的UncaughtException处理类  */
    private  Thread.UncaughtExceptionHandler mDefaultHandler;
    //单例模式，保证只有一个CrashHandler实例
    private static volatile CrashHandler mCrashHelper;
    //日志文件在sdcard中的路径
    private static final String LOG_FILE_NAME = Environment.getExternalStorageDirectory().getPath() + "/crash/";
    //本类的tag
    private static final String TAG = "CrashHelper";

    //日志文件格式
    private SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Double-checked lazy singleton; the volatile field lets the unsynchronized first check see a
     * fully constructed instance.
     */
    public static CrashHandler getInstance() {
        if (mCrashHelper==null){
            synchronized (CrashHandler.class){
                if (mCrashHelper==null){
                    mCrashHelper= new CrashHandler();
                }
            }
        }
        return mCrashHelper;
    }
    public void init() {
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (handleException(e)) {
            return;
        }
        //如果用户没有处理则让系统默认的异常处理器来处理
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, e);
        }else{
            Process.killProcess(Process.myPid());
            System.exit(0);
        }

    }
    /**
     * 自定义异常处理方法
     *
     * @param e 异常
     * @return 始终为true
     */
    private boolean handleException(Throwable e) {
        if(e == null){
            return true;
        }
        //将崩溃日志写入文件
        saveCrashInfo2File(e);
        return true;
    }
    /**
     * 保存日志文件
     */
    public void saveCrashInfo2File(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        // Walks the cause chain and appends each cause's own trace after the top-level trace.
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        final String time = TimeUtils.millis2String(System.currentTimeMillis(), DATEFORMAT);
        StringBuilder sb = new StringBuilder( time + "\n");
        sb.append(result).append("\n");

        try {
            String fileName = "demoapp_crash_" + time + ".log";
            // Writes only when external storage is mounted; otherwise the entry is dropped without
            // a log line.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(LOG_FILE_NAME);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Append mode, so two crashes on one date end up as two dated entries in the same
                // file.
                FileOutputStream fos = new FileOutputStream(LOG_FILE_NAME + fileName, true);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
        } catch (Exception d) {
            // Any exception while creating the directory or writing is caught and only logged, so
            // the handler itself does not throw from here.
            Log.e(TAG, "日志文件写入失败");
        }
    }

}
