/*
 * Shows a truck listing's detail page in a Tencent X5 WebView and offers actions on it: make an
 * offer, call the contact, toggle the favorite, share and report. The page address is built from
 * the TruckWebInfo passed in the intent, and tapped http and https links load in the same view
 * after the Alipay SDK has had a chance to take them as H5 payments. A NetChangeReceiver keeps
 * networkAvailable current, and onPageFinished uses that flag to choose between the page and an
 * error state with a retry action. Favorite changes go through TruckFavoritePresenter, and
 * onDestroy posts an EventBus event when the final favorite state differs from the starting one.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.TruckInfo;
import com.obdario.yhhd.driver.bean.TruckWebInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.messagereceiver.NetChangeReceiver;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.widget.StateLayout;
import com.obdario.yhhd.share.ShareEntity;
import com.obdario.yhhd.share.ShareUtils;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;

/**
 * 二手车详情
 */

public class TruckWebInfoActivity extends BaseActivity implements View.OnClickListener, TruckContract.TruckInfoView, NetChangeReceiver.NetChangeListener {

    private ImageView keepIcon;
    private TextView toPriceText;
    /**
     * Listing data from the intent; read by most handlers, and its collectStatus is updated in
     * place after a favorite change succeeds.
     */
    private TruckWebInfo webInfo;

    private WebView webView;
    private ProgressBar progressBar;
    private StateLayout stateLayout;
    /**
     * Only NetChangeReceiver callbacks set this; while it is false every finished load shows the
     * network error state.
     */
    private boolean networkAvailable = false;
    final DecimalFormat priceFormat = new DecimalFormat("0.00");

