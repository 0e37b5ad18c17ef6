/*
 * Queues an APK download with the system DownloadManager as soon as the object is constructed, and
 * keeps the returned id so callers can query the download. The file goes to the public Downloads
 * directory under the URL's last path segment.
 */
package com.selvador.user.common.service.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 用系统下载管理器下载新版本安装包到公共下载目录，下载进度由 DownloadObserver 查询
 */
public class DownLoadService {

    private final long downloadId;

    public DownLoadService(Context context, String title, String url) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // For example ".../files/app-release.apk" is saved as "app-release.apk". A URL with no
        // path segment falls back to "update.apk".
        String fileName = Uri.parse(url).getLastPathSegment();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                fileName == null || fileName.length() == 0 ? "update.apk" : fileName);
        // enqueue hands the request to the system service at once, and the returned id identifies
        // this download in later queries.
        downloadId = manager.enqueue(request);
    }

    public long getDownloadId() {
        return downloadId;
    }
}
