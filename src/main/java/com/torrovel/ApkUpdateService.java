/*
 * Downloads an APK from the URL given in the start intent, shows its progress in one notification,
 * and then swaps that notification for a tappable install prompt. onCreate prepares the downloader
 * and the notification channel. onStartCommand checks the "data" extra and calls updateApk, whose
 * listener callbacks feed updateCustomNotify. The service stops itself once the download
 * completes, when it fails, or when no usable URL is supplied. Every notification uses NOTIFY_ID,
 * so each new one replaces the last, and the error path cancels that same id.
 */
package com.torrovel;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

public class ApkUpdateService extends Service {
    private Context mContext;
    private static final String TAG = "ApkUpdateService";
    private static final String NOTIFICATION_CHANNEL = "com.cjvc.ypgz";
    private static final String CHANNEL_NAME = "更新通知";
    /**
     * One id is shared by the progress, finished and cancelled states, so only one update
     * notification is ever visible.
     */
    private static final int NOTIFY_ID = 14027;
    private NotificationManager mNotifyManager;
    private static final String APK_NAME = "yangpugaozhong.apk";

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // FileDownloader must be set up here, before updateApk calls FileDownloader.getImpl().
        FileDownloader.setup(mContext);
        initNotifition();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a sticky restart delivers a null intent
        String url = intent == null ? null : intent.getStringExtra("data");
        // The URL must be non-empty and start with "http", which also admits https. A missing or
        // empty extra, or any other scheme, stops the service before anything is downloaded.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            updateApk(url);
        } else {
            stopSelf();
        }
        // 服务遭到意外杀死，则还原之前的状态
        // 如果是正常开启调用到这里，则按照正常的流程继续进行
        return START_STICKY;
    }

    @SuppressLint("WrongConstant")
    private void initNotifition() {
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only on API 26 and later. Low importance, with lights, badge
        // and vibration off, keeps the frequent progress updates from alerting the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.enableVibration(false);
            mNotifyManager.createNotificationChannel(channel);
        }
    }

    /**
     * @param id           当前进度
     * @param isDownloaded 是否下载完成
     * @param path         安装包路径
     * @return 通知
     */
    public Notification buildCustomNotification(int id, boolean isDownloaded, String path) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL);
        if (isDownloaded) {
            // The PendingIntent uses request code 1 with FLAG_CANCEL_CURRENT, so any earlier
            // install intent is replaced and a tap opens the newest downloaded path.
            Intent intent = IntentUtils.getInstallAppIntent(path, true);
            PendingIntent contentIntent = PendingIntent.getActivities(mContext, 1, new Intent[]{intent}, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setContentText("安装包已下载完成请点击安装")
                    .setContentTitle("下载完成")
                    .setChannelId(NOTIFICATION_CHANNEL)
                    .setLocalOnly(true)
                    .setOngoing(false)
                    .setAutoCancel(true);
        } else {
            // The progress bar's maximum is 100, so id is read as a whole percentage. The
            // notification is ongoing so it cannot be swiped away during the download.
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setWhen(System.currentTimeMillis())
                    .setContentText("安装包正在下载中")
                    .setContentTitle("文件下载中...")
                    .setProgress(100, id, false)
                    .setChannelId(NOTIFICATION_CHANNEL)
                    .setLocalOnly(true)
                    .setOngoing(true)
                    .setAutoCancel(false);
        }
        return builder.build();
    }

    /**
     * Posting under NOTIFY_ID replaces the current notification. On completion the service stops,
     * but the install notification stays because it was posted with notify() rather than tied to
     * the service.
     */
    public void updateCustomNotify(int id, boolean isDownloaded, String path) {
        // Fetches the manager again in case it is used before onCreate has set it.
        if (mNotifyManager == null) {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotifyManager.notify(NOTIFY_ID, buildCustomNotification(id, isDownloaded, path));
        if (isDownloaded) {
            stopSelf();
        }
    }

    /**
     * Empty defaults let the anonymous listener in updateApk override only pending, progress,
     * completed and error. Paused and warn stay no-ops.
     */
    private abstract class DownloadListener extends FileDownloadLargeFileListener {
        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    }

    /**
     * @param url 下载路径
     */
    private void updateApk(String url) {
        // Android 7+ hands the APK to the installer through the FileProvider, so it is kept in the
        // app's own files where no other app can replace it; older installers read only shared
        // storage.
        String filePath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir()
                : Environment.getExternalStorageDirectory()).getAbsolutePath() + "/" + APK_NAME;
        // The identity encoding asks the server not to compress the body, so the byte counts refer
        // to the APK itself. Force re-download replaces any file already at filePath. The false
        // flag marks the path as a file, not a directory. Progress callbacks are limited to one
        // every 1200 ms, which caps how often the notification is rebuilt.
        FileDownloader.getImpl().create(url)
                .addHeader("Accept-Encoding", "identity")
                .setForceReDownload(true)
                .setPath(filePath, false)
                .setCallbackProgressMinInterval(1200)
                .setListener(new DownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        updateCustomNotify(0, false, null);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // The float division keeps the fraction. For example, 3,000,000 of
                        // 12,000,000 bytes gives 0.25 * 100 = 25, while long division would give 0
                        // until the download finished.
                        int current = (int) ((float) soFarBytes / totalBytes * 100);
                        updateCustomNotify(current, false, null);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Clears the downloader's stored task records before the install
                        // notification is shown for the target file.
                        FileDownloader.getImpl().clearAllTaskData();
                        String targetFilePath = task.getTargetFilePath();
                        updateCustomNotify(0, true, targetFilePath);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Removes the progress notification, since no completed state will replace
                        // it, then reports the failure and stops the service.
                        mNotifyManager.cancel(NOTIFY_ID);
                        ToastUtils.showShort("安装包下载失败");
                        stopSelf();
                    }
                }).start();
    }
}
