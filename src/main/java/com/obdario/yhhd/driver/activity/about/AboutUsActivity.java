/*
 * Shows the app version and links for referrals, the driver agreement and the about page, and runs
 * a manual update check. A tap on the version row asks the SplashPresenter to check the version.
 * The presenter answers through showVersion, which either reports that the app is current or opens
 * an update dialog. Confirming an update requests storage write permission and, once it is held,
 * starts UpdateService with the download URL and the version info. Network requests tagged with
 * this activity are cancelled in onDestroy.
 */
package com.obdario.yhhd.driver.activity.about;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.SplashPresenter;
import com.obdario.yhhd.driver.activity.SplashView;
import com.obdario.yhhd.driver.activity.referral.MyReferralsActivity;
import com.obdario.yhhd.driver.bean.AppVersionInfo;
import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.service.UpdateService;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.util.AppUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

/**
 * 关于
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener, SplashView {

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Kept apart from createPresenter so the returned type is SplashPresenter; onClick casts the
     * base presenter field back to that type, so the two must stay in step.
     */
    public SplashPresenter newPresenter() {
        return new SplashPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_result);
        initTitleBar(R.string.label_about_us);

        ((TextView) findViewById(R.id.app_version)).setText(AppUtils.getVersionName(this));


        findViewById(R.id.ll_my_referrals).setOnClickListener(this);
        findViewById(R.id.ll_user_protocol).setOnClickListener(this);
        findViewById(R.id.ll_about_1hhd).setOnClickListener(this);
        findViewById(R.id.ll_about_app_version).setOnClickListener(this);

        TextView appVersion = (TextView) findViewById(R.id.app_version);
        // A base URL containing "test" marks a test build: version "2.1.0" is then shown as
        // "测试2.1.0".
        if(ApiUrls.BASE_URL.contains("test")){
            appVersion.setText("测试"+AppUtils.getVersionName(this));
        }else{
            appVersion.setText(AppUtils.getVersionName(this));
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity before the base teardown, so no callback
        // reaches a destroyed screen.
        OkGo.getInstance().cancelTag(this);

        super.onDestroy();
    }

    @Override
    public void showNotice(NoticeBean noticeBean) {

    }

    @Override
    public void showVersion(AppVersionInfo appVersionInfo) {
        // A null result means there is no version info to show, and it is reported as already up
        // to date.
        if (appVersionInfo != null) {
            showUpdateDialog(appVersionInfo);
        } else {
            dialogHelper.showConfirm("版本提示", "已是最新版本!", true, null);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_referrals://我的推荐人
                ActivityLauncher.startActivity(this, MyReferralsActivity.class);
                break;
            case R.id.ll_user_protocol://司机使用协议
                ActivityLauncher.openLink(this, "https://new.truck-app.example/protocol/driver", getString(R.string.driver_need_know));
                break;
            case R.id.ll_about_1hhd://关于我们
                ActivityLauncher.openLink(this, "https://new.truck-app.example/about", getString(R.string.label_about_us));
                break;
            case R.id.ll_about_app_version://检查更新
                ((SplashPresenter) presenter).checkVersion(false);
                break;
        }
    }
    private void showUpdateDialog(final AppVersionInfo info) {
        if (info.hasUpdate()) {
            // The dialog can be dismissed only when the update is not forced; which == 1 is the
            // only button that starts the download.
            dialogHelper.showConfirm("发现新版本" + info.getShowVersion(), info.getRemark(), !info.needForceUpdate(), new ConfirmDialogFragment.ConfirmClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        // Permission is asked for at the moment of download, not when the screen
                        // starts.
                        new RxPermissions(AboutUsActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                            public void call(Boolean grant) {
                                startUpdateService(grant);
                            }

                            private void startUpdateService(Boolean grant) {
                                // The grant flag is not used; the permission is checked again
                                // directly, so a denial shows a hint toast and starts nothing.
                                if (ActivityCompat.checkSelfPermission(AboutUsActivity.this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    AboutUsActivity.this.showToast(R.string.hint_for_permission);
                                } else {
                                    Intent intent = new Intent(AboutUsActivity.this, UpdateService.class);
                                    intent.putExtra(UpdateService.UPDATE_URL_KEY, info.getVersionUrl());
                                    // UpdateService receives both the URL under its own key and
                                    // the whole version info under "AppVersionInfo".
                                    intent.putExtra("AppVersionInfo", info);
                                    startService(intent);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // With no update available, the current version and its remark are still shown, in a
            // dialog that can be dismissed.
            dialogHelper.showConfirm("已是最新版本" + info.getShowVersion(), info.getRemark(), true, null);
        }
    }
}
