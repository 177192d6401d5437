/*
 * A StateLayout for the grab-order list that inherits all its loading, empty and error states
 * unchanged.
 */
package com.obdario.yhhd.driver.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 抢单列表的空/错误状态布局，与 StateLayout 同一角色
 */
public class GrabOrderLayout extends StateLayout {

    public GrabOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
