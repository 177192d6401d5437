package com.obdario.yhhd.driver.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.about.WebViewActivity;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.widget.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityLauncherTest extends AppTest {

    @Test
    public void openLinkShowsThePageWithItsTitle() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);

        ActivityLauncher.openLink(from, ApiUrls.ABOUT_URL, "关于我们");
        Activity web = next();

        assertTrue(web instanceof WebViewActivity);
        assertEquals("关于我们", ((TitleBar) web.findViewById(R.id.title_bar)).titleView.getText().toString());
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
        assertEquals(ApiUrls.ABOUT_URL, shadowOf(page).getLastLoadedUrl());
    }
}
