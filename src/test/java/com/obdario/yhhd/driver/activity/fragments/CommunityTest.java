/*
 * Tests the community tab of the main screen. Row 0 of its list holds the menu grid and the
 * banner, and the later rows are trucks from the fake server's mallTrucks table. Clicks on menus,
 * banner pages and truck rows are checked through the intents they start. An EventBus message from
 * a truck's detail page updates that row's kept icon, and a refresh rebinds rows after the server
 * data has changed.
 */
package com.obdario.yhhd.driver.activity.fragments;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.MainActivity;
import com.obdario.yhhd.driver.activity.about.WebViewActivity;
import com.obdario.yhhd.driver.activity.trucktrade.NewTruckListActivity;
import com.obdario.yhhd.driver.activity.trucktrade.NewTruckinfoActivity;
import com.obdario.yhhd.driver.activity.trucktrade.TruckUsedActivity;
import com.obdario.yhhd.driver.bean.FuelMenu;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.TruckWebInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CommunityTest extends AppTest {

    @Test
    public void communityTabOpensBannerMenusAndTrucks() throws Exception {
        login();
        // The fake server gets an empty appVersions table; the test then checks that no dialog is
        // left showing over the tab.
        server().db.add("appVersions", new JsonArray());
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_community);
        // The tab is found by its fragment tag once its tab button has been clicked.
        CommunityFragment tab = (CommunityFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View list = tab.getView().findViewById(R.id.xrecycleview);
        ViewGroup menus = (ViewGroup) row(list, 0).findViewById(R.id.menu_grid);
        assertEquals(3, menus.getChildCount());

        click(menus.getChildAt(0));
        Intent fuel = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), fuel.getComponent().getClassName());
        // The fuel menu opens the web screen with the FuelMenu object passed as an extra.
        assertEquals("加油", ((FuelMenu) fuel.getSerializableExtra("FuelMenu")).getMenuName());
        click(menus.getChildAt(1));
        assertEquals(TruckUsedActivity.class.getName(), startedActivity());
        click(menus.getChildAt(2));
        assertEquals(NewTruckListActivity.class.getName(), startedActivity());

        // The banner's first child is its pager, and clicking the pager's first page opens that
        // banner's URL.
        ViewGroup pager = (ViewGroup) ((ViewGroup) row(list, 0).findViewById(R.id.banner)).getChildAt(0);
        click(pager.getChildAt(0));
        Intent banner = shadowOf(app()).getNextStartedActivity();
        assertEquals("https://www.trucks.example/activity/1.html", banner.getStringExtra("url"));

        click(row(list, 1));
        Intent truck = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewTruckinfoActivity.class.getName(), truck.getComponent().getClassName());
        // The truck row passes the whole TruckWebInfo as a parcelable extra, and the test reads
        // goodsNo 1001 from it.
        assertEquals("1001", ((TruckWebInfo) truck.getParcelableExtra("TruckWebInfo")).goodsNo);

        // a truck kept on its detail page shows as kept here
        MessageEvent kept = new MessageEvent("TruckInfo");
        // what 1 with arg1 1 and goods number 1001 in arg3 marks that truck as kept, which the row
        // shows as the liked icon.
        kept.what = 1;
        kept.arg3 = "1001";
        kept.arg1 = 1;
        EventBus.getDefault().post(kept);
        idle();
        ImageView like = (ImageView) row(list, 1).findViewById(R.id.iv_like);
        assertEquals(R.drawable.icon_liked, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aNewTruckRowAfterAUsedOneShowsItsSpecLines() throws Exception {
        login();
        server().db.add("appVersions", new JsonArray());
        String[] fresh = {"1001", "1002", "1003"};
        for (String goodsNo : fresh) {
            // With status 1 set on all three trucks, the first truck row hides its spec line.
            server().find("mallTrucks", "goodsNo", goodsNo).addProperty("status", 1);
        }
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_community);
        CommunityFragment tab = (CommunityFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
        View list = tab.getView().findViewById(R.id.xrecycleview);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.txt_gg1).getVisibility());

        for (String goodsNo : fresh) {
            server().find("mallTrucks", "goodsNo", goodsNo).addProperty("status", 0);
        }
        // The tab's own refresh listener reloads the list from the server. Afterwards rows 1 to 3
        // all show the spec line, so each rebound row follows its new status.
        tab.loadingListener.onRefresh();
        idle();
        for (int i = 1; i <= fresh.length; i++) {
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.txt_gg1).getVisibility());
        }
    }
}
