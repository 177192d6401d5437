/*
 * Hosts a Tencent X5 WebView that shows the URL given to newInstance, with a progress bar and a
 * StateLayout that covers the page while loading or on error. initData reads the URL and loads it.
 * Links pass through shouldOverrideUrlLoading, which shows the loading state and sends http and
 * https URLs to interceptUrl. There, the Alipay PayTask may take over payment pages, and any other
 * page is loaded normally. A NetChangeReceiver, registered in onViewCreated and unregistered in
 * onDestroy, keeps networkAvailable current. onPageFinished uses it to choose between showing the
 * page and showing the error state. Geolocation requests are answered through a confirm dialog.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.util.WebViewUtil;
import com.obdario.yhhd.driver.messagereceiver.NetChangeReceiver;
import com.obdario.yhhd.driver.widget.StateLayout;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebInfoFragment extends BaseFragment implements NetChangeReceiver.NetChangeListener {

    private WebView webView;
    private ProgressBar progressBar;
    private StateLayout stateLayout;
    private String url;
    /**
     * Only onNetworkChanged sets this. Until it reports true, onPageFinished shows the error
     * state.
     */
    private boolean networkAvailable = false;
    private NetChangeReceiver netReceiver;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * No presenter backs this fragment, so createPresenter hands back null.
     */
    public WebInfoPresenter newPresenter() {
        return null;
    }

    /**
     * The URL is stored in the arguments, which survive fragment recreation, and initData reads it
     * back.
     */
    public static WebInfoFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("URL", url);
        WebInfoFragment fragment = new WebInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webinfo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        // Retry covers the WebView with the loading state and reloads the stored url.
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showLoading("正在加载");
                stateLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        });
        webView = (WebView) view.findViewById(R.id.webview);
        WebViewUtil.init(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https URLs are loaded, through interceptUrl. Returning true for
                // every URL means the WebView never loads a link on its own.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);

                    // The loading cover goes up before loading starts, and onPageFinished decides
                    // what replaces it.
                    stateLayout.showLoading("正在加载");
                    stateLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);

                    interceptUrl(view, url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The outcome depends only on the last network report, not on the page's own load
                // result.
                if (!networkAvailable) {
                    // The host activity is told of the error only when it is a
                    // NewTruckinfoActivity.
                    if (getActivity() instanceof NewTruckinfoActivity)
                        ((NewTruckinfoActivity) getActivity()).showError("");
                    stateLayout.showError(getString(R.string.network_err));
                    stateLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                } else {
                    stateLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // SSL errors get the base client's default handling.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });

        //web Setting
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 允许执行js
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setGeolocationEnabled(true);// 启用地理定位
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Requests focus so the page can take touch and keyboard input.
        webView.requestFocusFromTouch();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebChromeClient(new ProgressChromeClient());
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Registered against the host activity; onDestroy unregisters with the same activity.
        netReceiver = new NetChangeReceiver();
        netReceiver.register(getActivity(), this);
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
    public void onDestroy() {
        // The receiver is dropped first so no network callback arrives while the WebView is torn
        // down. Loading is stopped before destroy.
        netReceiver.unregister(getActivity());

        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Relies on webView already being built in onViewCreated. Keeping url in the field lets
        // retry reload it.
        url = getArguments().getString("URL");
        webView.loadUrl(url);
    }

    private void interceptUrl(final WebView webView, String url) {
        // payInterceptorWithUrl returns true when it takes the URL over as an H5 payment; the
        // callback then gets the return URL.
        PayTask payTask = new PayTask(getActivity());
        boolean h5Pay = payTask.payInterceptorWithUrl(url, true, new com.alipay.sdk.app.H5PayCallback() {
            @Override
            public void onPayResult(com.alipay.sdk.util.H5PayResultModel payResult) {
                final String resultUrl = payResult.getReturnUrl();
                // Skipped when there is no return URL or the fragment is no longer attached
                // (getActivity is null). runOnUiThread makes sure the WebView is used on the UI
                // thread, whichever thread delivers the result.
                if (!TextUtils.isEmpty(resultUrl) && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(resultUrl);
                        }
                    });
                }
            }
        });
        // Non-payment URLs load in the WebView as usual.
        if (!h5Pay) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onNetworkChanged(boolean enabled) {
        networkAvailable = enabled;
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // A finished load hides the bar and resets it to 0, so the next load starts from
            // empty. For example, 60 shows a bar at 60, while 100 hides it and sets it to 0.
            if (newProgress == 100) {
                newProgress = 0;
                progressBar.setVisibility(View.INVISIBLE);
            }

            progressBar.setProgress(newProgress);
            if (progressBar.getProgress() == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {

        }

        @Override
        public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {

        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
            // The choice is not retained (third argument false), so each origin is asked again on
            // its next request.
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
}
