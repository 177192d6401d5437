/*
 * Hosts an in-app WebView that loads either a link from the intent extras or a fuel menu entry,
 * and keeps its state layout, progress bar and title bar in step with each load. HTTP and HTTPS
 * links clicked inside the page go through loadUrlOrPay, which lets the payment SDK take over
 * payment links and loads the rest directly. Network changes set pageLoaded, which onPageFinished
 * uses to choose between the error view and the page. On the driver manual page a first-visit
 * guide overlay may show. Its listener clears the "GUIDE_SP_HOSTING" preference and, on step 0,
 * returns RESULT_OK to the caller.
 */
package com.obdario.yhhd.driver.activity.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.obdario.entp.guideview.GuideBuilder;
import com.obdario.entp.guideview.GuideController;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.team.TobeTeamActivity;
import com.obdario.yhhd.driver.bean.FuelMenu;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.d.WebViewGuideLayer;
import com.obdario.yhhd.driver.d.WorkOrderGuideLayer;
import com.obdario.yhhd.driver.messagereceiver.NetChangeReceiver;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.util.PreferenceHelper;
import com.obdario.yhhd.driver.widget.StateLayout;
import com.obdario.yhhd.driver.widget.TitleBar;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 内嵌Web视图
 */
public class WebViewActivity extends BaseActivity implements NetChangeReceiver.NetChangeListener {

    private TitleBar webTitleBar;

    private WebView webView;
    private ProgressBar progressBar;
    private StateLayout stateLayout;
    private NetChangeReceiver netChangeReceiver;

    private boolean pageLoaded = false;
    private boolean guideActive = false;

    private View guideLayout;
    private View memberLayout;

    private PreferenceHelper spHelper;
    private GuideController guideView;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        netChangeReceiver = new NetChangeReceiver();
        netChangeReceiver.register(this, this);

