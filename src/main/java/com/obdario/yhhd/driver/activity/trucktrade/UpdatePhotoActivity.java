/*
 * Gathers one photo per entry of AppConstants.photoLabels, uploads them with OssUploader, and
 * returns the list to the caller as RESULT_OK. The slots come from the "PhotoData" intent extra,
 * or start as sample placeholders. For each slot, a PhotoData keeps sdkurl (the picked source),
 * ossurl (the uploaded address) and succe (0 pending, 1 uploaded, 2 failed). Confirm is enabled
 * only when every slot has a path. Confirming uploads each slot without an ossurl, and
 * onUploadFinished waits until no slot is pending. It then either returns the list or asks the
 * user to resubmit, and a resubmit uploads only the slots still missing an ossurl.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.PhotoData;
import com.obdario.yhhd.driver.common.BaseCameraActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.AppConstants;
import com.obdario.yhhd.driver.util.OssUploader;
import com.obdario.yhhd.driver.util.PhoneUtils;
import com.obdario.yhhd.driver.imagewatcher.ImageWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传车源照片
 */
public class UpdatePhotoActivity extends BaseCameraActivity
        implements View.OnClickListener {

    private ImageWatcher imageWatcher;

    private TextView confirmButton;

    /**
     * Shared by every handler. Each slot's index here matches its index in the view and id arrays.
     */
    private ArrayList<PhotoData> photos;

    /**
     * These id arrays hold five entries each, while the loops run to photoLabels.length, so
     * photoLabels must not be longer than five.
     */
    private int[] hintIds = new int[]{R.id.txt_hint0, R.id.txt_hint1, R.id.txt_hint2, R.id.txt_hint3, R.id.txt_hint4};
    private int[] photoIds = new int[]{R.id.iv_photo0, R.id.iv_photo1, R.id.iv_photo2, R.id.iv_photo3, R.id.iv_photo4};
    private int[] deleteIds = new int[]{R.id.iv_delete0, R.id.iv_delete1, R.id.iv_delete2, R.id.iv_delete3, R.id.iv_delete4};
    private int[] sampleResIds = new int[]{R.drawable.icon_sample1, R.drawable.icon_sample2, R.drawable.icon_sample3, R.drawable.icon_sample4, R.drawable.icon_sample5};

    /**
     * The view arrays are sized by photoLabels.length and filled in onCreate.
     */
    private TextView[] hintViews = new TextView[AppConstants.photoLabels.length];
    private ImageView[] photoViews = new ImageView[AppConstants.photoLabels.length];
    private ImageView[] deleteViews = new ImageView[AppConstants.photoLabels.length];

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truckphoto);
        initTitle(R.string.label_photo_title);

        confirmButton = (TextView) findViewById(R.id.btn_confrim);
        confirmButton.setOnClickListener(this);

        for (int i = 0; i < AppConstants.photoLabels.length; i++) {
            hintViews[i] = (TextView) findViewById(hintIds[i]);
            photoViews[i] = (ImageView) findViewById(photoIds[i]);
            photoViews[i].setOnClickListener(this);
            deleteViews[i] = (ImageView) findViewById(deleteIds[i]);
            deleteViews[i].setOnClickListener(this);
        }

        imageWatcher = (ImageWatcher) findViewById(R.id.v_image_watcher);
        // The status bar height is passed in so the full-screen image watcher can lay itself out
        // below it.
        imageWatcher.setTranslucentStatus(PhoneUtils.getStatusBarHeight(this));

        loadPhotos();
    }

    private void loadPhotos() {
        // A list passed by the caller is read slot by slot up to photoLabels.length, so it must
        // hold at least that many entries.
        photos = getIntent().getParcelableArrayListExtra("PhotoData");
        if (photos != null) {
            for (int i = 0; i < AppConstants.photoLabels.length; i++) {
                bindPhoto(photos.get(i), i);
            }
        } else {
            // Fresh slots get a label, an index and a sample drawable but no path, so confirm
            // starts disabled.
            photos = new ArrayList<>();
            for (int i = 0; i < AppConstants.photoLabels.length; i++) {
                PhotoData photoData = new PhotoData(AppConstants.photoLabels[i], i);
                photoData.resId = sampleResIds[i];

                photos.add(photoData);
                bindPhoto(photoData, i);
            }
        }
    }

    /**
     * 显示照片，并在全部照片就绪时启用提交按钮
     *
     * @param photoData
     * @param index
     */
    public void bindPhoto(PhotoData photoData, int index) {
        // The slot's view is attached once so previewImages can hand it to the image watcher. This
        // also covers photos that arrived through the intent.
        if (photoData.imageView == null) {
            photoData.imageView = photoViews[index];
        }

        hintViews[index].setText(photoData.hint);
        // Display priority is the picked source, then the uploaded address, then the sample
        // drawable. The delete icon appears only for a real photo.
        if (!TextUtils.isEmpty(photoData.sdkurl)) {
            Glide.with(getBaseContext()).load(photoData.sdkurl).centerCrop().into(photoViews[index]);
            deleteViews[index].setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(photoData.ossurl)) {
            Glide.with(getBaseContext()).load(photoData.ossurl).centerCrop().into(photoViews[index]);
            deleteViews[index].setVisibility(View.VISIBLE);
        } else {
            Glide.with(getBaseContext()).load(Integer.valueOf(photoData.resId)).fitCenter().into(photoViews[index]);
            deleteViews[index].setVisibility(View.GONE);
        }

        // Checks every entry currently in photos. While loadPhotos is still building the list,
        // only the slots added so far count.
        boolean enabled = true;
        for (PhotoData data : photos) {
            if (TextUtils.isEmpty(data.getPath())) {
                enabled = false;
                break;
            }
        }
        confirmButton.setEnabled(enabled);
    }

    /**
     * Returns at once while any slot is still 0, meaning its upload is pending. For example, with
     * five slots, three done and two pending, nothing happens. Once none is pending, any slot at 2
     * hides loading, shows the retry hint and relabels the button. Otherwise the list is returned
     * as RESULT_OK.
     */
    private void onUploadFinished(boolean success) {
        boolean finished = true;
        for (PhotoData data : photos) {
            if (data.succe == 0) {
                return;
            }
            if (data.succe == 2) {
                finished = false;
            }
        }
        if (!finished) {
            hideLoading();
            showToast("提示：重新上传只会再次上传失败的图片！");
            confirmButton.setText("重新提交");
        } else if (finished && success) {
            hideLoading();
            Intent data = new Intent();
            data.putParcelableArrayListExtra("PhotoData", photos);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confrim) {
            showLoading("正在上传");

            // Stays false when every slot already has an ossurl; in that case the list is returned
            // without any upload.
            boolean upload = false;
            for (final PhotoData data : photos) {
                // 重新上传失败的图片
                if (TextUtils.isEmpty(data.ossurl)) {
                    upload = true;
                    // Reset to pending before the upload starts, so onUploadFinished keeps waiting
                    // for this slot.
                    data.succe = 0;
                    // Uploads from sdkurl under the "old_truck/" prefix plus the name stored in
                    // onPhotoUploaded.
                    OssUploader.upload(data.sdkurl, "old_truck/" + data.name, new OssUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String ossurl) {
                            data.ossurl = ossurl;
                            data.succe = 1;
                            onUploadFinished(true);
                        }

                        @Override
                        public void onFailure() {
                            data.succe = 2;
                            showToast(data.hint + "上传失败!");
                            onUploadFinished(false);
                        }
                    });
                }
            }

            if (!upload) {
                hideLoading();

                Intent data = new Intent();
                data.putParcelableArrayListExtra("PhotoData", photos);
                setResult(RESULT_OK, data);
                finish();
            }
            return;
        }

        // An empty slot opens the picker for its index, and a filled slot opens the preview.
        for (int i = 0; i < photoIds.length; i++) {
            if (v.getId() == photoIds[i]) {
                PhotoData photoData = photos.get(i);
                if (TextUtils.isEmpty(photoData.getPath())) {
                    choosePhoto(photoData.index);
                } else {
                    previewImages(photoData.imageView);
                }
                return;
            }
        }

        for (int i = 0; i < deleteViews.length; i++) {
            if (v.getId() == deleteIds[i]) {
                // Clearing both addresses and succe means the slot needs a new pick and a new
                // upload. bindPhoto then shows the sample again and disables confirm.
                photos.get(i).sdkurl = null;
                photos.get(i).ossurl = null;
                photos.get(i).succe = 0;
                bindPhoto(photos.get(i), i);
                return;
            }
        }
    }

    @Override
    public void onPhotoUploaded(String sdkurl, String name, int index) {
        // Stores the source and name for the slot; the upload itself waits until confirm.
        photos.get(index).sdkurl = sdkurl;
        photos.get(index).name = name;
        bindPhoto(photos.get(index), index);
    }

    @Override
    public void onBackPressed() {
        // An open preview takes the back press first. The activity closes only when the watcher
        // does not handle it.
        if (!imageWatcher.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Only filled slots are previewed, with views and paths kept at matching indices in slot
     * order.
     */
    private void previewImages(ImageView imageView) {
        List<String> paths = new ArrayList<>();
        List<ImageView> views = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            PhotoData photoData = photos.get(i);
            if (!TextUtils.isEmpty(photoData.getPath())) {
                views.add(photoData.imageView);
                paths.add(photoData.getPath());
            }
        }

        imageWatcher.show(imageView, views, paths);
    }

}
