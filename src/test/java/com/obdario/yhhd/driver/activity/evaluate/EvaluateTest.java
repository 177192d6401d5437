/*
 * Tests the order evaluation screen for order 201905290001. The test rates the order by touch,
 * picks a label, submits to the fake server and is then offered sharing; it also dials the shipper
 * from the order fetched by its number. The screen gets the order number through the orderId extra
 * and loads the order itself.
 */
package com.obdario.yhhd.driver.activity.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.widget.SimpleRatingBar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class EvaluateTest extends AppTest {

    EvaluateActivity open(String orderNo) {
        Bundle extras = new Bundle();
        extras.putString("orderId", orderNo);
        return start(EvaluateActivity.class, extras);
    }

    @Test
    public void ratingWithLabelsIsSubmittedAndSharingOffered() throws Exception {
        login();
        EvaluateActivity a = open("201905290001");
        assertEquals("提交评价", text(a, R.id.next_step));
        SimpleRatingBar stars = (SimpleRatingBar) a.findViewById(R.id.select_ratingBar);
        // A touch released at 75% of the bar's width gives 4 stars, which is the star level the
        // server receives.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() * 0.75f, 1, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_default_reason).getVisibility());
        GridView tags = (GridView) a.findViewById(R.id.tag_gridview);
        // The grid view is populated so that its first label exists as a child and can be clicked.
        shadowOf(tags).populateItems();
        click(tags.getChildAt(0));
        // A chosen label is written into the text box followed by a comma.
        assertEquals("准时付款,", ((EditText) a.findViewById(R.id.input_evaluate)).getText().toString());
        click(a, R.id.next_step);
        assertEquals("处理成功!", toast());

        JsonObject evaluation = server().find("orders", "orderNo", "201905290001").getAsJsonObject("evaluation");
        assertEquals("准时付款,", evaluation.get("content").getAsString());
        assertEquals(4f, evaluation.get("starLevel").getAsFloat(), 0);
        // After submitting, the submit button is hidden and the coupon and sharing area is shown
        // instead.
        assertEquals(View.VISIBLE, a.findViewById(R.id.coupon_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.next_step).getVisibility());

        // The share content loads (a failure would toast its message); the share ends cancelled.
        click(a, R.id.btn_coupon);
        assertEquals("处理成功!", toast());
        // Cancelling the share does not mark the order as shared, and the screen stays open.
        assertFalse(server().find("orders", "orderNo", "201905290001").has("shared"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void theShipperOfAnOrderFetchedByNumberIsDialled() throws Exception {
        login();
        EvaluateActivity a = open("201905290001");
        click(a, R.id.iv_phone);
        // The number shown is the shipper's phone from the order the screen fetched.
        assertEquals("13912345606", ((TextView) dialogView(R.id.dialog_content)).getText().toString());
        clickInDialog(R.id.dialog_btn_right);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345606", dial.getDataString());
    }
}
