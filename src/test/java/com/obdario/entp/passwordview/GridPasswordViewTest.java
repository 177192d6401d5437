package com.obdario.entp.passwordview;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridPasswordViewTest {

    /** Only the sixth digit finishes the password; further digits are not taken. */
    @Test
    public void sixthDigitReportsTheFinishedPassword() {
        final List<String> finished = new ArrayList<>();
        GridPasswordView view = new GridPasswordView(RuntimeEnvironment.getApplication());
        view.setPasswordListener(new GridPasswordView.PasswordListener() {
            @Override
            public void onPasswordChanged(String psw) {
            }

            @Override
            public void onInputFinished(String psw) {
                finished.add(psw);
            }
        });
        view.append("12345");
        assertEquals(0, finished.size());
        view.append("6");
        view.append("7");
        assertEquals(Arrays.asList("123456"), finished);
    }
}
