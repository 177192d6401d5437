/*
 * A centred row holding a small spinner and a grey label, added as the list's last row. setState
 * maps three states onto the spinner's visibility, the label's text and the footer's own
 * visibility. The overridden setVisibility also sets the row's height, so a gone footer collapses
 * to zero height. Layout params are set in the constructor before setState runs, because
 * setVisibility edits them.
 */
package com.obdario.entp.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The last row of an {@link XRecyclerView}: a spinner while the next page loads, "没有更多了" at
 * the end of the data, hidden otherwise.
 */
class LoadingMoreFooter extends LinearLayout {

    static final int STATE_LOADING = 0;
    static final int STATE_COMPLETE = 1;
    static final int STATE_NOMORE = 2;

    private final ProgressBar progressBar;
    private final TextView textView;

    LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        // Must come before setState below: setVisibility reads these params and would throw if
        // there were none.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts hidden; COMPLETE means no load is running.
        setState(STATE_COMPLETE);
    }

    void setState(int state) {
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        // The loading text appears only in STATE_LOADING; every other state sets the no-more text,
        // which is visible only in STATE_NOMORE.
        textView.setText(state == STATE_LOADING ? "正在加载..." : "没有更多了");
        // Hidden only in STATE_COMPLETE; LOADING and NOMORE are both shown.
        setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
    }

    /**
     * A hidden footer also takes no height in the list.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ViewGroup.LayoutParams params = getLayoutParams();
        // A height of 0 stops the list from reserving space for a gone row; any other value,
        // INVISIBLE included, restores wrap_content.
        params.height = visibility == GONE ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }
}
