/*
 * Lets the driver pick one photo of the ad on the truck and submit it in two stages. First the
 * file is uploaded asynchronously through OssUploader under the truck-ad path. Then a JSON request
 * naming that file is posted to the photo endpoint with the token. On a successful post the host
 * CarStickActivity reloads the ad record, which replaces this fragment with the page for the new
 * status. imagePath is shared by the picker callback, the commit check and the upload, and one
 * loading dialog covers both stages.
 */
package com.obdario.yhhd.driver.activity.stick;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BaseCameraFragment;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.request.TruckAdUploadRequest;
import com.obdario.yhhd.driver.util.OssUploader;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用于提交车身广告上传的图片,提交成功之后submitTruckAd()在回调之处重新加载车身广告信息
 */

public class FirstTimeToUpdateStickFragment extends BaseCameraFragment implements View.OnClickListener {
    private TextView secondTitle;
    private TextView stepOneView;
    private TextView stepTwoView;

    /**
     * Local path from the last pick. It stays null until an image is chosen, which the commit
     * click checks.
     */
    private String imagePath;
    private ImageView addImage;
    private ImageView stickImage;

    public FirstTimeToUpdateStickFragment() {
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent, so layout params on the layout file's root are not
        // applied from a container.
        return inflater.inflate(R.layout.fragment_first_time_update_stick, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view, R.string.title_apply_stick);
        bindViews(view);
    }

    private void bindViews(View view) {
        secondTitle = (TextView) view.findViewById(R.id.second_title);
        stepOneView = (TextView) view.findViewById(R.id.step_one);
        stepTwoView = (TextView) view.findViewById(R.id.step_second);
        addImage = (ImageView) view.findViewById(R.id.add_img);
        stickImage = (ImageView) view.findViewById(R.id.img_stick);
        addImage.setOnClickListener(this);
        stickImage.setOnClickListener(this);
        view.findViewById(R.id.commit).setOnClickListener(this);
        requestGalleryPermission();
    }

    private void requestGalleryPermission() {
    }

    @Override
    public void onImageSelected(String imgPath, String fragName, int actionType) {
        // Each pick replaces the previous path. The preview then goes into stickImage and the add
        // placeholder is hidden.
        this.imagePath = imgPath;
        loadImage(stickImage, imagePath);
        addImage.setVisibility(View.GONE);
        // Bringing the preview to the front lets it lie above its sibling views and receive the
        // clicks that reopen the picker.
        stickImage.bringToFront();
    }

    private void loadImage(ImageView imageView, String path) {
        Glide.with(getActivity())
                .load(path)
                .into(imageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                if (TextUtils.isEmpty(imagePath)) {
                    showToastRes(R.string.error_empty_stick_img);
                } else {
                    TruckAdUploadRequest request = new TruckAdUploadRequest();
                    request.setFilePath(imagePath);
                    // Only the local path and user id are set here. uploadImage fills in the
                    // remote file name and location after the file upload succeeds.
                    request.setUserId(HhdApplication.getHApplication().getCurrentUserId());
                    uploadImage(request);
                }
                break;
            case R.id.add_img:
            case R.id.img_stick:
                // The placeholder and the preview open the same picker, and the request code is
                // passed to the base camera fragment.
                pickImage(1111);
                break;
        }
    }

    private void uploadImage(final TruckAdUploadRequest request) {
        // The remote name is getTruckAdPath() followed by the last path segment of the local file.
        // For example, /sdcard/DCIM/a.jpg gives that path followed by a.jpg.
        final String fileName = OssUploader.getTruckAdPath() + imagePath.substring(imagePath.lastIndexOf(File.separator) + 1);
        showLoading("正在处理");
        OssUploader.uploadAsync(imagePath, fileName, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String path) {
                // Posting through a view runs the follow-up on the main thread, where the request
                // is changed and the server post is started.
                addImage.post(new Runnable() {
                    @Override
                    public void run() {
                        // filePath is overwritten with the remote base address and fileName is set
                        // to the uploaded object name, so the server gets the remote location
                        // instead of the local path.
                        request.setFilePath("https://oss-bucket.example/");
                        request.setFileName(fileName);
                        submitTruckAd(request);
                    }
                });

            }

            @Override
            public void onFailure() {
                // The dialog is closed here because the server post is never made on this path, so
                // its onAfter does not run.
                onComplete();
                showToast("图片上传失败，请重新上传！");
            }
        });
    }

    private void submitTruckAd(TruckAdUploadRequest request) {
        OkGo.<BaseResult>post(ApiUrls.TRUCK_AD_PHOTO_URL + "?token=" + HhdApplication.getHApplication().getToken())
                .upJson(new Gson().toJson(request))
                .execute(new JsonCallback<BaseResult>() {

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        // The server message is toasted whether or not the submit succeeded. Only
                        // a success triggers the reload, and that cast assumes the host is
                        // CarStickActivity.
                        if (result != null) {
                            showToast(result.getMsg());
                            if (result.isSuccess())
                                ((CarStickActivity) getActivity()).reloadStickInfo();
                        }
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        // Closes the loading dialog opened in uploadImage, ending the span that
                        // covered both stages.
                        onComplete();
                    }
                });
    }
}
