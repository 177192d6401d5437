package com.obdario.yhhd.driver.activity.fragments;

import com.obdario.yhhd.driver.bean.PlaceInfo;
import com.obdario.yhhd.driver.service.LocationManager;
import com.obdario.yhhd.driver.timedown.CountDownTimer;

class GrabOrderPresenterClosure2x1 implements LocationManager.OnLocationListener {

    final GrabOrderPresenter presenter;

    GrabOrderPresenterClosure2x1(GrabOrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLocation(PlaceInfo lastLocation) {
        if (null != GrabOrderPresenter.access$700(presenter)) {
            GrabOrderPresenter.access$700(presenter).cancel();
            GrabOrderPresenter.access$702(presenter, null);
        }
        presenter.getView().onWorkingView();
        GrabOrderPresenter.access$702(presenter, new CountDownTimer(Long.MAX_VALUE, 30 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                presenter.requestOrderLists();
            }

            @Override
            public void onFinish() {
            }
        });
        GrabOrderPresenter.access$700(presenter).start();
    }

    @Override
    public void onLocateErr() {
        GrabOrderPresenter.access$900(presenter, "获取当前位置失败,无法接单!网络问题,或者APP位置权限获取失败造成的!");
        presenter.stopGrabOrder();
    }
}
