/*
 * Drives the referral screen through its text field and commit button for the logged-in driver
 * 10001. It then checks both what the screen shows and what the test server stores. All three
 * tests submit through one helper, so typing, the optional confirm dialog and the server round
 * trip follow the same path each time.
 */
package com.obdario.yhhd.driver.activity.referral;

import android.view.View;
import android.widget.EditText;

import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class ReferralTest extends AppTest {

    private void submit(MyReferralsActivity screen, String mobile) {
        ((EditText) screen.findViewById(R.id.input_referrals)).setText(mobile);
        click(screen, R.id.commit);
        // The confirm dialog is answered only when one is showing, so the same helper also serves
        // inputs that are refused by a toast before any dialog opens.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            clickInDialog(R.id.dialog_btn_right);
        }
    }

    @Test
    public void referrerIsSubmittedAndShown() throws Exception {
        login();
        MyReferralsActivity screen = start(MyReferralsActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input_my_referrals).getVisibility());

        submit(screen, "13800000002");

        assertEquals("提交成功", toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show_my_referrals).getVisibility());
        assertEquals("13800000002", text(screen, R.id.my_referrals_mobile));
        // The server stores the submitted phone number itself as the recommender, not a user id.
        assertEquals("13800000002", server().find("drivers", "userId", "10001").get("recommender").getAsString());
    }

    @Test
    public void invalidOrUnknownReferrerIsRefusedWithItsMessage() throws Exception {
        login();
        MyReferralsActivity screen = start(MyReferralsActivity.class);

        // A seven-digit number is refused with the screen's own error string, while a well-formed
        // unknown number gets a different text; the input layout stays visible after both.
        submit(screen, "1380000");
        assertEquals(screen.getString(R.string.error_referral), toast());
        submit(screen, "13912345678");
        assertEquals("推荐人不存在，请核对手机号", toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input_my_referrals).getVisibility());
    }

    @Test
    public void aSetReferrerIsShownAtOnce() throws Exception {
        // This driver already has a referrer in the server data, so the shown layout appears
        // without any submit.
        login("13800000101");
        MyReferralsActivity screen = start(MyReferralsActivity.class);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.show_my_referrals).getVisibility());
        assertEquals("13800000001", text(screen, R.id.my_referrals_mobile));
    }
}
