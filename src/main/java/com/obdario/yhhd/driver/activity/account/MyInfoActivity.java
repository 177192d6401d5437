/*
 * Shows the signed-in driver's profile, taken from the "driver" parcelable extra when present and
 * otherwise requested from DriverInfoPresenter, which answers through showDriverInfo. The last
 * shown DriverInfo is kept so the status row can pass it on to the photo-upload screen. Logout
 * goes through a confirmation dialog and the presenter. onSubmitResult then clears the stored
 * token of the current user's Consignor row on success and, whatever the result, sends the logout
 * action to MainService.
 */
package com.obdario.yhhd.driver.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.fragments.DriverContract;
import com.obdario.yhhd.driver.activity.fragments.DriverInfoPresenter;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.DriverInfo;
import com.obdario.yhhd.driver.bean.UserOnlineInfoVO;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;
import com.obdario.yhhd.driver.service.MainService;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener, DriverContract.DriverView {

    private TextView nameView, mobileView, truckTypeView, truckNoView, statusView;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public DriverInfoPresenter newPresenter() {
        return new DriverInfoPresenter(this, this);
    }

    /**
     * Set only by showDriverInfo, so it stays null until the extra or the presenter has delivered
     * a driver; the status row checks it before navigating.
     */
    private DriverInfo driverInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // Must run before showDriverInfo, which writes into the views bound here.
        initViews();
        DriverInfo driver = getIntent().getParcelableExtra("driver");
        if (driver != null) {
            showDriverInfo(driver);
        } else {
            ((DriverInfoPresenter) presenter).fetchDriverInfo();
        }
    }

    public void initViews() {
        initTitleBar(R.string.title_my_info);
        nameView = (TextView) findViewById(R.id.name);
        mobileView = (TextView) findViewById(R.id.mobile);
        truckTypeView = (TextView) findViewById(R.id.truck_type);
        truckNoView = (TextView) findViewById(R.id.truck_no);
        statusView = (TextView) findViewById(R.id.driver_status);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.rl_status).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_status:
                // With no loaded driver there is nothing to hand over, so a toast is shown instead
                // of navigating.
                if (driverInfo != null) {
                    Bundle params = new Bundle();
                    params.putParcelable("driver", driverInfo);
                    ActivityLauncher.startActivity(this, UploadDriverPhotoActivity.class, params);
                } else {
                    showToast("信息获取失败!");
                }
                break;
            case R.id.logout:
                dialogHelper.showConfirmDialog(getString(R.string.label_logout), "", true, new ConfirmDialogFragment.ConfirmClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only which == 1 calls the presenter; the outcome comes back through
                        // onSubmitResult.
                        if (which == 1) {
                            ((DriverInfoPresenter) presenter).logout();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void showDriverInfo(DriverInfo driver) {
        // Stored before the null check, so a null driver also clears the cached value and stops
        // the status row from navigating; the views keep their previous text.
        driverInfo = driver;
        if (driver != null) {
            nameView.setText(driver.getRealName());
            mobileView.setText(driver.getUserName());
            truckNoView.setText(driver.getPlateNumber());
            truckTypeView.setText(driver.getTruckTypeName());
            statusView.setText(driver.getLicenceStatusStr());
        }
    }

    @Override
    public void showAccountInfo(AccountInfo info) {

    }

    @Override
    public void onSubmitResult(boolean result, String resultMsg) {
        if (result) {
            // Looks up the Consignor whose UserId equals the current user id; the null check
            // covers a missing row. Blanking the token and calling update writes the logged-out
            // state back.
            Consignor consignor = HhdApplication.getHApplication().getDaoSession().getConsignorDao()
                    .queryBuilder().where(ConsignorDao.Properties.UserId.eq(HhdApplication.getHApplication().getCurrentUserId())).unique();
            if (consignor != null) {
                consignor.setToken("");
                HhdApplication.getHApplication().getDaoSession().getConsignorDao().update(consignor);
            }
        }
        // Runs whatever the result, so MainService receives the logout action even when the token
        // was left as it was.
        Intent service = new Intent(this, MainService.class);
        service.setAction("IHHD_ACTION_LOGOUT");
        startService(service);
    }

    @Override
    public void showOnlineInfo(UserOnlineInfoVO onlineInfo) {

    }
}
