/*
 * Shows one full-screen guide image chosen by its arguments, and when marked clickable, a tap
 * finishes the hosting GuideActivity with RESULT_OK.
 */
package com.obdario.yhhd.driver.activity.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.about.GuideActivity;

public class GuideFragment extends Fragment {

    int imageId;
    int position;
    boolean clickable = false;
    FrameLayout mainContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments are read on attach; without a bundle, imageId stays 0 and clickable stays
        // false.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            imageId = getArguments().getInt("image_id");
            clickable = getArguments().getBoolean("clickable");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The image view is made in code and stretched with FIT_XY to fill the inflated container,
        // then Glide loads the imageId resource into it.
        mainContainer = (FrameLayout) inflater.inflate(R.layout.fragment_guide, container, false);
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainContainer.addView(imageView, imgParams);
        Glide.with(this).load(imageId).into(imageView);

        if (clickable) {
            mainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires the host to be a GuideActivity; RESULT_OK is set before
                    // finish so the screen that started it receives it.
                    GuideActivity activity = (GuideActivity) getActivity();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
        }

        return mainContainer;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the added image on detach. This needs onCreateView to have run, since
        // mainContainer is set only there.
        mainContainer.removeAllViews();
    }
}
