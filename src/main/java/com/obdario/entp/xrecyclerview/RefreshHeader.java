/*
 * A pull-to-refresh header whose visible size is its layout height. XRecyclerView feeds drag
 * distance into onMove, which resizes the header and switches between NORMAL and
 * RELEASE_TO_REFRESH depending on whether the height passes refreshHeight. releaseAction decides
 * on lift whether to start a refresh, then holds the height at refreshHeight while refreshing or
 * collapses it to 0. refreshComplete shows the done state, then after 300 ms collapses and returns
 * to NORMAL. The state constants come from BaseRefreshHeader; they index STATE_TEXTS and are
 * compared with < STATE_REFRESHING.
 */
package com.obdario.entp.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pull-to-refresh row at the top of an {@link XRecyclerView}: no height until pulled; past
 * {@link #refreshHeight} a release starts the refresh.
 */
class RefreshHeader extends LinearLayout implements BaseRefreshHeader {

    /**
     * State values index this array, so each must lie between 0 and 3 and match this order.
     */
    private static final String[] STATE_TEXTS = {"下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成"};

    private final TextView statusView;
    private final int refreshHeight;
    private int state;

    RefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#eeeeee"));
        statusView = new TextView(context);
        statusView.setTextColor(Color.parseColor("#666666"));
        addView(statusView);
        // 60 dp: the pull height past which a release refreshes, and the height held while
        // refreshing.
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // A height of 0 keeps the header collapsed until it is pulled.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    int getState() {
        return state;
    }

    int getVisibleHeight() {
        return getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Clamped at 0 so an upward drag cannot make the height negative.
        params.height = Math.max(0, height);
        setLayoutParams(params);
    }

    private void setState(int state) {
        this.state = state;
        statusView.setText(STATE_TEXTS[state]);
    }

    @Override
    public void onMove(float offSet) {
        // The header grows only when already open or when pulled downward; an upward move on a
        // closed header is ignored.
        if (getVisibleHeight() > 0 || offSet > 0) {
            setVisibleHeight(getVisibleHeight() + (int) offSet);
            // During REFRESHING or DONE the label stays as it is, though the height still follows
            // the drag.
            if (state < STATE_REFRESHING) {
                // At density 2, refreshHeight is 120 px: at 130 px the label switches to
                // release-to-refresh, and back at 100 px it returns to normal.
                setState(getVisibleHeight() > refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * @return true when this release starts a refresh
     */
    @Override
    public boolean releaseAction() {
        // A refresh starts only from NORMAL or RELEASE_TO_REFRESH with the height past the
        // threshold, so releasing during a refresh does not start another.
        boolean start = getVisibleHeight() > refreshHeight && state < STATE_REFRESHING;
        if (start) {
            setState(STATE_REFRESHING);
        }
        // While refreshing, the height snaps to refreshHeight even if it was pulled further or
        // pushed shorter; otherwise it collapses to 0.
        setVisibleHeight(state == STATE_REFRESHING ? refreshHeight : 0);
        return start;
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        // Shows the done state for 300 ms before collapsing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibleHeight(0);
                setState(STATE_NORMAL);
            }
        }, 300);
    }
}
