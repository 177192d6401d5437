/*
 * Shows the notice for a cancelled truck ad and lets the driver request a restore once. The record
 * given to newInstance travels in the fragment arguments. onViewCreated reads its prompt and
 * apply-restore flag to set the label and the button, and a click posts the user id and token to
 * the restore endpoint. The request is tagged with the fragment so that onDestroyView can cancel
 * it.
 */
package com.obdario.yhhd.driver.activity.stick;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.entp.fragmentation.SupportFragment;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.TruckAdInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 申请恢复广告合作页面
 */

public class RestoreFragment extends BaseFragment implements View.OnClickListener {
    private TextView promptLabel;
    private Button restoreButton;

    public static SupportFragment newInstance(@NonNull TruckAdInfo truckAdInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TruckAdInfo", truckAdInfo);
        SupportFragment fragment = new RestoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_restore, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view, R.string.label_my_cart_stick);
        restoreButton = (Button) view.findViewById(R.id.btn_restore);
        promptLabel = (TextView) view.findViewById(R.id.demo_label);
        TruckAdInfo truckAdInfo = (TruckAdInfo) getArguments().getSerializable("TruckAdInfo");
        // The prompt is set only when it is non-empty, so otherwise the label keeps its layout
        // text. Each ### becomes a line break, so A###B shows A and B on two lines.
        if (!TextUtils.isEmpty(truckAdInfo.getPromptMessage())) {
            String promptMessage = truckAdInfo.getPromptMessage();
            if (promptMessage.contains("###")){
                promptMessage = promptMessage.replaceAll("###","\n");
            }
            promptLabel.setText(promptMessage);
        }
        // Flag 0 means no restore request has been made yet, so the button is enabled and gets the
        // listener. Any other value shows the already-applied text on a disabled button that has
        // no listener.
        if (truckAdInfo.getIsApplyRestore() == 0) {
            restoreButton.setEnabled(true);
            restoreButton.setText("申请恢复广告合作");
            restoreButton.setOnClickListener(this);
        } else {
            restoreButton.setEnabled(false);
            restoreButton.setText("已申请恢复广告合作");
        }
    }

    /**
     * 点击申请恢复广告合作
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_restore) {
            OkGo.<BaseResult>post(ApiUrls.TRUCK_AD_RESTORE_URL)
                    .tag(this)
                    .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                    .params("token", HhdApplication.getHApplication().getToken())
                    .execute(new JsonCallback<BaseResult>() {

                        @Override
                        public void onBefore(BaseRequest request) {
                            // Loading opens before the request is sent and is closed in onAfter.
                            showLoading("正在处理");
                        }

                        @Override
                        public void onSuccess(BaseResult baseResult, Call call, Response response) {
                            // On success the button takes the same disabled, already-applied state
                            // used on load, so this view cannot send a second request. A failure
                            // shows a toast only when the server sent a message.
                            if (baseResult != null)
                                if (baseResult.isSuccess()) {
                                    restoreButton.setEnabled(false);
                                    restoreButton.setText("已申请恢复广告合作");
                                } else {
                                    if (!TextUtils.isEmpty(baseResult.getMsg())) {
                                        showToast(baseResult.getMsg());
                                    }
                                }
                        }

                        @Override
                        public void onAfter(BaseResult baseResult, Exception e) {
                            onComplete();
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a pending reply from updating restoreButton after the view is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

}