    private NetChangeReceiver netReceiver;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public TruckFavoritePresenter newPresenter() {
        return new TruckFavoritePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_webinfo);
        setTitleRes(R.string.label_title_truck);
        // Must be read before initViews, which builds the first address and the favorite icon from
        // it.
        webInfo = getIntent().getParcelableExtra("TruckWebInfo");
        initViews();

    }

    private void initViews() {
        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setImageResource(R.drawable.icon_share);
        // Enlarges the share button's padding to 110% of its left padding on all four sides, e.g.
        // 20px becomes 22px.
        int padding = (int) (titleBar.rightButton.getPaddingLeft() * 1.1f);
        titleBar.rightButton.setPadding(padding, padding, padding, padding);
        titleBar.rightButton.setOnClickListener(this);
        keepIcon = (ImageView) findViewById(R.id.ib_keep);
        keepIcon.setOnClickListener(this);

        toPriceText = (TextView) findViewById(R.id.tv_toprice);
        toPriceText.setOnClickListener(this);

        findViewById(R.id.txt_contract).setOnClickListener(this);
        findViewById(R.id.tv_tipoff).setOnClickListener(this);
        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        // Retry from the error state reloads the detail page, hiding the web view until
        // onPageFinished decides what to show.
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showLoading("正在加载");
                stateLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                webView.loadUrl("https://trade.example/" + webInfo.detailLink);
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links are loaded, in this same view; true is returned for
                // every URL, so other schemes are neither loaded here nor left to the WebView.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Resets the bar and hides the old page, so the new one only appears through
                    // onPageFinished.
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                    stateLayout.showLoading("正在加载");
                    stateLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    loadUrlOrPay(view, url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The choice rests on the receiver's last report, not on whether this load
                // succeeded.
                if (!networkAvailable) {
                    //页面未正常加载
                    stateLayout.showEmpty(getString(R.string.network_err));
                    stateLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                } else {
                    //页面正常加载
                    findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                    stateLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on for the page's scripts; caching is off, so each load
        // fetches fresh content.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setSavePassword(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        // Geolocation requests reach onGeolocationPermissionsShowPrompt below, which asks the
        // user.
        webSettings.setGeolocationEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL); //这里可以设置web页面的文字大小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.requestFocusFromTouch();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeProgressClient());
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Registered before the first load so networkAvailable can be set by the time it finishes;
        // unregistered in onDestroy.
        netReceiver = new NetChangeReceiver();
        netReceiver.register(this, this);
        // The icon reflects collectStatus from the intent until a favorite change succeeds.
        updateKeepIcon();
        webView.loadUrl("https://trade.example/" + webInfo.detailLink);
    }

    /**
     * payInterceptorWithUrl returns true when the Alipay SDK takes the URL as an H5 payment, and
     * the callback then loads the returned URL. When the SDK does not take it, the URL is loaded
     * as usual.
     */
    private void loadUrlOrPay(final WebView view, String url) {
        boolean h5Pay = new PayTask(this).payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final com.alipay.sdk.util.H5PayResultModel payResult) {
                final String resultUrl = payResult.getReturnUrl();
                if (!TextUtils.isEmpty(resultUrl)) {
                    // The WebView is used on the UI thread, so the returned URL is loaded through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(resultUrl);
                        }
                    });
                }
            }
        });

        //支付宝h5支付适配
        if (!h5Pay) {
            view.loadUrl(url);
        }
    }


    /**
     * At 100% it hides the bar and stores 0, so a later load starts from an empty bar;
     * shouldOverrideUrlLoading shows it again.
     */
    public class WebChromeProgressClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                newProgress = 0;
                progressBar.setVisibility(View.INVISIBLE);
            }
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissionsCallback callback) {
            // Asks with the requesting origin as the message; the last argument to invoke is
            // false, so the answer is not retained and a later request prompts again.
            dialogHelper.showConfirmDialog(getString(R.string.ask_for_web_location), origin, false, new ConfirmDialogFragment.ConfirmClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 0 refuse, 1 allow; the dialog's closing reports -1 after either
                    if (which == 0 || which == 1)
                        callback.invoke(origin, which == 1, false);
                }
            });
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
        // collectChanged flips on each successful change, so an event goes out only after an odd
        // number of them: collect then cancel leaves it false and posts nothing. The event carries
        // what = 1, the goods number in arg3 and the final status in arg1.
        if (collectChanged) {
            MessageEvent event = new MessageEvent("TruckInfo");
            event.what = 1;
            event.arg3 = webInfo.goodsNo;
            event.arg1 = webInfo.collectStatus;
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }
        netReceiver.unregister(this);
        // stopLoading comes before destroy so no load is running when the view is released.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_toprice) {
            // ToPriceActivity reads goodsNo and TruckInfo under these keys and needs the truck
            // data, so a missing object ends here with a toast.
            if (webInfo.secondHandTruckInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("goodsNo", webInfo.goodsNo);
                bundle.putParcelable("TruckInfo", webInfo.secondHandTruckInfo);
                ActivityLauncher.start(this, ToPriceActivity.class, bundle);
            } else {
                showToast("信息有误！");
            }
        } else if (v.getId() == R.id.txt_contract) {
            // No dialog opens without a number, and the call starts only when the dialog reports
            // 1.
            if (!TextUtils.isEmpty(webInfo.linkMobile)) {
                dialogHelper.showConfirmDialog(getString(R.string.ask_for_driver_service), webInfo.linkMobile, true, new ConfirmDialogFragment.ConfirmClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1)
                            ActivityLauncher.callPhone(TruckWebInfoActivity.this, webInfo.linkMobile);
                    }
                });
            }
        } else if (v.getId() == R.id.ib_keep) {
            // Status 0 requests collect and 1 requests cancel; any other value does nothing. The
            // icon changes only when showCollectResult reports success.
            if (webInfo != null && webInfo.collectStatus == 0) {
                ((TruckFavoritePresenter) presenter).collect(webInfo.goodsNo);
            } else if (webInfo != null && webInfo.collectStatus == 1) {
                ((TruckFavoritePresenter) presenter).cancelCollect(webInfo.goodsNo);
            }
        } else if (v.getId() == R.id.right_btn) {
            shareTruck();
        } else if (v.getId() == R.id.tv_tipoff) {
            ((TruckFavoritePresenter) presenter).report(webInfo.goodsNo);
        }


    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Only records the state; the page reacts at its next onPageFinished.
        networkAvailable = isConnected;
    }

    /**
     * Builds the share card from listing fields with the share link under the site address; only
     * errors produce feedback, as the other callbacks are empty.
     */
    private void shareTruck() {
        ShareEntity content = new ShareEntity();
        content.title = "我在速达APP上看到一辆[" + webInfo.getShareTitle() + "]价格还不错";
        content.imageUrl = webInfo.picUrl;
        content.content = webInfo.getShareContent();
        content.targetUrl = "https://trade.example/" + webInfo.shareLink;
        ShareUtils.share(this, content, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                showToastRes(R.string.error_share);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        });
    }

    private void updateKeepIcon() {
        // Any status other than 1 shows the not-liked icon.
        if (webInfo.collectStatus == 1) {
            keepIcon.setImageResource(R.drawable.icon_liked);
        } else {
            keepIcon.setImageResource(R.drawable.icon_unlike);
        }
    }

    @Override
    public void showTruckInfo(TruckInfo truckInfo, String msg) {
    }

    /**
     * True while the favorite state differs from the one the screen opened with; read in
     * onDestroy.
     */
    private boolean collectChanged = false;

    @Override
    public void showCollectResult(boolean success, int status, String message) {
        showToast(message);
        if (success) {
            // Stores the status reported by the presenter rather than inverting the old one.
            webInfo.collectStatus = status;
            collectChanged = !collectChanged;
            updateKeepIcon();
        }
    }

    @Override
    public void showResult(boolean success, String message) {
        showToast(message);
    }

    @Override
    public void showLoading(String message) {
        // Presenter loading and errors reuse the page's state layout, so an error shows the empty
        // state with its retry action.
        stateLayout.showLoading(message);
    }

    @Override
    public void showError(String message) {
        stateLayout.showEmpty(message);
    }

}
