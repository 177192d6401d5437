/*
 * A vertical, centred stack of a progress bar, icon, message, sub-text and action text, all
 * created in code. Every public show method ends in show, which sets the visibility of the
 * progress bar and icon, the message size and the three texts. Since each call sets all of them,
 * the last call fully decides the state. A new layout starts in the loading state.
 */
package com.obdario.yhhd.driver.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表/页面状态布局：加载中、空数据、出错
 * <p>
 * One view shows one state at a time. The action text calls the listener given to setEmptyAction,
 * in the empty state and in the error state alike.
 */
public class StateLayout extends LinearLayout {
    private ProgressBar progressBar;
    private ImageView iconView;
    private TextView messageView, subView, actionView;
    /**
     * The TextView's default size, read once in the constructor so a textSize of 0 can restore it
     * after a custom size.
     */
    private float messageSize;
    private OnClickListener emptyAction;

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels for the current screen density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        progressBar = new ProgressBar(context);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xff666666);
        messageView.setPadding(pad, pad, pad, 0);
        messageSize = messageView.getTextSize();
        subView = new TextView(context);
        subView.setGravity(Gravity.CENTER);
        subView.setTextColor(0xff999999);
        actionView = new TextView(context);
        actionView.setGravity(Gravity.CENTER);
        actionView.setTextColor(0xff2f7de1);
        actionView.setPadding(pad, pad, pad, pad);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(subView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Puts the view in its first state before any caller has shown anything.
        showLoading();
    }

    public void setEmptyAction(OnClickListener listener) {
        emptyAction = listener;
        // One listener for the action text in every state; in loading, the action is hidden, so it
        // cannot be clicked.
        actionView.setOnClickListener(listener);
    }

    public void showLoading() {
        showLoading("正在加载");
    }

    public void showLoadingView() {
        showLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void showLoading(String message) {
        // Loading shows no icon, sub-text or action.
        show(true, 0, message, null, null, 0);
    }

    public void showEmpty() {
        showEmptyView("暂无数据", null);
    }

    public void showEmpty(String message) {
        showEmptyView(message, null);
    }

    public void showEmpty(String message, String action) {
        showEmptyView(message, action);
    }

    public void showEmptyView(String message, String action) {
        showEmptyView(message, null, action, 0, 0);
    }

    /**
     * @param iconRes 0 shows no icon
     * @param textSize size of the message in pixels; 0 keeps the default
     */
    public void showEmptyView(String message, String sub, String action, int iconRes, int textSize) {
        // A null or empty text hides its view, so an empty state with neither sub nor action shows
        // only the message.
        show(false, iconRes, message, sub, action, textSize);
    }

    /**
     * Offers "点击刷新" when an empty action is set, so there is something to retry.
     */
    public void showError(String message) {
        // Call setEmptyAction first; otherwise the error state offers no retry text.
        showError(message, emptyAction != null ? "点击刷新" : null);
    }

    public void showError(String message, String action) {
        show(false, 0, message, null, action, 0);
    }

    public void showErrorView() {
        showError("网络错误");
    }

    public void showNetworkError() {
        showErrorView();
    }

    private void show(boolean loading, int iconRes, String message, String sub, String action, int textSize) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        iconView.setVisibility(iconRes != 0 ? VISIBLE : GONE);
        if (iconRes != 0)
            iconView.setImageResource(iconRes);
        // The size is in pixels, not sp: passing 28 gives 28 px on any screen.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize > 0 ? textSize : messageSize);
        setText(messageView, message);
        setText(subView, sub);
        setText(actionView, action);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // TextUtils.isEmpty covers both null and empty, so either hides the view and frees its
        // space.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
