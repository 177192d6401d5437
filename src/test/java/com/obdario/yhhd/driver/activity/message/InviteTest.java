/*
 * Opens InviteActivity for a logged-in driver and checks the reward amount, the invite count and
 * the rule text. It then taps the invite button and passes as long as the resulting toast is not
 * the share error.
 */
package com.obdario.yhhd.driver.activity.message;

import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class InviteTest extends AppTest {

    @Test
    public void inviteShowsTheRewardAndSharesTheRegisterLink() throws Exception {
        login();
        InviteActivity invite = start(InviteActivity.class);

        assertEquals("20.0", text(invite, R.id.txt_money));
        assertEquals("1", text(invite, R.id.txt_num));
        assertEquals("邀请司机注册并填写您为推荐人\n每邀请一位司机奖励20元", text(invite, R.id.txt_instro));

        click(invite, R.id.btn_invite);
        assertNotEquals(invite.getString(R.string.error_share), toast());
    }
}
