/*
 * Shows the driver's invite reward summary and lets them share an invite link. onCreate asks
 * InvitePresenter to load the summary, which comes back through showInvite and fills the amount,
 * count and description. The invite button looks up the signed-in user's Consignor record in the
 * local DAO and puts its user name into the shared registration link. ShareUtils then shows the
 * share, and of its callbacks only onError acts, with a toast.
 */
package com.obdario.yhhd.driver.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdario.yhhd.share.ShareEntity;
import com.obdario.yhhd.share.ShareUtils;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.InviteBean;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;
import com.obdario.yhhd.driver.realm.DaoSession;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class InviteActivity extends BaseActivity<InvitePresenter> implements View.OnClickListener , MessageContracts.InviteView  {

    private TextView moneyText;
    private TextView numText;
    private TextView inviteButton;
    private TextView introText;

    /**
     * Fetched from the application on every share instead of once in onCreate.
     */
    private DaoSession daoSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        moneyText = (TextView)findViewById(R.id.txt_money);
        numText = (TextView)findViewById(R.id.txt_num);
        inviteButton = (TextView)findViewById(R.id.btn_invite);
        introText = (TextView)findViewById(R.id.txt_instro);
        inviteButton.setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);
        // The only load; there is no refresh, so the numbers stay as first fetched.
        presenter.loadInvite();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_invite:
                share();
                break;
        }
    }

    private void share() {
        daoSession = HhdApplication.getHApplication().getDaoSession();
        ConsignorDao consignorDao = daoSession.getConsignorDao();
        // unique() expects at most one local row whose UserId equals the current user id.
        Consignor consignor = consignorDao.queryBuilder().where(ConsignorDao.Properties.UserId.eq(HhdApplication.getHApplication().getCurrentUserId())).unique();
        final ShareEntity shareContent = new ShareEntity();
        shareContent.title = "[活动]加入星途货运一起开车，找订单找货主更轻松";
        shareContent.imageUrl = "http://freight.example/images/logo-01.png";
        shareContent.content = "海量货主，海量订单，每月轻松多赚2000元";
        // The inviter is identified in the link by the recommenderUserName query parameter.
        shareContent.targetUrl = "https://new.freight.example/share/register/driver?recommenderUserName=" + consignor.getUserName();
        ShareUtils.share(this, shareContent, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onResult(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                showToastRes(R.string.error_share);
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {

            }
        });
    }

    @Override
    public void showInvite(InviteBean result) {
        // A null result leaves all three views unchanged.
        if (result != null) {
            moneyText.setText(String.valueOf(result.driverAwardAmount));
            numText.setText(String.valueOf(result.driverInviteCount));
            // Each "###" in the description becomes a line break, e.g. "a###b" shows as "a" and
            // "b" on two lines.
            introText.setText(result.description.replace("###", "\n"));
        }
    }

    @Override
    public InvitePresenter createPresenter() {
        return buildPresenter();
    }

    public InvitePresenter buildPresenter() {
        return new InvitePresenter(this, this);
    }
}
