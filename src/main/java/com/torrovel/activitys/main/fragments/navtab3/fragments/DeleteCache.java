/*
 * Measures and empties the app's cache. roots gives the internal and external cache folders, and
 * crashLogs gives the files named with CRASH_PREFIX in the "crash" folder of external storage.
 * getDirSize adds up their byte counts through the recursive size. delCache clears the image
 * loader's memory and disk caches, then deletes those files through the recursive delete.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.content.Context;
import android.os.Environment;

import com.bases.baseinterface.IBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * The app's cache: the cache folders (cached images among them) and the crash logs.
 * Both methods touch files, so they run off the UI thread.
 */
public class DeleteCache {
    /** Crash logs as CrashHandler writes them. */
    private static final String CRASH_PREFIX = "demoapp_crash_";

    /**
     * The cast needs a that is also a Context. getExternalCacheDir can be null, and both size and
     * delCache skip a null root.
     */
    private static File[] roots(IBaseActivity a) {
        Context c = (Context) a;
        return new File[]{c.getCacheDir(), c.getExternalCacheDir()};
    }

    private static File[] crashLogs() {
        File[] logs = new File(Environment.getExternalStorageDirectory(), "crash")
                .listFiles((dir, name) -> name.startsWith(CRASH_PREFIX));
        // listFiles gives null when the folder is missing or unreadable, so it becomes an empty
        // array for the callers' loops.
        return logs == null ? new File[0] : logs;
    }

    public static long getDirSize(IBaseActivity a) {
        long size = 0;
        for (File f : roots(a)) size += size(f);
        for (File f : crashLogs()) size += f.length();
        return size;
    }

    public static void delCache(IBaseActivity a) {
        ImageLoader loader = ImageLoader.getInstance();
        // Skipped when ImageLoader has not been initialised, because its clear calls need a
        // configuration.
        if (loader.isInited()) {
            loader.clearMemoryCache();
            loader.clearDiskCache();
        }
        // Only each root's contents are removed, so the cache folders themselves stay in place.
        for (File f : roots(a)) {
            File[] children = f == null ? null : f.listFiles();
            if (children != null) for (File child : children) delete(child);
        }
        for (File f : crashLogs()) f.delete();
    }

    private static long size(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) for (File child : children) size += size(child);
        return size;
    }

    /**
     * Children go first because File.delete fails on a non-empty directory. On a plain file
     * listFiles is null, so only the file itself is removed.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File child : children) delete(child);
        f.delete();
    }
}
