/*
 * Lists service entries (operation guide, training, exam, contact and problem report), each
 * opening a web page, a phone call or another screen. On first entry, while the "GUIDE_SP_HOSTING"
 * preference is still true, a guide overlay highlights the operation guide row and blocks back
 * presses. Finishing any guide step dismisses the overlay and opens the guide page with request
 * code 1002. When that page returns RESULT_OK, this screen also returns RESULT_OK and finishes.
 * The preference is only read here; WebViewActivity's guide listener is what sets it to false.
 */
package com.obdario.yhhd.driver.activity.about;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdario.entp.guideview.GuideBuilder;
import com.obdario.entp.guideview.GuideController;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.d.MineGuideLayer;
import com.obdario.yhhd.driver.d.WorkOrderGuideLayer;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.util.PreferenceHelper;

/**
 * 服务中心
 */
public class ServiceCenterActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout guideTarget;
    private GuideController guideView;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        initTitleBar(R.string.label_service_center);

        guideTarget = (RelativeLayout)findViewById(R.id.ll_operation_guide);//操作指南
        guideTarget.setOnClickListener(this);
        findViewById(R.id.ll_online_exam).setOnClickListener(this);
        findViewById(R.id.ll_online_learn).setOnClickListener(this);
        findViewById(R.id.ll_contact_service).setOnClickListener(this);
        findViewById(R.id.ll_reflect_problem).setOnClickListener(this);

        PreferenceHelper spHelper = new PreferenceHelper(this);
        // Posted to the target view so the guide is built after layout, when the row has a size
        // and position to highlight.
        if (spHelper.getBoolean("GUIDE_SP_HOSTING", true)) {//第一次进入提示
            guideTarget.post(new Runnable() {
                public void run() {
                    showGuide();
                }
            });
        }
    }



    @Override
      public void onBackPressed() {
        // While the guide is up, back presses are ignored; only the guide listener clears
        // guideShowing.
        if (!guideShowing) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_operation_guide://点击操作指南-事件
                ActivityLauncher.openLink(this, "https://new.truck-app.example/manual/driver", getString(R.string.label_operate_guide));
                break;
            case R.id.ll_online_learn://点击带教训练-事件
                ActivityLauncher.openLink(this, "https://new.truck-app.example/driver/online/train", getString(R.string.label_online_learn));
                break;
            case R.id.ll_online_exam://点击在线考试-事件
                ActivityLauncher.openLink(this, "https://new.truck-app.example/driver/online/examine", getString(R.string.label_online_exam));
                break;

            case R.id.ll_contact_service://点击联系客服-事件


                // The same service phone string is both the dialog message and the number dialled;
                // which == 1 is the only button that places the call.
                dialogHelper.showConfirm(getString(R.string.ask_for_contact_service), getString(R.string.service_phone), true, new ConfirmDialogFragment.ConfirmClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            ActivityLauncher.callPhone(ServiceCenterActivity.this, getString(R.string.service_phone));
                        }
                    }
                });
                break;

            case R.id.ll_reflect_problem://点击反映问题-事件
                ActivityLauncher.startActivity(this, ReflectProblemActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the code used by the guide listener, so a successful guide page passes its
        // result up and closes this screen too.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private boolean guideShowing = false;

    private void showGuide() {

        MineGuideLayer guideLayer = new MineGuideLayer(
                guideListener, 1
        );

        // 1、显示。
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(guideTarget);
        // Outside touches and auto dismiss are off, so the overlay goes away only through the
        // listener's dismiss call.
        builder.setAlpha(150).setHighTargetCorner(0).setHighTargetPadding(0).setHighTargetGraphStyle(2);
        builder.setOverlayTarget(false).setOutsideTouchable(false).setAutoDismiss(false);
        builder.addComponent(guideLayer);
        guideView = builder.createGuide();
        guideView.setCheckLocationInWindow(true);
        guideView.setDismissOnClick(true);
        guideView.show(this);

        // Set only after show, so if the guide was never posted, back presses keep working.
        guideShowing = true;
    }

    private WorkOrderGuideLayer.OnStepListener guideListener = new WorkOrderGuideLayer.OnStepListener() {
        @Override
        public void onStepChanged(int step) {
            // The step number is ignored: any step ends the guide and opens the manual for result
            // 1002.
            guideView.dismiss();
            guideShowing = false;
            ActivityLauncher.openLinkForResult(ServiceCenterActivity.this, "https://new.truck-app.example/manual/driver", getString(R.string.label_operate_guide), 1002);
        }
    };
}
