package com.obdario.yhhd.driver.activity.trucktrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.TruckWebInfo;
import com.obdario.yhhd.driver.widget.StateLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TruckTradeTest extends AppTest {

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Row i of a list, laid out as the screen would. */
    private static View row(View list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return ((ViewGroup) list).getChildAt(i + 1);
    }

    /** Truck rows the list shows. */
    private static int count(View list) {
        row(list, 0);
        int n = 0;
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            n += ((ViewGroup) list).getChildAt(i).findViewById(R.id.truck_name) != null ? 1 : 0;
        }
        return n;
    }

    private void dialogButton(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private JsonObject truck(String goodsNo) {
        return server().find("mallTrucks", "goodsNo", goodsNo);
    }

    private boolean hasRow(String table, String goodsNo) {
        for (JsonElement e : server().table(table)) {
            if (e.getAsJsonObject().get("goodsNo").getAsString().equals(goodsNo)
                    && e.getAsJsonObject().get("userId").getAsString().equals("10001")) {
                return true;
            }
        }
        return false;
    }

    /** Texts a StateLayout shows, joined. */
    private static String shown(View v) {
        StringBuilder out = new StringBuilder();
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof TextView && g.getChildAt(i).getVisibility() == View.VISIBLE) {
                out.append(((TextView) g.getChildAt(i)).getText()).append('|');
            }
        }
        return out.toString();
    }

    @Test
    public void browseUsedAndNewTrucksAndOpenDetailByType() throws Exception {
        login();
        TruckUsedActivity market = start(TruckUsedActivity.class);
        View used = fragment(market, BuyTruckFragment.class).getView().findViewById(R.id.xrecycleview);
        assertEquals(10, count(used));
        fragment(market, BuyTruckFragment.class).onLoadMore();
        idle();
        assertEquals(11, count(used));
        click(row(used, 0));
        Activity detail = next();
        assertTrue(detail instanceof TruckWebInfoActivity);
        assertEquals("https://trade.example/second/2001.html",
                shadowOf((android.webkit.WebView) ((ViewGroup) detail.findViewById(R.id.webview)).getChildAt(0)).getLastLoadedUrl());

        NewTruckListActivity list = start(NewTruckListActivity.class);
        View fresh = list.findViewById(R.id.xrecyclerview);
        assertEquals(3, count(fresh));
        click(row(fresh, 2));
        assertTrue(next() instanceof NewTruckinfoActivity);
    }

    private NewTruckinfoActivity openNewTruck() throws Exception {
        login();
        click(row(start(NewTruckListActivity.class).findViewById(R.id.xrecyclerview), 0));
        return (NewTruckinfoActivity) next();
    }

    private static android.webkit.WebView web(View root) {
        return (android.webkit.WebView) ((ViewGroup) root.findViewById(R.id.webview)).getChildAt(0);
    }

    @Test
    public void newTruckDetailKeepsBooksCallsAndShares() throws Exception {
        NewTruckinfoActivity detail = openNewTruck();
        View page = fragment(detail, WebInfoFragment.class).getView();
        assertEquals("https://www.trucks.example/goods/1001.html", shadowOf(web(page)).getLastLoadedUrl());
        shadowOf(web(page)).getWebChromeClient().onProgressChanged(web(page), 100);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.progressBar).getVisibility());

        click(detail, R.id.ll_keep);
        assertTrue(hasRow("mallCollects", "1001"));
        assertEquals(R.drawable.icon_liked, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iv_keep)).getDrawable()).getCreatedFromResId());

        click(detail, R.id.btn_confrim);
        View dialog = detail.getSupportFragmentManager().findFragmentByTag("BindDialogFragment").getView();
        type(dialog, R.id.input_phone, "13912345678");
        click(dialog.findViewById(R.id.txt_confrim));
        assertEquals("13912345678", server().table("mallBookings").get(0).getAsJsonObject().get("mobile").getAsString());
        assertEquals("已经预约", text(detail, R.id.btn_confrim));
        assertFalse(detail.findViewById(R.id.btn_confrim).isEnabled());

        click(detail, R.id.ll_call);
        dialogButton(R.id.dialog_btn_right);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + detail.getString(R.string.service_phone), dial.getDataString());

        String booked = toast();
        click(detail, R.id.right_btn);
        assertEquals(booked, toast());
    }

    @Test
    public void bookingRefusesAnInvalidPhone() throws Exception {
        NewTruckinfoActivity detail = openNewTruck();
        click(detail, R.id.btn_confrim);
        View dialog = detail.getSupportFragmentManager().findFragmentByTag("BindDialogFragment").getView();
        type(dialog, R.id.input_phone, "1391234");
        click(dialog.findViewById(R.id.txt_confrim));
        assertEquals(detail.getString(R.string.error_input_mobile), toast());
        assertEquals(0, server().table("mallBookings").size());
        assertTrue(detail.findViewById(R.id.btn_confrim).isEnabled());
    }

    private TruckWebInfoActivity openUsedTruck() throws Exception {
        login();
        TruckUsedActivity market = start(TruckUsedActivity.class);
        click(row(fragment(market, BuyTruckFragment.class).getView().findViewById(R.id.xrecycleview), 0));
        return (TruckWebInfoActivity) next();
    }

    @Test
    public void usedTruckDetailKeepsReportsContactsAndOpensTheOffer() throws Exception {
        TruckWebInfoActivity detail = openUsedTruck();
        android.webkit.WebView web = web(detail.getWindow().getDecorView());
        // the Alipay stand-in takes over no link, so it loads as a page
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://trade.example/pay/2001.html"));
        assertEquals("https://trade.example/pay/2001.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://trade.example/pay/2001.html");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_layout).getVisibility());

        click(detail, R.id.ib_keep);
        assertTrue(hasRow("mallCollects", "2001"));
        click(detail, R.id.tv_tipoff);
        assertEquals("举报成功，我们会尽快核实", toast());
        click(detail, R.id.tv_tipoff);
        assertEquals("您已经举报过该车源", toast());

        click(detail, R.id.txt_contract);
        dialogButton(R.id.dialog_btn_right);
        assertEquals(Intent.ACTION_DIAL, shadowOf(app()).getNextStartedActivity().getAction());

        click(detail, R.id.tv_toprice);
        Intent offer = shadowOf(app()).getNextStartedActivity();
        assertEquals(ToPriceActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("2001", offer.getStringExtra("goodsNo"));
    }

    @Test
    public void offerTakesACustomPriceAndRefusesZero() throws Exception {
        click(openUsedTruck(), R.id.tv_toprice);
        ToPriceActivity offer = (ToPriceActivity) next();
        assertEquals("12.50万", text(offer, R.id.txt_price));
        click(offer, R.id.btn_confrim);
        assertEquals("请出一个合理的价格！", toast());

        click(offer, R.id.tv_toprice);
        View dialog = offer.getSupportFragmentManager().findFragmentByTag("PriceDialogFragment").getView();
        type(dialog, R.id.input_price, "11.5");
        click(dialog.findViewById(R.id.txt_confrim));
        assertEquals("11.5", text(offer, R.id.txt_toprice));
        click(offer, R.id.btn_confrim);
        assertEquals("出价成功", toast());
        assertTrue(offer.isFinishing());
        JsonObject made = truck("2001").getAsJsonObject("secondHandTruckInfo").getAsJsonArray("offerPriceInfos").get(0).getAsJsonObject();
        assertEquals(115000, made.get("offerPrice").getAsInt());
        assertEquals("10001", made.get("buyerId").getAsString());
    }

    @Test
    public void favouritesDropATruckUnkeptOnItsDetailPage() throws Exception {
        login();
        KeepActivity keep = start(KeepActivity.class);
        View list = keep.findViewById(R.id.xrecyclerview);
        assertEquals(2, count(list));
        click(row(list, 1));
        TruckWebInfoActivity detail = (TruckWebInfoActivity) next();
        assertEquals("https://trade.example/second/2002.html", shadowOf(web(detail.getWindow().getDecorView())).getLastLoadedUrl());
        click(detail, R.id.ib_keep);
        assertFalse(hasRow("mallCollects", "2002"));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(detail);
        idle();
        assertEquals(1, count(list));
    }
}
