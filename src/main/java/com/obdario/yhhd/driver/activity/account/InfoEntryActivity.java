/*
 * Collects a name, plate and truck type for the mobile and password passed in the intent, and
 * submits them through LoginPresenter. It then logs in with the same credentials and opens
 * MainActivity. The pager's current page picks the truck type, and its page title is mirrored into
 * truckTypeText. On success the presenter calls showResult first, which starts the login that
 * later calls onLoginResult.
 */
package com.obdario.yhhd.driver.activity.account;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.MainActivity;
import com.obdario.yhhd.driver.activity.account.contract.LoginView;
import com.obdario.yhhd.driver.activity.account.login.LoginPresenter;
import com.obdario.yhhd.driver.bean.TruckResult;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.request.InfoEntryRequest;
import com.obdario.yhhd.driver.util.ActivityLauncher;

/**
 * 注册第二步：填写姓名、车牌并选择车型，提交后用注册的手机号和密码登录
 */
public class InfoEntryActivity extends BaseActivity implements View.OnClickListener, LoginView {

    private EditText nameInput, plateInput;
    private TextView truckTypeText;
    private ViewPager truckTypePager;
    private TruckTypeAdapter truckTypeAdapter;
    /**
     * Both come from the intent extras "mobile" and "pwd" and are reused for the submit and for
     * the login after it.
     */
    private String mobile, pwd;

    @Override
    public BasePresenter createPresenter() {
        return new LoginPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_entry);
        initTitleBar(R.string.title_info_entry);
        mobile = getIntent().getStringExtra("mobile");
        pwd = getIntent().getStringExtra("pwd");
        nameInput = (EditText) findViewById(R.id.input_name);
        plateInput = (EditText) findViewById(R.id.input_plate);
        truckTypeText = (TextView) findViewById(R.id.txt_truck_type);
        truckTypePager = (ViewPager) findViewById(R.id.view_pager);
        truckTypeAdapter = new TruckTypeAdapter(this, TruckResult.getTruckTypes());
        truckTypePager.setAdapter(truckTypeAdapter);
        truckTypePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                truckTypeText.setText(truckTypeAdapter.getPageTitle(position));
            }
        });
        // The listener fires only when the page changes, so the title of page 0 is set here for
        // the initial state.
        truckTypeText.setText(truckTypeAdapter.getPageTitle(0));
        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the commit view has this listener, so every click builds and sends a new request.
        InfoEntryRequest request = new InfoEntryRequest();
        request.userName = mobile;
        request.loginPassword = pwd;
        request.realName = nameInput.getText().toString().trim();
        request.plateNumber = plateInput.getText().toString().trim();
        // The truck type is taken from the pager's current page: after swiping to page 2,
        // getItem(2).getType() is submitted.
        request.truckType = truckTypeAdapter.getItem(truckTypePager.getCurrentItem()).getType();
        ((LoginPresenter) presenter).submitInfo(request);
    }

    @Override
    public void showResult(boolean result, String resultMsg) {
        showToast(resultMsg);
        // Login starts only after a successful submit; a failed submit shows its message and
        // leaves the form open.
        if (result) {
            ((LoginPresenter) presenter).login(mobile, pwd);
        }
    }

    @Override
    public void onLoginResult(boolean result, String resultMsg) {
        // A failed login does nothing here, so the screen stays open.
        if (result) {
            ActivityLauncher.startActivity(this, MainActivity.class);
            finish();
        }
    }
}
