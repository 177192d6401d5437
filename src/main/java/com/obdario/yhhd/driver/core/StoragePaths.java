/*
 * Defines fixed folder paths on shared external storage and creates them on demand. The paths are
 * computed once at class load from Environment's external storage directory. createDirs does
 * nothing unless the storage state is mounted; it then creates the cache and photo folders under
 * entp and the BNSDKDriver folder at the storage root.
 */
package com.obdario.yhhd.driver.core;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    private static StoragePaths instance;

    public static final String APP_DIR_NAME = "BNSDKDriver";

    public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();

    public static final String entpDir = externalStorageDir + "/entp/";

    public static final String cacheDir = entpDir + "cache/";

    public static final String photoDir = entpDir + "photo/";

    public static synchronized StoragePaths getInstance() {
        if (instance == null) {
            instance = new StoragePaths();
        }
        return instance;
    }

    public boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void createDirs() {
        if (isStorageMounted()) {
            File cacheDirFile = new File(cacheDir);
            if (!cacheDirFile.exists()) {
                // mkdirs also creates the missing entp parent, so the cache and photo folders can
                // be created in either order.
                cacheDirFile.mkdirs();
            }
            File photoDirFile = new File(photoDir);
            if (!photoDirFile.exists()) {
                photoDirFile.mkdirs();
            }
            File appDirFile = new File(externalStorageDir, APP_DIR_NAME);
            if (!appDirFile.exists()) {
                try {
                    // mkdir creates only this one level, which is enough because its parent is the
                    // storage root itself.
                    appDirFile.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
