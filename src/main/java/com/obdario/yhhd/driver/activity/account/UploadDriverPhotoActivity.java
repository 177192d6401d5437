/*
 * Lets the driver pick two photos: the licence at index 0 and a self photo at index 1. Each is
 * previewed once picked. On commit they are uploaded to OssUploader one after the other, and then
 * both URLs are sent through LoginPresenter.submitInfoWithToken. photoPaths, photoUrls and
 * photoViews share these indexes. A successful submit returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.obdario.yhhd.driver.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.account.contract.LoginView;
import com.obdario.yhhd.driver.activity.account.login.LoginPresenter;
import com.obdario.yhhd.driver.bean.DriverInfo;
import com.obdario.yhhd.driver.common.BaseCameraActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.request.InfoEntryRequest;
import com.obdario.yhhd.driver.util.OssUploader;

import java.io.File;

/**
 * 司机认证：选择驾驶证和本人照片，上传到对象存储后提交审核
 */
public class UploadDriverPhotoActivity extends BaseCameraActivity implements View.OnClickListener, LoginView {

    /**
     * Local file paths set by onPhotoUploaded; commit starts uploading only when both are
     * non-null.
     */
    private final String[] photoPaths = new String[2];
    /**
     * Filled by the upload callbacks in index order and read only after index 1 succeeds.
     */
    private final String[] photoUrls = new String[2];
    private ImageView[] photoViews;

    @Override
    public BasePresenter createPresenter() {
        return new LoginPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_driver_photo);
        initTitleBar(R.string.title_upload_driver_photo);
        // The screen reads the status text from the "driver" extra, so callers must pass it.
        DriverInfo driver = getIntent().getParcelableExtra("driver");
        ((TextView) findViewById(R.id.driver_status)).setText(driver.getLicenceStatusStr());
        photoViews = new ImageView[]{(ImageView) findViewById(R.id.iv_licence), (ImageView) findViewById(R.id.iv_driver)};
        photoViews[0].setOnClickListener(this);
        photoViews[1].setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_licence:
                choosePhoto(0);
                break;
            case R.id.iv_driver:
                choosePhoto(1);
                break;
            case R.id.commit:
                if (photoPaths[0] == null || photoPaths[1] == null) {
                    showToast("请上传驾驶证和本人照片");
                } else {
                    // Passing a message to onFailure opens the loading state; the onComplete calls
                    // in the upload callbacks close it.
                    onFailure("正在上传");
                    upload(0);
                }
                break;
        }
    }

    /**
     * Records the picked file for slot index and previews it; nothing goes to the network until
     * commit.
     */
    @Override
    public void onPhotoUploaded(String localPath, String fileName, int index) {
        photoPaths[index] = localPath;
        Glide.with(this).load(new File(localPath)).into(photoViews[index]);
    }

    private void upload(final int index) {
        // The key is "driver/", the user id, "/", then the file name. For example, user 42 with
        // a.jpg gives driver/42/a.jpg, so same-named files from one user share a key.
        String objectKey = "driver/" + HhdApplication.getHApplication().getCurrentUserId() + "/" + new File(photoPaths[index]).getName();
        OssUploader.upload(photoPaths[index], objectKey, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                photoUrls[index] = url;
                // The chain runs in order: success at 0 starts 1, and success at 1 submits, so the
                // request is never built with one URL missing.
                if (index == 0) {
                    upload(1);
                } else {
                    onComplete();
                    InfoEntryRequest request = new InfoEntryRequest();
                    request.licencePhoto = photoUrls[0];
                    request.driverPhoto = photoUrls[1];
                    ((LoginPresenter) presenter).submitInfoWithToken(request);
                }
            }

            @Override
            public void onFailure() {
                // A failure at either step stops the chain; the next commit starts again from
                // photo 0.
                onComplete();
                showToast("照片上传失败，请重试");
            }
        });
    }

    @Override
    public void showResult(boolean result, String resultMsg) {
        showToast(resultMsg);
        if (result) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onLoginResult(boolean result, String resultMsg) {
    }
}
