package com.obdario.yhhd.driver.common;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * A fragment that lets the user pick an image from the system picker. The picked image is copied
 * into the app's cache dir and handed back by local path through onImageSelected, with the
 * request code as the action type.
 */
public abstract class BaseCameraFragment<P extends BasePresenter> extends BaseFragment<P> {

    private int pickRequest = -1;

    public void pickImage(int requestCode) {
        pickRequest = requestCode;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Called with the cached copy of the picked image.
     */
    public void onImageSelected(String imgPath, String fileName, int actionType) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequest && resultCode == Activity.RESULT_OK && data != null) {
            File file = BaseCameraActivity.copyToCache(getActivity(), data.getData());
            if (file != null) {
                onImageSelected(file.getAbsolutePath(), file.getName(), requestCode);
            }
        }
    }
}
