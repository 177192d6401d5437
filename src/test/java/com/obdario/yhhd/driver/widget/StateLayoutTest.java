package com.obdario.yhhd.driver.widget;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateLayoutTest {

    /** Texts of the visible children, top to bottom. */
    private static List<String> shown(StateLayout layout) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE)
                texts.add(child instanceof TextView ? ((TextView) child).getText().toString() : child.getClass().getSimpleName());
        }
        return texts;
    }

    @Test
    public void emptyAndErrorActionsRetryAndLoadingHidesThem() {
        StateLayout layout = new StateLayout(RuntimeEnvironment.getApplication());
        layout.showError("网络错误");
        assertEquals("[网络错误]", shown(layout).toString());
        final int[] taps = {0};
        layout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taps[0]++;
            }
        });
        layout.showEmpty("暂无数据", "点击刷新");
        assertEquals("[暂无数据, 点击刷新]", shown(layout).toString());
        layout.getChildAt(layout.getChildCount() - 1).performClick();

        layout.showNetworkError();
        assertEquals("[网络错误, 点击刷新]", shown(layout).toString());
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        assertEquals(2, taps[0]);

        layout.showLoading("正在查询...");
        assertEquals("[ProgressBar, 正在查询...]", shown(layout).toString());
    }

    @Test
    public void emptyViewWithIconShowsSubtitle() {
        StateLayout layout = new StateLayout(RuntimeEnvironment.getApplication());
        layout.showEmptyView("目前车队还没有其他成员", "10人车队", "马上邀请", android.R.drawable.ic_menu_add, 36);
        assertEquals("[ImageView, 目前车队还没有其他成员, 10人车队, 马上邀请]", shown(layout).toString());
        assertTrue(((TextView) layout.getChildAt(2)).getTextSize() == 36f);
    }
}
