/*
 * Downloads an update package into the app's external files directory, shows progress in a
 * notification, then opens the system installer on the file. onStartCommand runs on the main
 * thread, sets the downloading flag and starts an OkHttp call. The call's callbacks run on an
 * OkHttp thread, where they write the file and update the notification. Both outcomes go through
 * finish, which posts back to the main looper to clear the flag, show the failure text or launch
 * the installer, and stop the service.
 */
package com.obdario.yhhd.driver.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.lzy.okgo.OkGo;
import com.obdario.entp.notification.DownloadNotification;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.AppVersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包，通知栏显示进度，下载完成后交给系统安装
 */
public class UpdateService extends Service {

    /**
     * Intent extra that holds the download URL; a serializable AppVersionInfo may come beside it
     * under the key AppVersionInfo to complete the title.
     */
    public static final String UPDATE_URL_KEY = "UPDATE_URL_KEY";

    /**
     * One fixed ID, so each progress update replaces the same notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1099;

    /**
     * Brings callback results from the OkHttp thread back to the main thread, where the flag and
     * the activity start are handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadNotification notification;
    /**
     * Set when a download starts and cleared only in finish on the main thread; while it is set,
     * further start commands are ignored, so at most one download runs.
     */
    private boolean downloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a running download leaves the current work alone; START_NOT_STICKY
        // keeps the system from recreating the service with a null intent after it is killed.
        if (intent == null || downloading) {
            return START_NOT_STICKY;
        }
        downloading = true;
        AppVersionInfo info = (AppVersionInfo) intent.getSerializableExtra("AppVersionInfo");
        String title = "速达通" + (info != null ? info.getShowVersion() : "");
        notification = new DownloadNotification(this, NOTIFICATION_ID);
        download(intent.getStringExtra(UPDATE_URL_KEY), title);
        return START_NOT_STICKY;
    }

    private void download(String url, final String title) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // A fixed file name, so each download overwrites the previous package.
        final File apk = new File(dir, "yhhd-driver.apk");
        showProgress(title, "正在下载");
        Request request = new Request.Builder().url(url).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(title, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    finish(title, null);
                    return;
                }
                // contentLength is -1 when the server sends no length; percent then stays 0 and no
                // progress step is shown until the end.
                long total = response.body().contentLength();
                int shown = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Redraws only every ten points or more. With a total of 1,000,000 bytes,
                        // the first update comes once done reaches 100,000 (10%), and the next at
                        // 20%, rather than on every 8 KB buffer.
                        if (percent >= shown + 10) {
                            shown = percent;
                            showProgress(title, "已下载" + percent + "%");
                        }
                    }
                } catch (IOException e) {
                    finish(title, null);
                    return;
                }
                // Reached only after both streams have closed, so the file is complete when the
                // installer reads it.
                finish(title, apk);
            }
        });
    }

    private void showProgress(String title, String text) {
        notification.show(null, R.mipmap.ic_launcher, R.mipmap.ic_launcher, new ArrayList<>(Collections.singletonList(text)),
                title, title, text, false, false, false);
    }

    /** On the main thread: the installer for the file, or a failure note; then stop. */
    private void finish(final String title, final File apk) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (apk == null) {
                    showProgress(title, "下载失败，请稍后重试");
                } else {
                    notification.cancel();
                    startActivity(installIntent(apk));
                }
                downloading = false;
                stopSelf();
            }
        });
    }

    private Intent installIntent(File apk) {
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Required because the activity is started from a service context, which has no task of
        // its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
