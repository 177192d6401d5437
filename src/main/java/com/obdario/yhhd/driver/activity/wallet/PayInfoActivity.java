/*
 * Shows and manages one withdrawal account: WeChat when the typeIndex extra is 2, Alipay
 * otherwise. onCreate sets the labels and icons for that type. It then asks AccountPresenter to
 * reload account info, shows the PayInfo passed in, or shows the empty add panel. Binding Alipay
 * goes through AlipayActivity under request code 1088 and comes back in onActivityResult. Binding
 * WeChat runs a Umeng authorization, then a profile fetch, then hands a PayInfo to the presenter,
 * which answers through showWechatBindResult.
 */
package com.obdario.yhhd.driver.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.PayInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.dialogfragment.AuthenticationFragment;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

//支付宝/微信提现账号
public class PayInfoActivity extends BaseActivity implements View.OnClickListener, WithdrawContract.AccountView {

    private TextView bankNameView;
    private TextView cardNoView;
    private Button changeBankButton;
    private Button addBankButton;
    private TextView empText;
    private ImageView iconView;
    private ImageView empIconView;

    /**
     * 2 selects WeChat. WalletActivity passes 3 for Alipay, and any value other than 2 is handled
     * as Alipay.
     */
    private int typeIndex = 0;
    /**
     * Starts from the intent extra and is replaced whenever showAccountInfo receives account data.
     */
    private boolean forceRealName = false;//强制需要实名认证
    /**
     * Account being shown. It comes from the intent or is replaced from the server's account info.
     */
    private PayInfo payInfo;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The activity casts presenter back to AccountPresenter for its calls, which relies on
     * createPresenter returning this type.
     */
    public AccountPresenter newPresenter() {
        return new AccountPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payinfo);

        bankNameView = (TextView) findViewById(R.id.bank_name);
        cardNoView = (TextView) findViewById(R.id.card_no);
        empText = (TextView) findViewById(R.id.txt_emp);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        empIconView = (ImageView) findViewById(R.id.icon_emp);
        addBankButton = (Button) findViewById(R.id.add_bank);
        addBankButton.setOnClickListener(this);
        changeBankButton = (Button) findViewById(R.id.change_bank);
        changeBankButton.setOnClickListener(this);
        // The add panel starts hidden; one of the branches below decides what becomes visible.
        findViewById(R.id.ll_add_bank).setVisibility(View.GONE);

        // With no extras, the screen defaults to Alipay, no forced real-name check and no
        // preloaded PayInfo.
        typeIndex = getIntent().getIntExtra("typeIndex", 0);
        forceRealName = getIntent().getBooleanExtra("forceRealName", false);
        payInfo = (PayInfo) getIntent().getSerializableExtra("PayInfo");
        if (typeIndex == 2) {
            initTitleBar(R.string.label_wechat);
            iconView.setImageResource(R.drawable.icon_lbl_wechat);
            empIconView.setImageResource(R.drawable.icon_lbl_wechat);
            empText.setText("还没有绑定微信账户");
            addBankButton.setText("绑定微信");
            changeBankButton.setText("更换微信账户");
            bankNameView.setText("微信账号");
        } else {
            initTitleBar(R.string.label_alipay);
            iconView.setImageResource(R.drawable.icon_lbl_alipay);
            empIconView.setImageResource(R.drawable.icon_lbl_alipay);
            empText.setText("还没有绑定支付宝账户");
            addBankButton.setText("设置支付宝账号");
            changeBankButton.setText("更换支付宝账号");
            bankNameView.setText("支付宝账号");
        }

