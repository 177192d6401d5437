/*
 * Covers the account flows against the fake server: registration with an SMS code, finding the
 * password, the driver's info page, logout, the password eye toggle and the upload of driver
 * photos for review. SMS codes are read back from the fake server, so each test types exactly what
 * the server issued for that phone, or a code chosen to differ from it. Registration is guarded
 * against fast clicks by a static timestamp. The @Before method resets that timestamp, and
 * slowClick waits past the guard before every guarded click.
 */
package com.obdario.yhhd.driver.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.MainActivity;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;
import com.obdario.yhhd.driver.util.PhoneUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /** A new process starts with no click seen by the register screen's fast-click guard. */
    @Before
    public void freshClickGuard() throws Exception {
        // The field is static and read through reflection with a null target. A click time left by
        // an earlier test in the same class loader would otherwise still be in force.
        Field last = PhoneUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
    }

    /** Clicks after the screen's fast-click guard has let half a second pass. */
    private void slowClick(Activity activity, int id) {
        // 600 ms is more than the half second the guard waits, so the click is never dropped as a
        // double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(activity, id);
    }

    private JsonObject driver(String phone) {
        return server().find("drivers", "userName", phone);
    }

    @Test
    public void registerWithTheSmsCodeThenEntersTheDriverAndLogsIn() throws Exception {
        Activity login = start(LoginActivity.class);
        click(login, R.id.register);
        Activity register = next();
        String phone = "13900000009";
        type(register, R.id.input_phone, phone);
        slowClick(register, R.id.get_captcha);
        // The code is the one the fake server issued for this phone. Typing it is enough to verify
        // the phone, with no button press.
        type(register, R.id.input_captcha, server().smsCode(phone, 2));
        assertEquals("验证成功!", toast());
        type(register, R.id.input_pwd, "pass1234");
        slowClick(register, R.id.next_step);
        // The register screen hands the phone back in its result, under the mobile extra.
        assertEquals(phone, shadowOf(register).getResultIntent().getStringExtra("mobile"));

        Activity entry = next();
        type(entry, R.id.input_name, "王师傅");
        type(entry, R.id.input_plate, "川A12345");
        ((android.support.v4.view.ViewPager) entry.findViewById(R.id.view_pager)).setCurrentItem(2);
        click(entry, R.id.commit);

        JsonObject created = driver(phone);
        assertEquals("王师傅", created.get("realName").getAsString());
        assertEquals("小货", created.get("truckTypeName").getAsString());
        // The new driver's id becomes the current user, so registering also logs the driver in.
        assertEquals(created.get("userId").getAsString(), HhdApplication.getHApplication().getCurrentUserId());
        assertEquals(MainActivity.class.getName(), startedActivity());
    }

    @Test
    public void aWrongCodeLeavesThePhoneUncheckedAndNoDriverIsRegistered() throws Exception {
        Activity register = start(RegisterActivity.class);
        String phone = "13900000008";
        type(register, R.id.input_phone, phone);
        slowClick(register, R.id.get_captcha);
        // The code is picked to differ from the issued one. If the server issued 000000, 111111 is
        // typed; otherwise 000000 is typed.
        String wrong = server().smsCode(phone, 2).equals("000000") ? "111111" : "000000";
        type(register, R.id.input_captcha, wrong);
        assertEquals("验证码错误", toast());
        type(register, R.id.input_pwd, "pass1234");
        slowClick(register, R.id.next_step);

        Activity entry = next();
        type(entry, R.id.input_name, "王师傅");
        type(entry, R.id.input_plate, "川A12345");
        click(entry, R.id.commit);
        // Entering the driver's details is still reachable, but the commit is refused with a
        // toast. No driver record is created and no screen is started.
        assertEquals("请先验证手机号", toast());
        assertEquals(null, driver(phone));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void findThePasswordBySmsSetsANewOneAndGoesBackToLogin() throws Exception {
        Activity login = start(LoginActivity.class);
        click(login, R.id.find_pwd);
        Activity find = next();
        type(find, R.id.input_phone, PHONE);
        click(find, R.id.get_captcha);
        type(find, R.id.input_captcha, server().smsCode(PHONE, 3));
        click(find, R.id.next_step);

        Activity input = next();
        type(input, R.id.input_pwd, "new123");
        click(input, R.id.next_step);
        assertEquals("密码设置成功!", toast());
        // The new password replaces the driver's login password on the fake server.
        assertEquals("new123", driver(PHONE).get("loginPassword").getAsString());

        Activity again = next();
        // The login screen that comes back is prefilled with the phone whose password was just
        // reset.
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.input_phone)).getText().toString());
    }

    @Test
    public void myInfoShowsTheDriverAndLogoutClearsTheSessionAndOpensLogin() throws Exception {
        login();
        Activity info = start(MyInfoActivity.class);
        assertEquals("张建国", text(info, R.id.name));
        assertEquals("粤B12345", text(info, R.id.truck_no));

        click(info, R.id.logout);
        clickInDialog(R.id.dialog_btn_right);
        // Logging out empties the token both on the server and in the stored consignor row, before
        // any service runs.
        assertEquals("", driver(PHONE).get("token").getAsString());
        Consignor stored = HhdApplication.getHApplication().getDaoSession().getConsignorDao().queryBuilder()
                .where(ConsignorDao.Properties.UserId.eq("10001")).unique();
        assertEquals("", stored.getToken());

        // The in-memory session is cleared only once the services run, after which the login
        // screen opens.
        runServices();
        assertEquals(false, HhdApplication.getHApplication().hasLogin());
        assertEquals("", HhdApplication.getHApplication().getToken());
        Activity again = next();
        assertTrue(again instanceof LoginActivity);
        assertEquals(PHONE, text(again, R.id.input_phone)); // the last driver's phone
    }

    /** The password starts hidden; the first tap on the eye shows it, the next hides it again. */
    private void eyeToggles(Activity screen) {
        EditText pwd = (EditText) screen.findViewById(R.id.input_pwd);
        // The same check runs on both screens, so both must start with the password hidden.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(screen, R.id.pwd_visible_control);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(screen, R.id.pwd_visible_control);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void theFirstTapOnTheEyeShowsThePassword() throws Exception {
        eyeToggles(start(LoginActivity.class));
        eyeToggles(start(InputLoginPwdActivity.class));
    }

    private void pickPhoto(Activity screen, int id, String name) {
        click(screen, id);
        // The photo picker is opened for a result; its intent is replayed with a content URI whose
        // stream holds the photo name's bytes.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/" + name);
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(name.getBytes()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void driverPhotosAreUploadedAndSubmittedForReview() throws Exception {
        login();
        Activity info = start(MyInfoActivity.class);
        click(info, R.id.rl_status);
        Activity upload = next();
        assertEquals("已认证", text(upload, R.id.driver_status));
        pickPhoto(upload, R.id.iv_licence, "licence");
        click(upload, R.id.commit);
        // With only the licence chosen, the commit is refused; both photos are required.
        assertEquals("请上传驾驶证和本人照片", toast());

        pickPhoto(upload, R.id.iv_driver, "driver");
        click(upload, R.id.commit);
        // The upload finishes asynchronously, so the test idles until the screen closes.
        idleUntil(upload::isFinishing);
        JsonObject driver = driver(PHONE);
        assertEquals("审核中", driver.get("examineStatusStr").getAsString());
        // Uploaded photos are stored under the driver's folder for user 10001 in the fake storage.
        assertTrue(driver.get("licencePhoto").getAsString().startsWith(server().ossBase() + "driver/10001/"));
        assertEquals("提交成功，请等待审核", toast());
    }
}