        webTitleBar = (TitleBar) findViewById(R.id.title_bar);
        findViewById(R.id.title_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn:
                        onBackPressed();
                        break;
                }
            }
        });


        // An empty or missing title extra keeps the layout's title; a fuel menu later overwrites
        // it with the menu name.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            webTitleBar.titleView.setText(title);
        }


        // memberLayout is made visible only from onPageFinished, for a member illustration URL.
        memberLayout = findViewById(R.id.member_layout);
        findViewById(R.id.txt_dismiss).setOnClickListener(clickListener);
        findViewById(R.id.txt_member).setOnClickListener(clickListener);


        spHelper = new PreferenceHelper(this);
        guideLayout = findViewById(R.id.guid_layout);
        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        // The empty action retries from the start: it hides the page behind the loading view and
        // reloads the intent's URL or fuel menu, not the last page visited.
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showLoading("正在加载");
                stateLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                loadInitialUrl();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                // A web link is loaded (or paid) by loadUrlOrPay, so the WebView must not load it
                // again; any other scheme is not loaded and leaves the page as it is.
                boolean result = true;
                // Before a link load the progress bar restarts at 0 and the page is hidden behind
                // the loading view; onPageFinished later shows one of the two again.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);

                    stateLayout.showLoading("正在加载");
                    stateLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);

                    loadUrlOrPay(view, url);
                }

                return result;
            }



            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);

                // pageLoaded mirrors the last connectivity report, not the page's own success: it
                // is false until onNetworkChanged reports a connection, so a page that finishes
                // first is covered by the error view.
                if (!pageLoaded) {
                    stateLayout.showError(getString(R.string.network_err));
                    stateLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                } else {
                    stateLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);

                    // Checked on every finished load of the manual URL, so the guide can show
                    // again on each visit while the preference is still true.
                    if (url.contains("https://new.truck-app.example/manual/driver") &&
                            spHelper.getBoolean("GUIDE_SP_HOSTING", true)) {//第一次进入提示
                        // Posted so the guide is built after layout, when the target has its place
                        // on screen.
                        guideLayout.post(new Runnable() {
                            public void run() {
                                showGuide();
                            }
                        });
                    }

                    // The member bar is not hidden again here, so once shown it stays for later
                    // pages in this activity.
                    if (url.contains(ApiUrls.MEMBER_ILLUSTRATE_URL)) {//添加成为会员页面说明
                        memberLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);//设置WebView属性，运行执行js脚本
        webSettings.setLoadsImagesAutomatically(true); // 是否加载图片
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 10 = 10,485,760 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10); //设置缓冲大小, 10M
        webSettings.setAllowFileAccess(true); // 可以读取文件缓存
        webSettings.setGeolocationEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.requestFocusFromTouch();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new ProgressChromeClient());
        loadInitialUrl();
        // guideActive is raised at creation for the manual URL, so back presses are blocked while
        // the page loads, before the guide itself appears.
        if ("https://new.truck-app.example/manual/driver".equals(getIntent().getStringExtra("url"))
                && spHelper.getBoolean("GUIDE_SP_HOSTING", true)) {//第一次进入提示
            guideActive = true;
        }
    }

    /**
     * payInterceptorWithUrl returns whether the payment SDK takes the URL. If it does, the SDK
     * drives the payment and the callback may supply a return URL to load; otherwise the URL is
     * loaded here.
     */
    private void loadUrlOrPay(final WebView view, String url) {
        PayTask task = new PayTask(this);
        boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(H5PayResultModel payResult) {

                // 支付结果解析
                final String payResultUrl = payResult.getReturnUrl();

                // An empty return URL leaves the current page as it is; the load is posted to the
                // UI thread so the WebView is touched there whatever thread the callback uses.
                if (!TextUtils.isEmpty(payResultUrl)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(payResultUrl);
                        }
                    });
                }
            }
        });
        if (!isIntercepted) {
            view.loadUrl(url);
        }
    }

    private void loadInitialUrl() {

        // A FuelMenu extra takes priority; without it the "url" extra is loaded as is.
        FuelMenu menu = (FuelMenu) getIntent().getSerializableExtra("FuelMenu");
        if (menu != null) {
            loadFuelMenu(webView, menu);
        } else {
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    private void loadFuelMenu(WebView webView, FuelMenu menu) {
        webTitleBar.titleView.setText(menu.menuName);
        // Only whether httpRefer is empty decides the branch; when it is set, a fixed referer
        // header is sent with the link built from the current user name.
        if (!TextUtils.isEmpty(menu.httpRefer)) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("HTTP_REFERER", "https://msdev.czb365.com");
            webView.loadUrl(menu.getLinkUrl(HhdApplication.getHApplication().getCurrentUserName()),
                    extraHeaders);
        } else {
            webView.loadUrl(menu.getLinkUrl(HhdApplication.getHApplication().getCurrentUserName()));
        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Only records connectivity; it does not reload or change the visible views.
        pageLoaded = isConnected;
    }

    @Override
    public void onBackPressed() {
        // While a guide is active back does nothing; otherwise it walks back through web history
        // before leaving the screen.
        if (!guideActive) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first so no network callback arrives during teardown;
        // loading is stopped before the WebView is destroyed.
        netChangeReceiver.unregister(this);
        webView.stopLoading();
        webView.destroy();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1088 is the code used for TobeTeamActivity; a successful result there closes this page
        // with RESULT_OK as well.
        if (requestCode == 1088 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden and reset to 0, so the next load starts from an empty bar;
            // shouldOverrideUrlLoading shows it again.
            if (newProgress == 100) {
                newProgress = 0;
                progressBar.setVisibility(View.INVISIBLE);
            }
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            // Every origin is granted location access; the last argument, false, means the grant
            // is not retained.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }



        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {

        }

    }

    private void showGuide() {

        WebViewGuideLayer guideLayer = new WebViewGuideLayer(
                guideListener
        );
        // 1、显示。
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(guideLayout);
        builder.setAlpha(150).setHighTargetCorner(0).setHighTargetPadding(0).setHighTargetGraphStyle(2);
        builder.setOverlayTarget(false).setOutsideTouchable(false).setAutoDismiss(false);
        builder.addComponent(guideLayer);
        guideView = builder.createGuide();
        guideView.setCheckLocationInWindow(true);
        guideView.setDismissOnClick(true);
        guideView.show(this);
        guideActive = true;
    }

    /**
     * Any step ends the guide and clears the first-visit flag that both this page and
     * ServiceCenterActivity read; step 0 also returns RESULT_OK to the caller and closes the page.
     */
    private WorkOrderGuideLayer.OnStepListener guideListener = new WorkOrderGuideLayer.OnStepListener() {
        @Override
        public void onStepChanged(int step) {

            spHelper.putBoolean("GUIDE_SP_HOSTING", false);//第一次进入提示

            guideView.dismiss();
            guideActive = false;
            if (step == 0) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismiss behaves like back, so with web history it goes back a page instead of
            // closing.
            if (v.getId() == R.id.txt_dismiss) {
                onBackPressed();
            }
            if (v.getId() == R.id.txt_member) {
                // Started for result 1088, which onActivityResult handles.
                ActivityLauncher.startActivityForResult(WebViewActivity.this, TobeTeamActivity.class, 1088);
            }
        }
    };
}