        // Reload defaults to true, so a launch without extras fetches from the server.
        // WalletActivity passes false only when it already holds account info.
        if (getIntent().getBooleanExtra("Reload", true)) {
            ((AccountPresenter) presenter).loadAccountInfo();
        } else if (payInfo != null) {
            showPayInfo(payInfo);
        } else {
            // No preloaded account and no reload, so only the add panel is shown.
            findViewById(R.id.ll_add_bank).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the add panel for the account panel and shows the WeChat or Alipay name for the
     * current type. The parameter shadows the field, so the field is not updated here.
     */
    private void showPayInfo(PayInfo payInfo) {
        findViewById(R.id.ll_add_bank).setVisibility(View.GONE);
        findViewById(R.id.ll_my_bank_card).setVisibility(View.VISIBLE);
        if (typeIndex == 2) {
            cardNoView.setText(payInfo.getWeName());
        } else {
            cardNoView.setText(payInfo.getAliName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_bank://更换绑定账户
                // For WeChat, the current authorization is removed first, and bindWechat runs only
                // once that completes. An error shows a toast; a cancel does nothing.
                if (typeIndex == 2) {
                    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                            //重新绑定微信信息
                            bindWechat();
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                            showToast("微信授权失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform, int action) {
                        }
                    });
                } else {
                    // AlipayActivity is started under 1088, the code that onActivityResult
                    // matches.
                    ActivityLauncher.startActivityForResult(this, AlipayActivity.class, 1088);
                }
                break;
            case R.id.add_bank://绑定支付宝/微信账户
                // When real-name verification is forced, binding waits for the dialog and goes
                // ahead only if it reports success. A failed check does nothing.
                if (forceRealName) {
                    dialogHelper.showAuthDialog(true, new AuthenticationFragment.OnAuthenticationResultListener() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                if (typeIndex == 2) {
                                    bindWechat();
                                } else {
                                    ActivityLauncher.startActivityForResult(PayInfoActivity.this, AlipayActivity.class, 1088);
                                }
                            }
                        }
                    });
                } else {
                    if (typeIndex == 2) {
                        bindWechat();
                    } else {
                        ActivityLauncher.startActivityForResult(this, AlipayActivity.class, 1088);
                    }
                }
                break;
        }
    }

    /**
     * Two Umeng steps. doOauthVerify must yield a non-empty user id before getPlatformInfo fetches
     * the profile. Only the profile's openid, screen_name and name go into the PayInfo sent to the
     * presenter.
     */
    private void bindWechat() {
        UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // For WEIXIN the openid entry is checked; any other platform falls back to
                // unionid. A missing or empty value ends with a failure toast.
                String uid = platform == SHARE_MEDIA.WEIXIN ? data.get("openid") : data.get("unionid");
                if (!TextUtils.isEmpty(uid)) {
                    showToast("微信授权成功");
                    UMShareAPI.get(PayInfoActivity.this).getPlatformInfo(PayInfoActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                            // The presenter's answer arrives in showWechatBindResult.
                            PayInfo info = new PayInfo();
                            info.setWeUserId(data.get("openid"));
                            info.setWeNickName(data.get("screen_name"));
                            info.setWeRealName(data.get("name"));
                            ((AccountPresenter) presenter).bindWechatAccount(info);
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                            showToast("微信授权失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform, int action) {
                            showToast("微信授权取消");
                        }
                    });
                } else {
                    showToast("微信授权失败");
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                showToast("微信授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                showToast("微信授权取消");
            }
        });
    }

    @Override
    public void showAccountInfo(AccountInfo accountInfo) {
        // A null account info leaves the screen as it is.
        if (accountInfo != null) {

            if (typeIndex == 2) {//微信
                payInfo = accountInfo.getWechatInfo();
                // Real-name verification is forced only when this type's server flag is 1 and the
                // user is unverified. Flags 1 and 0 give true; 1 and 1 give false.
                forceRealName = accountInfo.getIsForceWechatRealNameAuth() == 1 && accountInfo.getIsRealNameAuth() == 0;
            } else {
                payInfo = accountInfo.getAlipayInfo();
                forceRealName = accountInfo.getIsForceAlipayRealNameAuth() == 1 && accountInfo.getIsRealNameAuth() == 0;
            }

            // A missing account for this type shows the add panel.
            if (payInfo != null) {
                showPayInfo(payInfo);
            } else {
                findViewById(R.id.ll_add_bank).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showWechatBindResult(boolean success, String message, PayInfo info) {
        // On failure the panels stay as they are, and only the server message is shown.
        if (success) {
            showPayInfo(info);
        } else {
            showToast(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the 1088 AlipayActivity launch carries a PayInfo extra. Any other
        // result is ignored.
        if (requestCode == 1088) {
            if (resultCode == RESULT_OK) {
                showPayInfo((PayInfo) data.getSerializableExtra("PayInfo"));
            }
        }
    }
}
