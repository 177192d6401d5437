/*
 * Fills the apply form from two presenter loads started together when the view is created, and
 * sends it through the presenter when the apply button is tapped. Driver details arrive in
 * showDriverInfo, which keeps them for the request, and the cities arrive in showCityList, which
 * fills the spinner. The outcome comes back in showApplyResult.
 */
package com.obdario.yhhd.driver.activity.stick;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.CityInfoBean;
import com.obdario.yhhd.driver.bean.DriverInfo;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.request.ApplyRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies for the car-sticker ad programme: the driver's name and plate, a city to choose, and the
 * apply button. A successful apply reloads the ad status.
 */
public class ApplyStickFragment extends BaseFragment<ApplyStickPresenter> implements StickContract.ApplyStickView, View.OnClickListener {
    private TextView nameView;
    private TextView plateView;
    private Spinner citySpinner;
    /**
     * Set by showDriverInfo. Until the driver load returns it stays null, and a request sent then
     * carries no name or plate.
     */
    private DriverInfo driverInfo;

    public ApplyStickFragment() {
    }

    @Override
    public ApplyStickPresenter createPresenter() {
        return new ApplyStickPresenter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_apply_stick, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view, R.string.label_my_cart_stick);
        nameView = (TextView) view.findViewById(R.id.txt_name);
        plateView = (TextView) view.findViewById(R.id.txt_plate);
        citySpinner = (Spinner) view.findViewById(R.id.spinner_city);
        view.findViewById(R.id.commit).setOnClickListener(this);
        // Both loads start at once; their order of arrival does not matter, since each fills only
        // its own views.
        presenter.loadDriverInfo();
        presenter.loadCityList();
    }

    @Override
    public void onClick(View v) {
        ApplyRequest request = new ApplyRequest();
        request.userId = HhdApplication.getHApplication().getCurrentUserId();
        // The spinner holds city names, so the selected item is the name itself; with no cities
        // loaded it is null.
        request.cityName = (String) citySpinner.getSelectedItem();
        if (driverInfo != null) {
            request.realName = driverInfo.getRealName();
            request.plateNumber = driverInfo.getPlateNumber();
        }
        presenter.submitApply(request);
    }

    @Override
    public void showApplyResult(boolean result, String msg) {
        // The message is toasted for both outcomes. Only success makes the host reload the ad
        // status, which requires the host to be a CarStickActivity.
        showToast(msg);
        if (result) {
            ((CarStickActivity) getActivity()).reloadStickInfo();
        }
    }

    @Override
    public void showDriverInfo(DriverInfo driverInfo) {
        this.driverInfo = driverInfo;
        nameView.setText(driverInfo.getRealName());
        plateView.setText(driverInfo.getPlateNumber());
    }

    @Override
    public void showCityList(List<CityInfoBean> cityInfoBeans) {
        List<String> names = new ArrayList<>();
        // Names keep the order of the given list, so a spinner position matches the index in that
        // list.
        for (CityInfoBean city : cityInfoBeans) {
            names.add(city.getCityName());
        }
        citySpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
    }
}
