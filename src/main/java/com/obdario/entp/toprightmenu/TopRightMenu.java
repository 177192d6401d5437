/*
 * Wraps a PopupWindow behind chainable setters that either configure the window directly or store
 * the items, the listener and the dim flag. Each showAsDropDown rebuilds the rows from the current
 * items, so item changes take effect at the next show, and it dims the activity window if asked. A
 * row tap dismisses the menu and passes the item's id to the listener. Any dismissal restores full
 * window alpha through the dismiss listener.
 */
package com.obdario.entp.toprightmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu shown under the title bar's right button: one row per {@link MenuItem}, the
 * rows sharing the menu's height. A tap closes the menu and reports the item's id.
 */
public class TopRightMenu {

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final List<MenuItem> menuItems = new ArrayList<>();
    private MenuItemListener listener;
    /**
     * Read only at show time; the dismiss listener restores alpha 1 whether or not the window was
     * dimmed.
     */
    private boolean dimBackground;

    public TopRightMenu(Activity activity) {
        this.activity = activity;
        popupWindow = new PopupWindow(activity);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    public TopRightMenu setHeight(int height) {
        popupWindow.setHeight(height);
        return this;
    }

    public TopRightMenu setWidth(int width) {
        popupWindow.setWidth(width);
        return this;
    }

    public TopRightMenu setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
        return this;
    }

    public TopRightMenu setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
        return this;
    }

    /**
     * Whether the screen behind dims while the menu shows.
     */
    public TopRightMenu setDimBackground(boolean dim) {
        dimBackground = dim;
        return this;
    }

    public TopRightMenu setAnimationStyle(int style) {
        popupWindow.setAnimationStyle(style);
        return this;
    }

    /**
     * The menu shows exactly these items.
     */
    public TopRightMenu setMenuItems(List<MenuItem> items) {
        // Clear followed by addAll copies the items, so later changes to the caller's list do not
        // reach the menu; a null list throws here.
        menuItems.clear();
        menuItems.addAll(items);
        return this;
    }

    /**
     * Replaces the items rather than appending to them, exactly as setMenuItems does.
     */
    public TopRightMenu addMenuList(List<MenuItem> items) {
        return setMenuItems(items);
    }

    public TopRightMenu setOnMenuItemClickListener(MenuItemListener listener) {
        this.listener = listener;
        return this;
    }

    public TopRightMenu showAsDropDown(View anchor, int xoff, int yoff) {
        // The content is rebuilt on every show, from the items as they are now.
        popupWindow.setContentView(createRows());
        popupWindow.showAsDropDown(anchor, xoff, yoff);
        if (dimBackground) {
            // Alpha 0.7 dims the whole activity window while the popup is open.
            setWindowAlpha(0.7f);
        }
        return this;
    }

    public TopRightMenu show(View anchor, int xoff, int yoff) {
        return showAsDropDown(anchor, xoff, yoff);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private View createRows() {
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, not dp.
        rows.setPadding(0, 10, 0, 10);
        for (final MenuItem item : menuItems) {
            TextView row = new TextView(activity);
            row.setText(item.getText());
            row.setTextColor(Color.parseColor("#333333"));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(30, 0, 30, 0);
            // The icon is a drawable resource id placed left of the text; 0 means no icon.
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
            StateListDrawable background = new StateListDrawable();
            // Only the pressed state has a drawable, so unpressed rows show the popup's white
            // background.
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#dddddd")));
            row.setBackground(background);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before notifying, so the listener sees the menu already closed and
                    // the dimming lifted.
                    dismiss();
                    if (listener != null) {
                        listener.onMenuItemClick(item.getId());
                    }
                }
            });
            // A height of 0 with weight 1 shares the popup's height equally among the rows.
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return rows;
    }

    private void setWindowAlpha(float alpha) {
        // The activity window's attributes are changed in place; the change takes effect when they
        // are passed back through setAttributes.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Told the id of the tapped {@link MenuItem}; callers implement it under either name.
     */
    public interface MenuItemListener {

        /**
         * The menu calls this; by default it forwards to onItemClick, so implementers override
         * either method, and overriding neither makes taps do nothing.
         */
        default void onMenuItemClick(int id) {
            onItemClick(id);
        }

        default void onItemClick(int id) {
        }
    }
}
