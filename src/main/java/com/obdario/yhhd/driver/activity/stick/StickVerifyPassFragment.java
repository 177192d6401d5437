/*
 * Status page reused for the pending, passed and failed states. newInstance puts the title, the
 * color string and a StickVerify flag into the arguments. This subclass sets a fixed tip text and
 * hides the example, commit, step and upload views of BaseStickFragment.
 */
package com.obdario.yhhd.driver.activity.stick;

import android.os.Bundle;
import android.view.View;

/**
 * 说明: 审核中，审核通过，审核失败页面使用此页面
 */

public class StickVerifyPassFragment extends BaseStickFragment {
    public static BaseStickFragment newInstance(String title, String color) {
        Bundle bundle = new Bundle();
        bundle.putString("color", color);//颜色
        bundle.putString("title", title);//标题
        bundle.putBoolean("StickVerify", true);
        BaseStickFragment fragment = new StickVerifyPassFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        tipView.setText("通过审核后，100元奖励将直接发放到您的账户余额");
    }

    @Override
    protected void hideOptionalViews() {
        // The base class's hiding runs first, and then these four views are hidden as well.
        super.hideOptionalViews();
        exampleView.setVisibility(View.GONE);
        commitView.setVisibility(View.GONE);
        stepView.setVisibility(View.GONE);
        uploadView.setVisibility(View.GONE);
    }
}
