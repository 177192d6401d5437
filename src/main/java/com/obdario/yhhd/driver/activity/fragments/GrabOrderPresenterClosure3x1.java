package com.obdario.yhhd.driver.activity.fragments;

import com.obdario.yhhd.driver.bean.PlaceInfo;
import com.obdario.yhhd.driver.service.LocationManager;
import com.obdario.yhhd.driver.timedown.CountDownTimer;

class GrabOrderPresenterClosure3x1 implements LocationManager.OnLocationListener {

    final GrabOrderPresenter presenter;

    GrabOrderPresenterClosure3x1(GrabOrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLocation(PlaceInfo lastLocation) {
        if (null != GrabOrderPresenter.access$1000(presenter)) {
            GrabOrderPresenter.access$1000(presenter).cancel();
            GrabOrderPresenter.access$1002(presenter, null);
        }
        GrabOrderPresenter.access$1100(presenter).onWorkingView();
        GrabOrderPresenter.access$1002(presenter, new CountDownTimer(Long.MAX_VALUE, 30 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                presenter.requestOrderLists();
            }

            @Override
            public void onFinish() {
            }
        });
        GrabOrderPresenter.access$1000(presenter).start();
    }

    @Override
    public void onLocateErr() {
        GrabOrderPresenter.access$1200(presenter, "获取当前位置失败,无法接单!网络问题,或者APP位置权限获取失败造成的!");
        presenter.stopGrabOrder();
    }
}
