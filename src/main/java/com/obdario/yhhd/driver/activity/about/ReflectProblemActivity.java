/*
 * Collects a feedback text and sends it to the feedback endpoint with the user's token and id. The
 * commit button rejects empty input with a toast. Otherwise submitReport sends a PUT tagged with
 * this activity, so onDestroy can cancel it. The screen closes only when the server reports
 * success.
 */
package com.obdario.yhhd.driver.activity.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 反映问题
 */
public class ReflectProblemActivity extends BaseActivity implements View.OnClickListener{

    private EditText contentInput;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reflect_problem);
        initTitleBar(R.string.label_reflect_problem);

        findViewById(R.id.commit).setOnClickListener(this);
        contentInput = (EditText) findViewById(R.id.edt_reflect);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                String content = contentInput.getText().toString();
                // Only zero-length text is refused; text made of spaces alone passes and is sent.
                if (TextUtils.isEmpty(content)) {
                    showToast(R.string.empty_reflect);
                    break;
                }
                submitReport(content);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);

        super.onDestroy();
    }

    /** 提交反馈意见，成功后关闭页面 */
    private void submitReport(String content) {
        // clientType is always sent as 1; the token and user id are read from the application at
        // send time.
        OkGo.put(ApiUrls.FEEDBACK_CREATE_URL)
                .params("clientType", 1)
                .params("content", content)
                .params("token", HhdApplication.getHApplication().getToken())
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    // onBefore and onAfter bracket the request with the base activity's
                    // onFailure("") and onComplete calls; OkGo calls onAfter after both success
                    // and error.
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        ReflectProblemActivity.this.onFailure("");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        // The server message is shown whatever the outcome, so a rejected report
                        // stays on screen with its text intact for another try.
                        showToast(baseResult.getMsg());
                        if (baseResult.isSuccess()) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request shows a generic network error instead of a server
                        // message.
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        super.onAfter(baseResult, e);
                        ReflectProblemActivity.this.onComplete();
                    }
                });
    }
}
