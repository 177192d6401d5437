package com.obdario.yhhd.driver.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Puts a local file into the object storage by a plain HTTP PUT to base + object key. The base is
 * the setting yhhd.oss.base, else the storage address the app submits with its uploads.
 */
public class OssUploader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure();
    }

    /** Object-key prefix of truck-ad (sticker) photos. */
    public static String getTruckAdPath() {
        return "truck_ad/";
    }

    /** Uploads in the background; the callback comes on an OkHttp thread. */
    public static void uploadAsync(String localPath, String objectKey, final UploadCallback callback) {
        final String url = System.getProperty("yhhd.oss.base", "https://oss-bucket.example/") + objectKey;
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(OCTET, new File(localPath))).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                response.close();
                if (ok) {
                    callback.onSuccess(url);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /** Uploads in the background; the callback comes on the main thread. */
    public static void upload(String localPath, String objectKey, final UploadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        uploadAsync(localPath, objectKey, new UploadCallback() {
            @Override
            public void onSuccess(final String url) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(url);
                    }
                });
            }

            @Override
            public void onFailure() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
        });
    }
}
