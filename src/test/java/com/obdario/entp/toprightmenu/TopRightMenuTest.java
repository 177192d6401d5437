/*
 * Opens two TopRightMenu popups on a real activity and taps their rows through the latest popup
 * window Robolectric recorded. One menu uses the addMenuList and showAsDropDown chain with
 * onMenuItemClick; the other uses setMenuItems and show with onItemClick. Both listeners append to
 * the shared clicked list, so the final assertion checks values and order together.
 */
package com.obdario.entp.toprightmenu;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopRightMenuTest {

    /**
     * Filled in tap order across both menus; JUnit makes a new instance for each test, so it
     * starts empty.
     */
    private final List<Integer> clicked = new ArrayList<>();

    /**
     * The row is the child index inside the popup's content view. After the click the popup must
     * already be closed.
     */
    private void tapRow(int row) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(row).performClick();
        assertFalse(popup.isShowing());
    }

    /** A tap reports the item's id, not its row, under either call form and callback name. */
    @Test
    public void tapReportsTheItemId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        // Ids 2 and 3 differ from row indexes 0 and 1, so a listener that was handed the row would
        // record 1 and 0 instead.
        List<MenuItem> items = Arrays.asList(new MenuItem(2, "订单详情"), new MenuItem(3, "投诉"));

        new TopRightMenu(activity).setHeight(200).setWidth(280).setFocusable(false).setOutsideTouchable(true).setDimBackground(false).addMenuList(items)
                .setOnMenuItemClickListener(new TopRightMenu.MenuItemListener() {
                    @Override
                    public void onMenuItemClick(int id) {
                        clicked.add(id);
                    }
                }).showAsDropDown(anchor, -200, 0);
        tapRow(1);

        new TopRightMenu(activity).setHeight(200).setWidth(280).setMenuItems(items)
                .setOnMenuItemClickListener(new TopRightMenu.MenuItemListener() {
                    @Override
                    public void onItemClick(int index) {
                        clicked.add(index);
                    }
                }).show(anchor, -200, 0);
        tapRow(0);

        // Row 1 of the first menu gives id 3 and row 0 of the second gives id 2, even though the
        // second listener calls its parameter index.
        assertEquals(Arrays.asList(3, 2), clicked);
    }
}
