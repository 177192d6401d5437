/*
 * Shows the message string passed to newInstance on a fixed layout under the truck-ad title, with
 * each ### marker turned into a line break.
 */
package com.obdario.yhhd.driver.activity.stick;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdario.entp.fragmentation.SupportFragment;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;

/**
 * 车身广告不在申请时间内的页面
 */

public class StickNotInTimeFragment extends BaseFragment {
    public static SupportFragment newInstance(@NonNull String msg) {
        Bundle bundle = new Bundle();
        // The message is stored under the key msg. onViewCreated reads it back and calls contains
        // on it, so msg must not be null.
        bundle.putString("msg", msg);
        SupportFragment fragment = new StickNotInTimeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public StickNotInTimeFragment() {
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_not_in_apply_time, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view, R.string.label_my_cart_stick);
        String message = getArguments().getString("msg");
        // For example, A###B is shown as A and B on two lines.
        if (message.contains("###")) {//###替换为换行
            message = message.replaceAll("###", "\n");
        }
        ((TextView) view.findViewById(R.id.msg)).setText(message);
    }
}
