package com.obdario.yhhd.driver.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen that lets the user pick a photo from the system picker. The picked image is copied
 * into the app's cache dir and handed back by local path through onPhotoUploaded.
 */
public abstract class BaseCameraActivity<P extends BasePresenter> extends BaseActivity<P> {

    private static final int REQUEST_CHOOSE_PHOTO = 2001;
    private int photoIndex;

    public void choosePhoto(int index) {
        photoIndex = index;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
    }

    /**
     * Called with the cached copy of the picked photo.
     */
    public void onPhotoUploaded(String localPath, String fileName, int index) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_PHOTO && resultCode == RESULT_OK && data != null) {
            File file = copyToCache(this, data.getData());
            if (file != null) {
                onPhotoUploaded(file.getAbsolutePath(), file.getName(), photoIndex);
            }
        }
    }

    /**
     * Copies the content behind the uri into the cache dir; null when it cannot be read.
     */
    static File copyToCache(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
