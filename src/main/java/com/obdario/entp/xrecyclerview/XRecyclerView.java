/*
 * Wraps the caller's adapter in WrapAdapter, which puts RefreshHeader at position 0, the rows at
 * 1..n and, when loadingMoreEnabled is set, LoadingMoreFooter at n + 1. Touch events feed vertical
 * drag into the header while it is attached (isOnTop), and a release may start onRefresh. When
 * scrolling goes idle near the end, onLoadMore is called, guarded by loadingData and noMore until
 * loadMoreComplete or setNoMore clears them. DataObserver passes the caller's change notifications
 * on to the wrapper and keeps the empty view in sync.
 */
package com.obdario.entp.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView with pull-to-refresh and load-more. The adapter given to {@link #setAdapter} is
 * wrapped: layout position 0 is the refresh header, so the adapter's row n is at layout position
 * n + 1; a load-more footer follows the last row while loading more is enabled.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Negative values reserved for the header and footer; caller adapters must not use them as
     * view types.
     */
    static final int TYPE_REFRESH_HEADER = -10001;
    static final int TYPE_FOOTER = -10002;
    /**
     * Drag distance is halved before it reaches the header: a 100 px finger move opens it 50 px.
     */
    private static final float DRAG_RATE = 2f;

    private final RefreshHeader refreshHeader;
    private final LoadingMoreFooter footerView;
    /**
     * Registered on the caller's adapter, not on the wrapper.
     */
    private final AdapterDataObserver dataObserver = new DataObserver();
    private Adapter adapter;
    private WrapAdapter wrapAdapter;
    private View emptyView;
    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    /**
     * True from a load-more trigger until loadMoreComplete or setNoMore clears it, so only one
     * load runs at a time.
     */
    private boolean loadingData;
    private boolean noMore;
    /**
     * −1 means no DOWN has been recorded; the next MOVE then counts as zero distance.
     */
    private float lastY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new RefreshHeader(context);
        footerView = new LoadingMoreFooter(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // The footer's presence changes the item count, so the wrapper must re-read it.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * While the adapter has no rows the empty view shows and this list hides; else the reverse.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    public void loadMoreComplete() {
        loadingData = false;
        footerView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * At no more data the footer says so and scrolling to the end loads nothing.
     */
    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        footerView.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * Passed straight to the footer, whose setVisibility also sets its height; a later setState
     * overrides it.
     */
    public void setFootViewVisiable(int visibility) {
        footerView.setVisibility(visibility);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches the observer from the previous adapter so its changes stop arriving.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        // A new wrapper for each adapter; the adapter must be non-null, because the observer is
        // registered on it below.
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView != null && adapter != null) {
            boolean empty = adapter.getItemCount() == 0;
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            // While the adapter is empty the list itself is hidden as well as the empty view
            // shown.
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Triggers only when scrolling has stopped, a listener exists, loading more is enabled, no
        // load is running, more data exists, the header is not refreshing or finishing, and the
        // layout manager is linear.
        if (state == SCROLL_STATE_IDLE && loadingListener != null && loadingMoreEnabled && !loadingData && !noMore
                && refreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING
                && getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            // The item count includes the header and footer: 10 rows with the footer give 12, so
            // reaching position 10, the last data row, triggers a load.
            if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2) {
                // Set before the callback, so a scroll event during the callback cannot trigger a
                // second load.
                loadingData = true;
                footerView.setState(LoadingMoreFooter.STATE_LOADING);
                loadingListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the deltas steady even when the list moves under the
                // finger.
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = lastY == -1 ? 0 : e.getRawY() - lastY;
                lastY = e.getRawY();
                // Only while the header row is attached and a listener exists does the drag resize
                // the header.
                if (isOnTop() && loadingListener != null) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        // While the header is open and not refreshing, returning without calling
                        // super keeps the list from scrolling as the header stretches.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the gesture.
                lastY = -1;
                // releaseAction both resizes the header and reports whether this release starts a
                // refresh.
                if (isOnTop() && loadingListener != null && refreshHeader.releaseAction()) {
                    loadingListener.onRefresh();
                }
                break;
        }
        // Ordinary scrolling and flinging still go through RecyclerView.
        return super.onTouchEvent(e);
    }

    private boolean isOnTop() {
        // Having a parent means the header row is currently attached to the list.
        return refreshHeader.getParent() != null;
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private boolean isData(int position) {
            // Data rows sit at positions 1..n; 0 is the header and n + 1 the footer.
            return position > 0 && position <= adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // For example, 10 rows give 12 items with the footer and 11 without it.
            return adapter.getItemCount() + (loadingMoreEnabled ? 2 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            // Shifts back by one so the caller's adapter sees its own row index; any position past
            // n is the footer.
            return isData(position) ? adapter.getItemViewType(position - 1) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // Empty anonymous subclasses because ViewHolder is abstract; every header holder
                // wraps the same single header view.
                return new ViewHolder(refreshHeader) {
                };
            }
            if (viewType == TYPE_FOOTER) {
                return new ViewHolder(footerView) {
                };
            }
            // Every other type is created by the caller's adapter.
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isData(position)) {
                // The header and footer have nothing to bind.
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isData(position)) {
                adapter.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            // The caller's adapter hears only about its own rows' holders.
            if (holder.itemView != refreshHeader && holder.itemView != footerView) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (holder.itemView != refreshHeader && holder.itemView != footerView) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }
    }

    /**
     * Hands the wrapped adapter's changes on and updates the empty view. Positions pass unchanged: the
     * app's adapters count the refresh header at position 0 themselves (they notify row i as i + 1).
     */
    private class DataObserver extends AdapterDataObserver {

        @Override
        public void onChanged() {
            // A full data change also re-checks the empty view.
            wrapAdapter.notifyDataSetChanged();
            checkEmpty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // The payload is passed on, so a partial rebind reaches the payload overload of
            // onBindViewHolder.
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
            // Inserts and removals change the row count, so the empty view may need switching;
            // range changes and moves leave the count as it is.
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    }
}
