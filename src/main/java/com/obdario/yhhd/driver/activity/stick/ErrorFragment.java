/*
 * Shows a fixed message page under the car-sticker title. It needs no presenter and no data, so
 * its text comes only from resources.
 */
package com.obdario.yhhd.driver.activity.stick;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;

/**
 * Shown for a car-sticker ad status this client does not know.
 */
public class ErrorFragment extends BaseFragment {

    public ErrorFragment() {
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the layout of the not-in-apply-time page and replaces its msg text with the
        // unknown-status message.
        return inflater.inflate(R.layout.fragment_not_in_apply_time, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view, R.string.label_my_cart_stick);
        ((TextView) view.findViewById(R.id.msg)).setText(R.string.error_stick_status);
    }
}
