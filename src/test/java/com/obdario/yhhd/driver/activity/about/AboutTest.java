/*
 * Exercises the about, service-centre, feedback and in-app web screens against the fake server. In
 * the version-check test, the server's newer version record triggers a download, and the installed
 * bytes are compared with the bytes the fake storage serves. Robolectric's WebView loads no pages,
 * so the web tests call the screen's own WebViewClient and WebChromeClient directly, through its
 * shadow. webView(), engine() and pageFinished() share that access. Most tests call login() first
 * so the screens have a current driver.
 */
package com.obdario.yhhd.driver.activity.about;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.FuelMenu;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTest {

    /**
     * Reads the text of a view inside the currently shown dialog, such as its title or content.
     */
    private String dialogText(int id) {
        return ((TextView) dialogView(id)).getText().toString();
    }

    /**
     * Copies the whole stream into a byte array in 8 KB chunks and stops once read returns -1.
     * This lets the installed file be compared byte for byte.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void aboutFindsTheNewVersionAndInstallsTheDownloadedPackage() throws Exception {
        login();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AboutUsActivity about = start(AboutUsActivity.class);
        // The installed app reports version 4.4.0, and the fake server holds 4.5.0, so the check
        // that follows offers an update.
        assertEquals("4.4.0", text(about, R.id.app_version));

        click(about, R.id.ll_about_app_version);
        assertEquals("发现新版本4.5.0", dialogText(R.id.dialog_title));
        // The right button accepts the update; the download runs in a service, so the services are
        // run next.
        clickInDialog(R.id.dialog_btn_right);
        runServices();

        // The install step is an ACTION_VIEW intent with the Android package MIME type, pointing
        // at the downloaded file through a content URI.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The same package is fetched straight from the fake storage so that its 24576 bytes can
        // be compared with what the install URI yields.
        byte[] served = new OkHttpClient().newCall(new Request.Builder()
                .url(server().ossBase() + "apk/yhhd-driver-4.5.0.apk").build()).execute().body().bytes();
        assertEquals(24576, served.length);
        assertArrayEquals(served, read(app().getContentResolver().openInputStream(install.getData())));
    }

    @Test
    public void withoutANewerVersionAboutSaysItIsTheLatest() throws Exception {
        login();
        // Dropping the version record at index 1 leaves no newer version, so the check ends with a
        // dialog instead of a download.
        server().table("appVersions").remove(1);
        AboutUsActivity about = start(AboutUsActivity.class);
        click(about, R.id.ll_about_app_version);
        assertEquals("已是最新版本!", dialogText(R.id.dialog_content));
    }

    @Test
    public void serviceCentreCallsServiceAndOpensFeedbackAndPages() throws Exception {
        login();
        // Marking the hosting guide as seen keeps the first-visit overlay from covering the
        // screen. Without this flag, the next test shows that the overlay sends the driver to the
        // manual instead.
        new PreferenceHelper(app()).putBoolean("GUIDE_SP_HOSTING", false);
        ServiceCenterActivity centre = start(ServiceCenterActivity.class);
        click(centre, R.id.ll_contact_service);
        assertEquals(centre.getString(R.string.service_phone), dialogText(R.id.dialog_content));
        // Confirming the dialog dials the service phone, which is the same string resource the
        // dialog displayed.
        clickInDialog(R.id.dialog_btn_right);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + centre.getString(R.string.service_phone), dial.getDataString());

        click(centre, R.id.ll_online_exam);
        Intent exam = shadowOf(app()).getNextStartedActivity();
        // The online exam opens as a web page, passed as url and title extras.
        assertEquals("https://new.truck-app.example/driver/online/examine", exam.getStringExtra("url"));
        assertEquals("在线考试", exam.getStringExtra("title"));

        click(centre, R.id.ll_reflect_problem);
        assertTrue(next() instanceof ReflectProblemActivity);
    }

    @Test
    public void firstVisitGuidesFromTheServiceCentreToTheManualAndBack() throws Exception {
        login();
        ServiceCenterActivity centre = start(ServiceCenterActivity.class);
        // The overlay's next button is looked up through the window's decor view. Pressing it
        // opens the driver manual in a WebViewActivity.
        click(centre.getWindow().getDecorView().findViewById(R.id.layer_next));
        WebViewActivity manual = (WebViewActivity) next();
        assertEquals("https://new.truck-app.example/manual/driver", manual.getIntent().getStringExtra("url"));
        pageFinished(manual);

        click(manual.getWindow().getDecorView().findViewById(R.id.layer_close));
        assertTrue(manual.isFinishing());
        // Closing the overlay on the manual finishes it. Handing its result back to the service
        // centre finishes the centre too and stores the hosting guide as seen.
        deliverResult(manual, centre);
        assertTrue(centre.isFinishing());
        assertEquals(false, new PreferenceHelper(app()).getBoolean("GUIDE_SP_HOSTING", true));
    }

    @Test
    public void feedbackOfDigitsOnlyIsSent() throws Exception {
        login();
        ReflectProblemActivity feedback = start(ReflectProblemActivity.class);
        click(feedback, R.id.commit);
        // An empty commit only toasts, and the feedback table stays empty.
        assertEquals(feedback.getString(R.string.empty_reflect), toast());
        assertEquals(0, server().table("feedbacks").size());

        ((EditText) feedback.findViewById(R.id.edt_reflect)).setText("13800000001");
        click(feedback, R.id.commit);
        assertEquals("提交成功，感谢您的反馈", toast());
        assertEquals("13800000001", server().table("feedbacks").get(0).getAsJsonObject().get("content").getAsString());
        assertTrue(feedback.isFinishing());
    }

    private static android.webkit.WebView webView(Activity web) {
        // The webview id names a container, and the actual WebView is its first child.
        return (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
    }

    private ShadowWebView engine(Activity web) {
        return shadowOf(webView(web));
    }

    /** The engine's part: the page it was given has loaded. */
    private void pageFinished(Activity web) {
        android.webkit.WebView view = webView(web);
        // Robolectric never finishes a load, so the screen's own WebViewClient is called with the
        // last URL the screen asked to load.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        idle();
    }

    @Test
    public void webPageShowsItsTitleAndUrlAndTheMemberBarOnTheMemberPage() throws Exception {
        login();
        Bundle extras = new Bundle();
        extras.putString("url", ApiUrls.MEMBER_ILLUSTRATE_URL);
        extras.putString("title", "关于司机会员");
        WebViewActivity web = start(WebViewActivity.class, extras);
        assertEquals("关于司机会员", text(web, R.id.title));
        assertEquals(ApiUrls.MEMBER_ILLUSTRATE_URL, engine(web).getLastLoadedUrl());
        // A progress value of 100 hides the progress bar as INVISIBLE rather than GONE.
        engine(web).getWebChromeClient().onProgressChanged(webView(web), 100);
        assertEquals(View.INVISIBLE, web.findViewById(R.id.progressBar).getVisibility());
        pageFinished(web);
        // The member bar shows only once the member-description page has finished, alongside the
        // web view.
        assertEquals(View.VISIBLE, web.findViewById(R.id.member_layout).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.webview).getVisibility());
        click(web, R.id.txt_member);
        // The member button opens a screen for a result, and 1088 is the request code the screen
        // uses.
        assertEquals(1088, shadowOf(web).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void fuelMenuPageLoadsWithTheUserAndItsReferer() throws Exception {
        login();
        // The menu is built from JSON the way the community tab passes it. Its linkUrl ends in
        // "phone=", and the screen appends the driver's phone to it.
        FuelMenu menu = new Gson().fromJson("{\"menuName\":\"加油\",\"httpRefer\":\"y\",\"type\":0,\"linkUrl\":\"https://fuel.example/?phone=\"}", FuelMenu.class);
        Intent intent = new Intent(app(), WebViewActivity.class).putExtra("FuelMenu", menu);
        WebViewActivity web = start(WebViewActivity.class, intent);
        assertEquals("加油", text(web, R.id.title));
        assertEquals("https://fuel.example/?phone=" + PHONE, engine(web).getLastLoadedUrl());
        // The referer header sent is a fixed value, not the menu's httpRefer field.
        assertEquals("https://msdev.czb365.com", engine(web).getLastAdditionalHttpHeaders().get("HTTP_REFERER"));
    }

    @Test
    public void offlineTheWebPageShowsTheNetworkError() throws Exception {
        login();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Without an active network, finishing the page swaps the web view for the state layout.
        shadowOf(cm).setActiveNetworkInfo(null);
        Bundle extras = new Bundle();
        extras.putString("url", ApiUrls.ABOUT_URL);
        WebViewActivity web = start(WebViewActivity.class, extras);
        pageFinished(web);
        assertEquals(View.GONE, web.findViewById(R.id.webview).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.state_layout).getVisibility());
    }

    private WebViewActivity aboutPage() throws Exception {
        login();
        Bundle extras = new Bundle();
        extras.putString("url", ApiUrls.ABOUT_URL);
        WebViewActivity web = start(WebViewActivity.class, extras);
        pageFinished(web);
        return web;
    }

    @Test
    public void aPhoneLinkLeavesThePageShowing() throws Exception {
        WebViewActivity web = aboutPage();
        // A tel: link is consumed with true, and the page stays visible.
        assertTrue(engine(web).getWebViewClient().shouldOverrideUrlLoading(webView(web), "tel:4008001234"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void aFollowedLinkIsLoadedByTheScreenAlone() throws Exception {
        WebViewActivity web = aboutPage();
        // A followed link is consumed with true, and the screen loads it itself, so it becomes the
        // shadow's last loaded URL.
        assertTrue(engine(web).getWebViewClient().shouldOverrideUrlLoading(webView(web), ApiUrls.PRICE_STANDARD_URL));
        assertEquals(ApiUrls.PRICE_STANDARD_URL, engine(web).getLastLoadedUrl());
    }
}
