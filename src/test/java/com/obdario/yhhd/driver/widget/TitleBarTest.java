/*
 * Builds a TitleBar from a Robolectric attribute set and checks that the title text, left gravity
 * and right-text visibility come from those attributes, with the right button hidden.
 */
package com.obdario.yhhd.driver.widget;

import android.app.Application;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.obdario.yhhd.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleBarTest {

    @Test
    public void appliesXmlAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "我的收入")
                .addAttribute(R.attr.titleGravity, "left")
                .addAttribute(R.attr.rightText, "筛选")
                .addAttribute(R.attr.showRightText, "true")
                .build();
        TitleBar bar = new TitleBar(RuntimeEnvironment.getApplication(), attrs);
        // Masking keeps only the horizontal bits, so a gravity such as LEFT|CENTER_VERTICAL still
        // equals LEFT.
        assertEquals(Gravity.LEFT, bar.titleView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("我的收入", bar.titleView.getText().toString());
        assertEquals(View.VISIBLE, bar.rightText.getVisibility());
        // With showRightText true, the right button is expected to be GONE while the text is
        // visible.
        assertEquals(View.GONE, bar.rightButton.getVisibility());
    }
}
