/*
 * Tests the truck market: browsing used and new trucks, their web detail pages, favourites,
 * bookings and calls, making an offer on a used truck, and selling a truck with photos. Helpers
 * find fragments, count truck rows and read server tables such as mallTrucks, mallCollects and
 * mallBookings. That way each user action is checked both on screen and in the stored rows. Web
 * pages are checked through Robolectric's WebView shadow, whose chrome and view clients are called
 * directly instead of loading real pages. Photo flows feed picker results back by hand and wait
 * for the uploads with idleUntil.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TruckTradeTest extends AppTest {

    /**
     * Returns the first attached fragment of the given type; if none is attached, the test fails
     * with the type's simple name.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Truck rows the list shows. */
    private static int count(View list) {
        // Only the list's current child views that contain a truck_name are counted, so headers or
        // footers without one are left out, and so are rows that are not laid out as children.
        row(list, 0);
        int n = 0;
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            n += ((ViewGroup) list).getChildAt(i).findViewById(R.id.truck_name) != null ? 1 : 0;
        }
        return n;
    }

    private JsonObject truck(String goodsNo) {
        return server().find("mallTrucks", "goodsNo", goodsNo);
    }

    /**
     * True when the table has a row for this goodsNo owned by user 10001, the user that the plain
     * login() signs in.
     */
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
            // Only visible direct TextView children count, each followed by '|', so an error text
            // and a retry text come out as "error|retry|".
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
        // The used list first shows 10 trucks; calling onLoadMore directly, with no scroll, brings
        // the count to 11.
        assertEquals(10, count(used));
        fragment(market, BuyTruckFragment.class).onLoadMore();
        idle();
        assertEquals(11, count(used));
        click(row(used, 0));
        Activity detail = next();
        assertTrue(detail instanceof TruckWebInfoActivity);
        // The used detail loads the truck's page into the WebView that TruckWebInfoActivity places
        // as the first child of R.id.webview.
        assertEquals("https://trade.example/second/2001.html",
                shadowOf((android.webkit.WebView) ((ViewGroup) detail.findViewById(R.id.webview)).getChildAt(0)).getLastLoadedUrl());

        // The new-truck list shows 3 rows; its third row opens NewTruckinfoActivity, and
        // right_text opens the favourites screen KeepActivity.
        NewTruckListActivity list = start(NewTruckListActivity.class);
        View fresh = list.findViewById(R.id.xrecyclerview);
        assertEquals(3, count(fresh));
        click(row(fresh, 2));
        assertTrue(next() instanceof NewTruckinfoActivity);
        click(list, R.id.right_text);
        assertTrue(next() instanceof KeepActivity);
    }

    /**
     * Opens the detail of the first new truck, which is goods 1001 in the checks that follow.
     */
    private NewTruckinfoActivity openNewTruck() throws Exception {
        login();
        click(row(start(NewTruckListActivity.class).findViewById(R.id.xrecyclerview), 0));
        return (NewTruckinfoActivity) next();
    }

    /**
     * Returns the WebView held as the first child of the webview container; both detail screens
     * use this layout.
     */
    private static android.webkit.WebView web(View root) {
        return (android.webkit.WebView) ((ViewGroup) root.findViewById(R.id.webview)).getChildAt(0);
    }

    @Test
    public void newTruckDetailKeepsBooksCallsAndShares() throws Exception {
        NewTruckinfoActivity detail = openNewTruck();
        View page = fragment(detail, WebInfoFragment.class).getView();
        assertEquals("https://www.trucks.example/goods/1001.html", shadowOf(web(page)).getLastLoadedUrl());
        // A progress of 100 sent through the chrome client makes the progress bar INVISIBLE, not
        // GONE.
        shadowOf(web(page)).getWebChromeClient().onProgressChanged(web(page), 100);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.progressBar).getVisibility());

        // Keeping writes a mallCollects row and switches the icon to the liked drawable.
        click(detail, R.id.ll_keep);
        assertTrue(hasRow("mallCollects", "1001"));
        assertEquals(R.drawable.icon_liked, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iv_keep)).getDrawable()).getCreatedFromResId());

        // Booking goes through the bind dialog; a valid phone stores a mallBookings row, after
        // which the button reads as booked and is disabled.
        click(detail, R.id.btn_confrim);
        View dialog = detail.getSupportFragmentManager().findFragmentByTag("BindDialogFragment").getView();
        type(dialog, R.id.input_phone, "13912345678");
        click(dialog.findViewById(R.id.txt_confrim));
        assertEquals("13912345678", server().table("mallBookings").get(0).getAsJsonObject().get("mobile").getAsString());
        assertEquals("已经预约", text(detail, R.id.btn_confrim));
        assertFalse(detail.findViewById(R.id.btn_confrim).isEnabled());

        // Calling asks in a dialog first; the right button then starts an ACTION_DIAL intent for
        // the truck's stored linkMobile.
        click(detail, R.id.ll_call);
        clickInDialog(R.id.dialog_btn_right);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + truck("1001").get("linkMobile").getAsString(), dial.getDataString());

        // The toast is recorded before sharing; the same text afterwards shows that the share
        // button raised no toast with a different text.
        String booked = toast();
        click(detail, R.id.right_btn);
        assertEquals(booked, toast());
    }

    @Test
    public void bookingRefusesAnInvalidPhone() throws Exception {
        NewTruckinfoActivity detail = openNewTruck();
        click(detail, R.id.btn_confrim);
        View dialog = detail.getSupportFragmentManager().findFragmentByTag("BindDialogFragment").getView();
        // A seven-digit phone is refused on the device: no booking row is stored, and the button
        // stays enabled.
        type(dialog, R.id.input_phone, "1391234");
        click(dialog.findViewById(R.id.txt_confrim));
        assertEquals(detail.getString(R.string.error_input_mobile), toast());
        assertEquals(0, server().table("mallBookings").size());
        assertTrue(detail.findViewById(R.id.btn_confrim).isEnabled());
    }

    /** Asks the page's chrome client for the location; the answers given to the page. */
    private java.util.List<Boolean> askLocation(android.webkit.WebView web) {
        // Each answer is recorded as allow && !retain, so true means the page got the location
        // without the choice being remembered.
        final java.util.List<Boolean> answers = new java.util.ArrayList<>();
        // The list stays empty until the prompt is answered in a dialog, which callers check
        // before clicking a button.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.example",
                (origin, allow, retain) -> answers.add(allow && !retain));
        return answers;
    }

    @Test
    public void newTruckPageAsksBeforeGivingTheLocation() throws Exception {
        java.util.List<Boolean> answers = askLocation(web(fragment(openNewTruck(), WebInfoFragment.class).getView()));
        assertEquals(0, answers.size());
        // On the new-truck page, the left dialog button refuses, leaving one false.
        clickInDialog(R.id.dialog_btn_left);
        assertEquals(java.util.Arrays.asList(false), answers);
    }

    @Test
    public void newTruckPageLoadsATappedLinkOnce() throws Exception {
        android.webkit.WebView web = web(fragment(openNewTruck(), WebInfoFragment.class).getView());
        // Returning true tells the WebView that the client handled the link, and the client loads
        // it itself, so the page is loaded once rather than twice.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.trucks.example/goods/1002.html"));
        assertEquals("https://www.trucks.example/goods/1002.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void newTruckPageStaysShownOnAPhoneLink() throws Exception {
        View page = fragment(openNewTruck(), WebInfoFragment.class).getView();
        // The page is finished first, so the tel: link arrives on a loaded page; handling it must
        // not hide the webview.
        shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), "https://www.trucks.example/goods/1001.html");
        assertTrue(shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "tel:4006677100"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.webview).getVisibility());
    }

    /**
     * Opens the first used truck's detail, which is goods 2001 in the checks that follow.
     */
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
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://trade.example/pay/2001.html"));
        assertEquals("https://trade.example/pay/2001.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://trade.example/pay/2001.html");
        // Once the page has finished, the bottom action bar is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_layout).getVisibility());

        click(detail, R.id.ib_keep);
        assertTrue(hasRow("mallCollects", "2001"));
        // A second report of the same truck is refused with a different toast.
        click(detail, R.id.tv_tipoff);
        assertEquals("举报成功，我们会尽快核实", toast());
        click(detail, R.id.tv_tipoff);
        assertEquals("您已经举报过该车源", toast());

        // Contacting the seller also asks in a dialog before dialing the stored linkMobile.
        click(detail, R.id.txt_contract);
        clickInDialog(R.id.dialog_btn_right);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + truck("2001").get("linkMobile").getAsString(), dial.getDataString());

        // The offer button starts ToPriceActivity with the goodsNo passed as an extra.
        click(detail, R.id.tv_toprice);
        Intent offer = shadowOf(app()).getNextStartedActivity();
        assertEquals(ToPriceActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("2001", offer.getStringExtra("goodsNo"));
    }

    @Test
    public void usedTruckPageAsksBeforeGivingTheLocation() throws Exception {
        java.util.List<Boolean> answers = askLocation(web(openUsedTruck().getWindow().getDecorView()));
        assertEquals(0, answers.size());
        clickInDialog(R.id.dialog_btn_right);
        assertEquals(java.util.Arrays.asList(true), answers);
    }

    @Test
    public void usedTruckPageStaysShownOnAPhoneLink() throws Exception {
        TruckWebInfoActivity detail = openUsedTruck();
        android.webkit.WebView web = web(detail.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://trade.example/second/2001.html");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4006677100"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void offerTakesTheSuggestedOrACustomPriceAndRefusesZero() throws Exception {
        click(openUsedTruck(), R.id.tv_toprice);
        ToPriceActivity offer = (ToPriceActivity) next();
        assertEquals("12.50万", text(offer, R.id.txt_price));
        // Confirming before any price is chosen is refused.
        click(offer, R.id.btn_confrim);
        assertEquals("请出一个合理的价格！", toast());
        // the bar starts at the lowest price the server suggests (85% of 12.5万)
        View bar = offer.findViewById(R.id.range_seek_bar);
        // A DOWN and then a MOVE 10 px inside the left padding set the price shown as 10.60.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getPaddingLeft() + 10, 10, 0));
        }
        assertEquals("10.60", text(offer, R.id.txt_toprice));
        // the filled part of the track runs from its start to the thumb
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getPaddingLeft() + 110, 10, 0));
        // This Canvas subclass records drawRoundRect calls as track rectangles and the drawBitmap
        // call as the thumb, so the drawing can be checked without any pixels.
        final java.util.List<RectF> bars = new java.util.ArrayList<>();
        final Rect[] thumb = new Rect[1];
        bar.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                bars.add(new RectF(rect));
            }

            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                thumb[0] = new Rect(dst);
            }
        });
        // bars.get(0) is taken as the whole track and bars.get(1) as its filled part, which must
        // start at the track's left edge and end at the thumb's centre.
        assertEquals(bars.get(0).left, bars.get(1).left, 0);
        assertEquals(thumb[0].centerX(), bars.get(1).right, 0);

        click(offer, R.id.tv_toprice);
        View dialog = offer.getSupportFragmentManager().findFragmentByTag("PriceDialogFragment").getView();
        // The dialog takes "." as a price, but confirming with it is refused the same way as
        // having no price.
        type(dialog, R.id.input_price, ".");
        click(dialog.findViewById(R.id.txt_confrim));
        click(offer, R.id.btn_confrim);
        assertEquals("请出一个合理的价格！", toast());
        click(offer, R.id.tv_toprice);
        dialog = offer.getSupportFragmentManager().findFragmentByTag("PriceDialogFragment").getView();
        // 11.5 in the 万 unit is stored as offerPrice 115000, the first offer on goods 2001, with
        // buyer 10001.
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

    /**
     * User 10001's favourites start with 2 trucks; unkeeping the second one on its detail page
     * deletes its row, and once the detail is destroyed the list shows 1.
     */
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
        // Destroying the detail through the instrumentation runs its onDestroy; only after that
        // and an idle is the list expected to show one row.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(detail);
        idle();
        assertEquals(1, count(list));
    }

    private SellTruckFragment sellTab() {
        TruckUsedActivity market = start(TruckUsedActivity.class);
        // Clicking flow_layout brings up the sell tab, whose fragment is then looked up by type.
        click(market, R.id.flow_layout);
        return fragment(market, SellTruckFragment.class);
    }

    /** Picks a photo file for each slot, as the system picker hands it back. */
    private void pickPhotos(UpdatePhotoActivity screen, File... files) {
        // Slots are filled in order, so more than five files would run past this array.
        int[] slots = {R.id.iv_photo0, R.id.iv_photo1, R.id.iv_photo2, R.id.iv_photo3, R.id.iv_photo4};
        for (int i = 0; i < files.length; i++) {
            click(screen, slots[i]);
            // The intent that the slot click started is taken from the application's queue and
            // thrown away.
            shadowOf(app()).getNextStartedActivity();
            // The picker request is taken from the screen's result queue and answered with a file
            // URI, as the system picker would.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(files[i])));
            // The main looper runs for 5 ms after each result before the next slot is clicked.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
        }
    }

    /**
     * Writes a zero-filled file of the given size into the cache directory; the photo tests vary
     * only the size.
     */
    private File photo(String name, int size) throws Exception {
        File f = new File(app().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    /** Waits for the photo uploads, which go by their own HTTP client. */
    private void awaitUploads(UpdatePhotoActivity screen) throws Exception {
        // Stops waiting when the screen finishes after a full upload or when its button switches
        // to the resubmit label after a failure.
        idleUntil(() -> screen.isFinishing() || text(screen, R.id.btn_confrim).equals("重新提交"));
    }

    @Test
    public void sellATruckWithFivePhotos() throws Exception {
        login();
        SellTruckFragment sell = sellTab();
        View form = sell.getView();
        // The seller name field is already filled from the logged-in driver before anything is
        // typed.
        assertEquals("张建国", text(form, R.id.input_name));
        click(form.findViewById(R.id.iv_photo));
        UpdatePhotoActivity photos = (UpdatePhotoActivity) next();
        // One photo of 300000 bytes goes with four of 10 bytes; once five are picked, confirm is
        // enabled.
        pickPhotos(photos, photo("a.jpg", 300000), photo("b.jpg", 10), photo("c.jpg", 10), photo("d.jpg", 10), photo("e.jpg", 10));
        assertTrue(photos.findViewById(R.id.btn_confrim).isEnabled());
        click(photos, R.id.btn_confrim);
        awaitUploads(photos);
        assertTrue(photos.isFinishing());
        // The finished photo screen's result is handed to the market activity, after which the
        // form shows its photo list.
        deliverResult(photos, sell.getActivity());
        assertEquals(View.VISIBLE, form.findViewById(R.id.recycle_layout).getVisibility());

        type(form, R.id.input_type, "轻卡");
        type(form, R.id.input_ping, "福田");
        type(form, R.id.input_type2, "欧马可S1");
        type(form, R.id.input_mile, "5");
        type(form, R.id.input_city, "深圳");
        // The price is typed in 万, so 6.8 is stored as sellPrice 68000, and a mileage of 5 is
        // stored with a 公里 suffix.
        type(form, R.id.input_price, "6.8");
        click(form.findViewById(R.id.btn_confrim));
        JsonObject sold = server().find("mallTrucks", "sellerId", "10001").getAsJsonObject("secondHandTruckInfo");
        assertEquals(68000, sold.get("sellPrice").getAsInt());
        assertEquals("5公里", sold.get("chainage").getAsString());
        // bannerImgs holds the five uploaded URLs joined by ';', each under the server's oss base
        // and the old_truck/ folder; the form is cleared after a successful submit.
        String[] urls = sold.get("bannerImgs").getAsString().split(";");
        assertEquals(5, urls.length);
        assertTrue(urls[0].startsWith(server().ossBase() + "old_truck/"));
        assertEquals("", text(form, R.id.input_ping));
    }

    @Test
    public void aFailedPhotoUploadOffersARetry() throws Exception {
        login();
        UpdatePhotoActivity photos = start(UpdatePhotoActivity.class);
        // Four photos of 2000000 bytes go with one small one; the copies of the picked files sit
        // in the cache under names starting with img_.
        pickPhotos(photos, photo("a.jpg", 2000000), photo("b.jpg", 2000000), photo("c.jpg", 2000000), photo("d.jpg", 2000000), photo("e.jpg", 10));
        // the last photo is gone before the upload, so it fails while the others are still sent
        File[] copies = app().getCacheDir().listFiles((dir, name) -> name.startsWith("img_"));
        // Sorting by path gives a fixed order, so copies[4] is the same file on every run.
        java.util.Arrays.sort(copies);
        assertTrue(copies[4].delete());
        click(photos, R.id.btn_confrim);
        awaitUploads(photos);
        // A failed upload leaves the screen open with the resubmit label and no dialog showing.
        assertEquals("重新提交", text(photos, R.id.btn_confrim));
        assertFalse(photos.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Driver 10002's listings show an offer and the bidder's name on row 1, and its contact button
     * dials the bidder. Editing row 0, goods 2003, saves a new price. Deleting it after the
     * confirm dialog removes the truck and resets the form to the driver's own name.
     */
    @Test
    public void ownListingShowsOffersAndIsEditedAndDeleted() throws Exception {
        login("13800000002");
        SellTruckFragment sell = sellTab();
        View list = sell.getView().findViewById(R.id.xrecycleview);
        assertEquals("出价：6.00万", text(row(list, 1), R.id.txt_quote));
        assertEquals("王先生", text(row(list, 1), R.id.txt_name));
        click(row(list, 1).findViewById(R.id.txt_contract));
        clickInDialog(R.id.dialog_btn_right);
        assertEquals("tel:13800000003", shadowOf(app()).getNextStartedActivity().getDataString());

        click(row(list, 0).findViewById(R.id.txt_edit));
        View form = sell.getView();
        assertEquals("福田", text(form, R.id.input_ping));
        // 7 in 万 becomes sellPrice 70000.
        type(form, R.id.input_price, "7");
        click(form.findViewById(R.id.btn_confrim));
        assertEquals(70000, truck("2003").getAsJsonObject("secondHandTruckInfo").get("sellPrice").getAsInt());


        sell = sellTab();
        click(row(sell.getView().findViewById(R.id.xrecycleview), 0).findViewById(R.id.txt_delete));
        clickInDialog(R.id.dialog_btn_right);
        assertNull(truck("2003"));
        assertEquals("李志强", text(sell.getView(), R.id.input_name));
    }

    @Test
    public void sellFormChecksPhotosPhoneAndPrice() throws Exception {
        login();
        View form = sellTab().getView();
        // Every text field is filled with 8, so only the missing photos can cause the refusal.
        for (int id : new int[]{R.id.input_type, R.id.input_ping, R.id.input_type2, R.id.input_mile, R.id.input_city, R.id.input_price}) {
            type(form, id, "8");
        }
        click(form.findViewById(R.id.btn_confrim));
        assertEquals("请上传车辆照片", toast());

        // The second part signs in as driver 10002 and edits that driver's first listing, goods
        // 2003.
        login("13800000002");
        SellTruckFragment sell = sellTab();
        click(row(sell.getView().findViewById(R.id.xrecycleview), 0).findViewById(R.id.txt_edit));
        form = sell.getView();
        type(form, R.id.input_phone, "1380000");
        click(form.findViewById(R.id.btn_confrim));
        assertEquals("请输入正确的手机号", toast());
        type(form, R.id.input_phone, "13800000002");
        // At the ×10000 scale shown above (6.8 becomes 68000), 0.05 is 500, below the lower bound
        // of 1千.
        type(form, R.id.input_price, "0.05");
        click(form.findViewById(R.id.btn_confrim));
        assertEquals("输入的价格范围在1千至1千万", toast());
        type(form, R.id.input_price, ".");
        click(form.findViewById(R.id.btn_confrim));
        assertEquals("输入的价格范围在1千至1千万", toast());
        // Neither refused submit changed the stored sellPrice, which stays 68000.
        assertEquals(68000, truck("2003").getAsJsonObject("secondHandTruckInfo").get("sellPrice").getAsInt());
    }

    @Test
    public void sellTabOffersARetryWhenTheListingCannotBeLoaded() throws Exception {
        login();
        // Changing the token on the server's driver row makes requests sent with the app's token
        // fail, so the sell tab cannot load its listing.
        server().find("drivers", "userId", "10001").addProperty("token", "expired");
        Activity market = sellTab().getActivity();
        View state = market.findViewById(R.id.state_layout2);
        // The state layout then shows the network error text followed by the retry text.
        assertEquals(market.getString(R.string.network_err) + "|点击刷新|", shown(state));

        // The app's own token is written back before the retry; the retry control is the layout's
        // last child.
        server().find("drivers", "userId", "10001").addProperty("token", HhdApplication.getHApplication().getToken());
        ViewGroup g = (ViewGroup) state;
        click(g.getChildAt(g.getChildCount() - 1));
        // A successful reload hides the state layout and fills in the seller name.
        assertEquals(View.GONE, state.getVisibility());
        assertEquals("张建国", text(market, R.id.input_name));
    }
}
