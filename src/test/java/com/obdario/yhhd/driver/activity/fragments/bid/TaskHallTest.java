/*
 * Covers the bid task hall: the tab's list of open bids, and HallTaskDetailActivity, where a
 * driver reserves a bid. Each test logs in first. The detail test starts the screen directly with
 * a BidInfo that Gson builds from the bids table, and reserve() presses the reservation button and
 * then its confirm dialog.
 */
package com.obdario.yhhd.driver.activity.fragments.bid;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.MainActivity;
import com.obdario.yhhd.driver.bean.BidInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TaskHallTest extends AppTest {

    @Test
    public void taskHallListsTheOpenBidsAndOpensOne() throws Exception {
        login();
        // An empty appVersions table is added before start, matching the other MainActivity tests.
        server().db.add("appVersions", new JsonArray());
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_task);
        View hall = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();

        // the two open bids of the three, below the refresh header
        RecyclerView list = (RecyclerView) hall.findViewById(R.id.xrecycleview);
        assertEquals(3, list.getAdapter().getItemCount());
        // The row is found by its publisher text, and clicking it opens the detail screen that
        // next() returns.
        click(row(list, "发标企业：深圳优鲜配送有限公司"));
        HallTaskDetailActivity detail = (HallTaskDetailActivity) next();
        assertEquals("标书编号：B20240601001", text(detail, R.id.task_id));
    }

    private void reserve(HallTaskDetailActivity detail) {
        click(detail, R.id.reservation_task);
        clickInDialog(R.id.dialog_btn_right);
    }

    @Test
    public void bidIsShownAndReservedOnce() throws Exception {
        login();
        Bundle extras = new Bundle();
        // Gson maps the bid record straight onto BidInfo, so the record's field names must match
        // BidInfo's fields.
        extras.putSerializable("BidInfo", new Gson().fromJson(server().find("bids", "bidNo", "B20240601001"), BidInfo.class));
        HallTaskDetailActivity detail = start(HallTaskDetailActivity.class, extras);

        assertEquals("发标企业：深圳优鲜配送有限公司", text(detail, R.id.host_name));
        assertEquals("120公里", text(detail, R.id.distance_total));
        assertEquals(2, ((GridView) detail.findViewById(R.id.tag_gridview)).getAdapter().getCount());

        reserve(detail);
        assertEquals("预约成功，平台将尽快与您联系", toast());
        // A second reservation is refused with its own toast and adds no record, so bidRecords
        // stays at one row.
        reserve(detail);
        assertEquals("您已预约，请等待平台联系", toast());
        assertEquals(1, server().table("bidRecords").size());
    }
}
