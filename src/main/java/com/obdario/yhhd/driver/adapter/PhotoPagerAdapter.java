/*
 * Pages through photos given as one semicolon-separated string of URLs. Each page is a full-size,
 * center-cropped ImageView that Glide loads. instantiateItem adds the view to the container and
 * returns it as the page key, so isViewFromObject compares by identity. destroyItem clears Glide's
 * load on that view before removing it.
 */
package com.obdario.yhhd.driver.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    
    private List<String> urls;
    
    /**
     * Null or empty input leaves urls null, and getCount reports that as zero pages. For example,
     * "a;b" gives two pages, and a trailing ";" adds no empty page because String.split drops
     * trailing empty strings.
     */
    public PhotoPagerAdapter(String photosStr) {
        if (!TextUtils.isEmpty(photosStr)) {
            urls = Arrays.asList(photosStr.split(";"));
        }
    }
    
    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imgView = new ImageView(container.getContext());
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(imgView);

        Glide.with(imgView.getContext())
                .load(urls.get(position))
                .into(imgView);
        return imgView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView oldView = (ImageView) object;
        if (oldView != null) {
            Glide.clear(oldView);
            container.removeView((View) object);
        }
    }
}
