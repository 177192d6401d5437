/*
 * Pages through a list of truck types, one inflated item_trucktype page per type. Each page's
 * image is loaded with Glide from the type's resource id, and each page is titled with the type's
 * name. A single click listener is attached to the image of every page created after it is set.
 * getIndexByTruckType maps a type code back to its page index, for example to select a page.
 */
package com.obdario.yhhd.driver.activity.account;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.realm.TruckType;

import java.util.List;

public class TruckTypeAdapter extends PagerAdapter {
    private List<TruckType> mTruckTypes;
    private Context mContext;
    private View.OnClickListener onClickListener;

    /**
     * Returns the first page whose type matches. An unknown type, or an empty list, falls back to
     * 0; for example, types [3,5,7] with type 9 gives 0.
     */
    public int getIndexByTruckType(int type){
        for (int i = 0; i < mTruckTypes.size(); i++) {
            if(type == mTruckTypes.get(i).getType()){
                return i;
            }
        }
        return 0;
    }

    public TruckTypeAdapter(Context context, List<TruckType> truckTypeList) {
        super();
        mContext = context;
        mTruckTypes = truckTypeList;
    }

    /**
     * Only pages instantiated after this call get the listener, because handlePage reads the field
     * when each page is created.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public TruckType getItem(int position) {
        return mTruckTypes.get(position);
    }

    private void handlePage(int position, View contentView, boolean fromInstantiateItem) {
        ImageView photoView = (ImageView) contentView.findViewById(R.id.iv_images);
        photoView.setOnClickListener(onClickListener);
        Glide.with(mContext).load(mTruckTypes.get(position).getResId()).into(photoView);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTruckTypes.get(position).getName();
    }

    @Override
    public int getCount() {
        return mTruckTypes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the key only when it is a ViewGroup, and leaves other objects in the container.
        if (object instanceof ViewGroup) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflates without attaching, so the view can be added explicitly at index 0 after its
        // image is bound.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_trucktype, container, false);
        handlePage(position, contentView, true);
        container.addView(contentView, 0);
        return contentView;
    }

}
