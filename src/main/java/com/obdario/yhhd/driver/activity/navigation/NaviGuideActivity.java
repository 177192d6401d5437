package com.obdario.yhhd.driver.activity.navigation;

import android.os.Bundle;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;

/**
 * Hosts the navigator's route guidance once NaviHelper has planned a route; the navigation SDK
 * draws the guidance inside this screen.
 */
public class NaviGuideActivity extends BaseActivity {

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_guide);
        initTitleBar(R.string.label_route);
    }
}
