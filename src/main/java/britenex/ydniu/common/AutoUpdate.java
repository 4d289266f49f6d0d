/*
 * Downloads an update APK through the system DownloadManager and, when that download finishes,
 * opens the package installer on it. init() must run before download(), and download() calls it
 * itself when the manager or the receiver is missing. Only the most recent download id is tracked,
 * so completion broadcasts for other downloads are ignored. The receiver unregisters itself after
 * the matching broadcast, so each later download registers a new one.
 */
package britenex.ydniu.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import britenex.ydniu.R;

/**
 * 应用内下载新版本安装包
 */
public class AutoUpdate {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final Context context;
    private DownloadManager downloadManager;
    private long downloadId = -1;
    private BroadcastReceiver completeReceiver;

    public AutoUpdate(Context context) {
        // The application context is kept so the receiver and the installer launch do not depend
        // on an activity's lifetime.
        this.context = context.getApplicationContext();
    }

    /**
     * Gets the DownloadManager and listens for the end of this updater's download; when it
     * succeeds, the system installer is opened with the downloaded APK.
     */
    public void init() {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Prevents a second receiver from being registered when init() is called again while one
        // is still waiting.
        if (completeReceiver != null) {
            return;
        }
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id != downloadId) {
                    return;
                }
                // Clearing the field after unregistering lets the next download() register a new
                // receiver through init().
                context.unregisterReceiver(this);
                completeReceiver = null;
                openInstaller(id);
            }
        };
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Downloads apkUrl into the app's external Download folder with a system notification.
     */
    public void download(String apkUrl) {
        if (TextUtils.isEmpty(apkUrl)) {
            ToastUtils.show(context, "下载地址错误");
            return;
        }
        if (downloadManager == null || completeReceiver == null) {
            init();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(context.getString(R.string.app_name));
        request.setDescription("正在下载新版本");
        request.setMimeType(APK_MIME_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The current time in milliseconds in the file name gives repeated downloads distinct
        // names.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                "update_" + System.currentTimeMillis() + ".apk");
        // Overwriting downloadId means only this latest request's completion opens the installer.
        downloadId = downloadManager.enqueue(request);
        ToastUtils.show(context, "开始下载新版本，请稍候");
    }

    private void openInstaller(long id) {
        Uri apkUri = downloadManager.getUriForDownloadedFile(id);
        // A null URI means the download produced no file, so the user is asked to retry and the
        // installer is not launched.
        if (apkUri == null) {
            ToastUtils.show(context, "下载失败，请稍后重试");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, APK_MIME_TYPE);
        // NEW_TASK is needed because the activity is started from an application context; the read
        // grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
