/*
 * Two helpers: a confirm/cancel dialog that reports the choice to an optional listener, and an
 * updater. The updater downloads an APK from a URL to a fixed path on external storage and hands
 * it to the system installer when the download completes.
 */
package com.torrovel.sutils;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.torrovel.R;

public class BaseUtil {

	/**
	 * @param title
	 *            对话框标题
	 * @param content
	 *            对话框内容
	 * @param listener
	 *            按钮回调,可为null
	 */
	public static void showDialog(Context context, String title, String content, final OnDialogListener listener) {
		MaterialDialog.Builder build = new MaterialDialog.Builder(context);
		// A null or empty title or content is simply left out of the dialog.
		if (!TextUtils.isEmpty(title)) {
			build.title(title);
		}
		if (!TextUtils.isEmpty(content)) {
			build.content(content);
		}
		build.positiveText("确认");
		build.negativeText("取消");
		build.negativeColor(Color.parseColor("#505050"));
		// The confirm colour is read through the application context from Utils, not through the
		// passed context.
		build.positiveColor(ContextCompat.getColor(Utils.getApp(), R.color.APP_ThemeRGB));
		build.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
				// Both buttons notify the listener only when one was given: true for confirm,
				// false for cancel.
				if (listener != null) {
					listener.onDialogClick(true);
				}
			}
		});
		build.onNegative(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
				if (listener != null) {
					listener.onDialogClick(false);
				}
			}
		});
		build.show();
	}

	public interface OnDialogListener {
		/**
		 * 用于按钮的监听
		 * 
		 * @param listener
		 *            返回true确认,false取消
		 */
		void onDialogClick(boolean listener);
	}

	public static void updateAPK(final Context context, String url) {
		// Because the file name is fixed, each update overwrites the previous download.
		final String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "ssinew.apk";
		FileDownloader.setup(context);
		// setForceReDownload(true) ignores any earlier completed file at that path, and
		// setPath(..., false) marks the path as a file rather than a directory. The large-file
		// listener reports sizes as long values.
		FileDownloader.getImpl().create(url).setForceReDownload(true).setPath(savePath, false)
				.setListener(new FileDownloadLargeFileListener() {

					@Override
					protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
					}

					@Override
					protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

					}

					@Override
					protected void completed(BaseDownloadTask task) {
						// Stored task records are cleared once the file is complete, and then the
						// installer is launched on the saved path.
						FileDownloader.getImpl().clearAllTaskData();
						AppUtils.installApp(task.getTargetFilePath());
					}

					@Override
					protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

					}

					// Errors and warnings are not handled, so a failed download ends without any
					// message.
					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
					}

					@Override
					protected void warn(BaseDownloadTask task) {
					}
				}).start();
	}

}
