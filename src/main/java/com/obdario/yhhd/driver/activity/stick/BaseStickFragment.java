/*
 * Builds the shared status page of the car-sticker flow from its arguments and from the host's ad
 * info. newStatusFragment packs the status text and colour, and onViewCreated applies them.
 * bindViews then finds the optional views, wires their clicks and fills the reason and example
 * photo from the host CarStickActivity. Subclasses can override bindViews and hideOptionalViews to
 * change what appears.
 */
package com.obdario.yhhd.driver.activity.stick;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.TruckAdInfo;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;

/**
 * Status page of the car-sticker ad: the status text in its colour ("title", "color"). Unless
 * "StickVerify" is set, it also shows the reason, the example photo and the steps, and its upload
 * and commit views open the photo upload page again.
 */
public class BaseStickFragment extends BaseFragment implements View.OnClickListener {
    protected TextView tipView;
    protected ImageView exampleView;
    protected View commitView;
    protected View stepView;
    protected View uploadView;

    /**
     * Sets only title and color, so fragments made here never carry StickVerify and always show
     * the optional views.
     */
    public static BaseStickFragment newStatusFragment(String title, String color) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("color", color);
        BaseStickFragment fragment = new BaseStickFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public BaseStickFragment() {
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stick_status, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view, R.string.label_my_cart_stick);
        TextView statusView = (TextView) view.findViewById(R.id.status);
        statusView.setText(getArguments().getString("title"));
        // The colour must be a string that Color.parseColor accepts, such as "#RRGGBB"; anything
        // else, or a missing value, makes it throw.
        statusView.setTextColor(Color.parseColor(getArguments().getString("color")));
        bindViews(view);
        // getBoolean gives false for a missing key, so the optional views are hidden only when the
        // caller set StickVerify to true.
        if (getArguments().getBoolean("StickVerify")) {
            hideOptionalViews();
        }
    }

    protected void bindViews(View view) {
        tipView = (TextView) view.findViewById(R.id.tip);
        exampleView = (ImageView) view.findViewById(R.id.example);
        stepView = view.findViewById(R.id.step);
        uploadView = view.findViewById(R.id.upload);
        commitView = view.findViewById(R.id.commit);
        uploadView.setOnClickListener(this);
        commitView.setOnClickListener(this);
        // Requires the host to be a CarStickActivity. When the host has no ad info yet, the tip
        // and example keep their layout content.
        TruckAdInfo info = ((CarStickActivity) getActivity()).getTruckAdInfo();
        if (info != null) {
            tipView.setText(info.getVerifyMessage());
            // An empty or missing URL skips the Glide load and leaves the layout's image.
            if (!TextUtils.isEmpty(info.getExampleUrl())) {
                Glide.with(this).load(info.getExampleUrl()).into(exampleView);
            }
        }
    }

    /**
     * Does nothing here. It runs only for StickVerify and after bindViews, so an override can hide
     * views that are already bound.
     */
    protected void hideOptionalViews() {
    }

    /**
     * Upload and commit share this handler, and both replace fl_container with the first-upload
     * page.
     */
    @Override
    public void onClick(View v) {
        ((CarStickActivity) getActivity()).loadFragment(R.id.fl_container, new FirstTimeToUpdateStickFragment());
    }
}
