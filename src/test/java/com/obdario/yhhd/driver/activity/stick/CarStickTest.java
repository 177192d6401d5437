/*
 * Walks the truck-body advertising screen through the pages that CarStickActivity swaps inside
 * R.id.fl_container, following the driver's row in the server's truckAds table. The tests cover
 * the path from applying to uploading a photo, the restore request of a cancelled ad, and the page
 * chosen for each pair of applyStatus and verifyStatus. Each step is checked against both the
 * fragment on screen and the stored row.
 */
package com.obdario.yhhd.driver.activity.stick;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarStickTest extends AppTest {

    /**
     * Returns whichever fragment currently fills the container; callers check its type after each
     * step.
     */
    private Fragment shown(CarStickActivity stick) {
        return stick.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /**
     * Reads the ad row straight from the server table, so it reflects every write the screen has
     * sent so far.
     */
    private JsonObject ad(String userId) {
        return server().find("truckAds", "userId", userId);
    }

    @Test
    public void applyThenUploadThePhotoPutsTheAdUnderReview() throws Exception {
        login();
        CarStickActivity stick = start(CarStickActivity.class);
        assertTrue(shown(stick) instanceof ApplyStickFragment);
        assertEquals(3, ((Spinner) stick.findViewById(R.id.spinner_city)).getCount());

        // The same commit id belongs to a different fragment each time: here it applies, and
        // further down it submits the photo.
        click(stick, R.id.commit);
        assertEquals("申请成功", toast());
        assertTrue(shown(stick) instanceof FirstTimeToUpdateStickFragment);

        click(stick, R.id.commit);
        // Committing before a photo is picked is refused with the empty-photo error, and the page
        // stays in place.
        assertEquals(stick.getString(R.string.error_empty_stick_img), toast());
        click(stick, R.id.add_img);
        // The add button starts a picker for a result; that request is taken here so the answer
        // can be fed back as if the picker had returned a file URI.
        ShadowActivity.IntentForResult pick = shadowOf(stick).getNextStartedActivityForResult();
        File photo = new File(stick.getCacheDir(), "stick.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // The bytes are arbitrary; later the test only checks that the stored URL ends in .jpg.
        out.write(new byte[]{1, 2, 3});
        out.close();
        shadowOf(stick).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // The add button being hidden shows that the picked photo was accepted.
        assertEquals(View.GONE, stick.findViewById(R.id.add_img).getVisibility());
        click(stick, R.id.commit);
        // The test waits with idleUntil until the verify page replaces the upload page, instead of
        // relying on a single idle.
        idleUntil(() -> shown(stick) instanceof StickVerifyPassFragment);

        assertEquals("提交成功，请等待审核", toast());
        assertEquals("审核中", text(stick, R.id.status));
        // After the submit, the stored verifyStatus is 1 and the uploaded photo's URL ends in
        // .jpg.
        assertEquals(1, ad("10001").get("verifyStatus").getAsInt());
        assertTrue(ad("10001").get("truckAdUrl").getAsString().endsWith(".jpg"));
    }

    /**
     * Driver 10002's ad is cancelled in the server data, so the screen opens on the restore page;
     * one tap sends the request, then disables the button and changes its label.
     */
    @Test
    public void cancelledAdAsksForRestoreOnce() throws Exception {
        login("13800000002");
        CarStickActivity stick = start(CarStickActivity.class);
        assertTrue(shown(stick) instanceof RestoreFragment);
        assertEquals("您的车身广告合作已取消\n如需继续合作，请申请恢复", text(stick, R.id.demo_label));

        click(stick, R.id.btn_restore);

        Button restore = (Button) stick.findViewById(R.id.btn_restore);
        assertFalse(restore.isEnabled());
        assertEquals("已申请恢复广告合作", restore.getText().toString());
        assertEquals(1, ad("10002").get("isApplyRestore").getAsInt());
    }

    @Test
    public void shownPageFollowsTheAdStatus() throws Exception {
        login();
        // The server keeps this same JsonObject after add, so each addProperty in the loop below
        // changes what the next reload reads.
        JsonObject ad = new JsonObject();
        ad.addProperty("userId", "10001");
        ad.addProperty("isCancelAd", 0);
        ad.addProperty("exampleUrl", "");
        ad.addProperty("exampleMessage", "本期广告申请已结束###请等待下期");
        ad.addProperty("verifyMessage", "照片不清晰");
        server().table("truckAds").add(ad);
        // Each states row is an applyStatus, verifyStatus pair matched by index with pages; for
        // example {4, 0} must show StickNotInTimeFragment and {9, 0} must show ErrorFragment.
        int[][] states = {{2, 3}, {4, 0}, {3, 0}, {9, 0}};
        Class<?>[] pages = {BaseStickFragment.class, StickNotInTimeFragment.class, StickVerifyPassFragment.class, ErrorFragment.class};
        CarStickActivity stick = start(CarStickActivity.class);

        for (int i = 0; i < states.length; i++) {
            ad.addProperty("applyStatus", states[i][0]);
            ad.addProperty("verifyStatus", states[i][1]);
            // reloadStickInfo fetches the row again, and idle lets the page swap finish before the
            // class check.
            stick.reloadStickInfo();
            idle();
            assertEquals(pages[i], shown(stick).getClass());
            // The first state also shows the stored verifyMessage as its tip, and its upload
            // button leads back to the photo page.
            if (i == 0) {
                assertEquals("审核失败", text(stick, R.id.status));
                assertEquals("照片不清晰", text(stick, R.id.tip));
                click(stick, R.id.upload);
                assertTrue(shown(stick) instanceof FirstTimeToUpdateStickFragment);
            } else if (i == 1) {
                // The ### in exampleMessage is shown as a line break.
                assertEquals("本期广告申请已结束\n请等待下期", text(stick, R.id.msg));
            }
        }
    }
}
