/*
 * Exercises XRecyclerView with a minimal text adapter: the row offset caused by the refresh
 * header, the empty-view toggle and the load-more trigger. setUp builds a new list inside a
 * FrameLayout on a real activity before each test. layout() gives the list a fixed size of 480 by
 * 800 px, so view holders are actually created and bound. The tests call the list's scroll-state
 * hook directly instead of scrolling.
 */
package com.obdario.entp.xrecyclerview;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XRecyclerViewTest {

    private XRecyclerView list;
    /**
     * One adapter shared by the tests. Each test fills items before or after setAdapter, depending
     * on the case it checks.
     */
    private final Rows rows = new Rows();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XRecyclerView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list);
        activity.setContentView(root);
    }

    private void layout() {
        // An exact size makes measure and layout run at once, so holders exist when
        // findViewHolderForLayoutPosition is called.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** The refresh header takes layout position 0: callers read their row at position - 1 and notify row i as i + 1. */
    @Test
    public void firstRowIsAtLayoutPositionOneAndItsChangesFollow() {
        rows.items.add("a");
        rows.items.add("b");
        list.setAdapter(rows);
        layout();
        RecyclerView.ViewHolder first = list.findViewHolderForLayoutPosition(1);
        assertEquals("a", ((TextView) first.itemView).getText().toString());
        assertEquals("a", rows.items.get(first.getLayoutPosition() - 1));

        rows.items.set(0, "c");
        // Data row 0 changed, so the notify uses 1 to match the header offset. The next layout
        // rebinds that row, and it then shows c.
        rows.notifyItemChanged(1);
        layout();
        assertEquals("c", ((TextView) list.findViewHolderForLayoutPosition(1).itemView).getText().toString());
    }

    @Test
    public void emptyViewShowsWhileTheAdapterHasNoRows() {
        View empty = new View(list.getContext());
        list.setEmptyView(empty);
        list.setAdapter(rows);
        // With zero rows when setAdapter runs, the empty view is shown and the list itself is
        // gone.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        rows.items.add("a");
        // notifyDataSetChanged alone switches both visibilities back; no layout pass is needed.
        rows.notifyDataSetChanged();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsMoreUntilNoMore() {
        final int[] loads = new int[1];
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        rows.items.add("a");
        list.setAdapter(rows);
        layout();
        // A second idle state while the first load is still open must not fire again, so the count
        // stays at 1.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);

        // loadMoreComplete clears the loading state, so the next idle state starts load number 2.
        list.loadMoreComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);

        // Once noMore is set, an idle state no longer loads, and the count stays at 2.
        list.setNoMore(true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
    }

    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            // Counts only data rows; XRecyclerView adds the header that moves them to position 1.
            return items.size();
        }
    }
}
