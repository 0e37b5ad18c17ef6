/*
 * Shows a progress dialog for one DownloadManager download and keeps it in step with that
 * download's row. The constructor builds and shows the dialog at once. Each onChange call queries
 * the row for the stored id and passes downloaded and total bytes to showProgress. The dialog
 * closes when the bytes reach the total, the status is failed, or the row is gone. The dialog is
 * the only state these paths share, and nothing here shows it again once it is dismissed.
 */
package com.selvador.user.common.service.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;

public class DownloadObserver extends ContentObserver {
    private DownloadManager downManager;
    private Activity activity;
    /**
     * Id of the single download to watch; every onChange query is filtered by it.
     */
    private long downloadId;
    /**
     * Assigned in the constructor, so onChange can call isShowing on it without a null check.
     */
    private MaterialDialog dialog;

    /**
     * The dialog is shown before the constructor returns, so it appears even if no change is ever
     * reported.
     */
    public DownloadObserver(Handler handler, Activity activity, long downloadId, boolean isBackgroud) {
        super(handler);
        this.activity = activity;
        downManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloadId = downloadId;
        createDialog(isBackgroud);
    }

    private void createDialog(boolean isBackgroud) {
        // In background mode the user can hide the dialog with the positive button. Otherwise taps
        // never close it, so only a finished, failed or removed download dismisses it.
        if (isBackgroud) {
            dialog = new MaterialDialog.Builder(activity)
                    .content("下载中...")
                    .progress(false, 100, true)
                    .positiveText("进入后台下载")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            dialog = new MaterialDialog.Builder(activity)
                    .content("下载中...")
                    .autoDismiss(false)
                    .cancelable(false)
                    .progress(false, 100, true).show();

        }
    }

    /**
     * 根据已下载字节数和总字节数更新进度条，下载完成时关闭
     *
     * @param downloaded 已下载字节数
     * @param total      总字节数
     */
    public void showProgress(int downloaded, int total) {
        // Updates are ignored once the dialog is hidden, for example after the user moves the
        // download to the background.
        if (dialog != null && dialog.isShowing()) {
            dialog.setMaxProgress(total);
            dialog.setProgress(downloaded);
            // Example: 2048 of 2048 bytes closes the dialog, while 1024 of 2048 only moves the
            // bar.
            if (downloaded == total) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
/*根据Id来查询下载对象信息*/
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        // The id filter gives at most one row. An unknown or removed id gives an empty cursor, so
        // the dialog is closed.
        Cursor cursor = downManager.query(query);
        if (cursor.getCount() == 0 && dialog.isShowing()) {
            dialog.dismiss();
        }
        while (cursor.moveToNext()) {
            int downloaded = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            showProgress(downloaded, total);
            // The status check runs after showProgress, so a failed row still updates the bar once
            // before the dialog closes.
            if (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED
                    && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Closed after reading because each change notification opens a new cursor.
        cursor.close();
    }
}
