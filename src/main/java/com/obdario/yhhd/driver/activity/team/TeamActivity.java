/*
 * Drives the driver's team screen, which shows either a member panel or a become-a-member panel,
 * plus a list of team members and their fees. onCreate wires the list, its state view and the
 * click handlers, and reads MemberInfo and UserName from the launching Intent. It then asks the
 * TeamMemberPresenter to load member info, forcing the load only when no MemberInfo was passed.
 * The presenter answers through the TeamMemberView callbacks, which store consignor and memberInfoDetail
 * and toggle the two panels. Invites go out through the share sheet, and every sub-screen started
 * with request code 1099 triggers a forced reload when it returns RESULT_OK.
 */
package com.obdario.yhhd.driver.activity.team;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.share.ShareEntity;
import com.obdario.yhhd.share.ShareUtils;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.MemberFeeInfo;
import com.obdario.yhhd.driver.bean.MemberInfo;
import com.obdario.yhhd.driver.bean.MemberInfoDetail;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.dialogfragment.BindDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.widget.StateLayout;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class TeamActivity extends BaseActivity implements View.OnClickListener, TeamContract.TeamMemberView {

    private XRecyclerView recyclerView;
    private LinearLayout toBeLayout;
    private LinearLayout memberLayout;
    private StateLayout stateLayout;
    private TeamAdapter adapter;

    /**
     * Holds the last value passed to showMemberDetail and is forwarded to TobeTeamActivity from
     * the account row, so it is null until the presenter has answered.
     */
    private MemberInfoDetail memberInfoDetail;
    private MemberInfo memberInfo;
    /**
     * Set only by showConsignor; shareInvite reads its real name, so an invite relies on that
     * callback having run first.
     */
    private Consignor consignor;
    /**
     * Comes from the "UserName" extra; it is the invite's fallback name and is forwarded to
     * TeamIncomeActivity.
     */
    private String userName;

    /**
     * The phone number confirmed in the bind dialog goes straight to the presenter as a member
     * invitation.
     */
    private BindDialogFragment.BindInputListener bindListener = new BindDialogFragment.BindInputListener() {
        @Override
        public void onPhoneConfirmed(String phone) {
            ((TeamMemberPresenter)presenter).inviteMember(phone);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position counts the list header
            final MemberFeeInfo info = adapter.getItem(position - 1);
            // The item id picks the action: 1 offers to dial the member's phone, and 0 does
            // nothing.
            if (id == 0) {

            } else if (id == 1) {
                final String phone = info.getUserName();
                // An empty user name leaves nothing to dial, so a toast replaces the confirm
                // dialog.
                if (TextUtils.isEmpty(phone)) {
                    showToast("获取信息失败！");
                } else {
                    dialogHelper.showConfirmDialog(getString(R.string.title_dail_phone), phone, true, new ConfirmDialogFragment.ConfirmClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the button reported as 1 places the call; any other choice just
                            // closes the dialog.
                            if (which == 1) {
                                ActivityLauncher.callPhone(TeamActivity.this, phone);
                            }
                        }
                    });
                }
            }
        }
    };

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The empty view's action button sends an invite, matching the invite-style empty message set
     * in showError.
     */
    private View.OnClickListener emptyActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            shareInvite();
        }
    };

    /**
     * Pull-to-refresh only calls the presenter's loadMemberDetail; load-more is empty, since
     * showMemberDetail turns paging off.
     */
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            ((TeamMemberPresenter)presenter).loadMemberDetail();
        }

        @Override
        public void onLoadMore() {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        initTitleBar(R.string.label_my_team);
        findViewById(R.id.btn_commit).setOnClickListener(this);

        toBeLayout = (LinearLayout) findViewById(R.id.tobe_layout);
        memberLayout = (LinearLayout) findViewById(R.id.member_layout);
        findViewById(R.id.txt_account).setOnClickListener(this);
        findViewById(R.id.txt_bind).setOnClickListener(this);
        findViewById(R.id.txt_income).setOnClickListener(this);
        findViewById(R.id.txt_about).setOnClickListener(this);
        findViewById(R.id.txt_invite).setOnClickListener(this);

        recyclerView = (XRecyclerView) findViewById(R.id.xrecycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(loadingListener);
        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        stateLayout.setEmptyAction(emptyActionListener);
        // With stateLayout registered as the empty view, the list falls back to it when the
        // adapter has no rows; onFailure and showError pick which state it shows.
        recyclerView.setEmptyView(stateLayout);

        adapter = new TeamAdapter(this);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        memberInfo = (MemberInfo) getIntent().getSerializableExtra("MemberInfo");
        userName = getIntent().getStringExtra("UserName");

        // Showing the passed MemberInfo at once sets the panels before the presenter answers; a
        // null value makes the load below forced (argument true).
        if (memberInfo != null) {
            showDriverInfo(memberInfo);
        }

        ((TeamMemberPresenter)presenter).loadMemberInfo(memberInfo == null);
    }

    /**
     * commitAllowingStateLoss avoids an exception if instance state is already saved, and
     * executePendingTransactions attaches the dialog now rather than on a later pass.
     */
    private void showBindDialog() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        BindDialogFragment dialog = BindDialogFragment.newInstance((String) null);
        dialog.setListener(bindListener);
        fragmentTransaction.add(dialog, "BindDialogFragment").commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void showConsignor(Consignor info) {
        consignor = info;
    }

    @Override
    public void onFailure(String msg) {
        stateLayout.showErrorView();
    }

    @Override
    public void showError(String msg) {
        // Stops any pull-to-refresh spinner, hides the share bar and shows the invite empty view;
        // the msg argument is never displayed.
        recyclerView.refreshComplete();
        findViewById(R.id.share_layout).setVisibility(View.GONE);
        stateLayout.showEmptyView("目前车队还没有其他成员\n赶快去邀请司机加入你的车队吧!", "10人车队，月收入轻松过万！", "马上邀请", R.drawable.icon_noone, 36);
    }

    @Override
    public void showMemberDetail(MemberInfoDetail detail) {
        recyclerView.refreshComplete();
        memberInfoDetail = detail;
        // A null detail or isSelfMember of 0 means the user is not a member yet, so only the
        // become-a-member panel is shown.
        if (detail == null || detail.getIsSelfMember() == 0) {
            memberLayout.setVisibility(View.GONE);
            toBeLayout.setVisibility(View.VISIBLE);
        } else {
            // When getMemberFeeInfos is null the adapter keeps its previous rows, and the count
            // check below uses those.
            if (detail.getMemberFeeInfos() != null) {
                adapter.setList(detail.getMemberFeeInfos().getTarget());
            }
            // Zero rows falls back to the invite empty view; one or more rows shows the share bar.
            if (adapter.getItemCount() == 0) {
                showError("还没有车队队员!");
            } else {
                findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
            }
            // All members arrive in one response, so load-more is switched off.
            recyclerView.setNoMore(true);
        }
    }

    @Override
    public void showDriverInfo(MemberInfo detail) {
        // Only isMember equal to 1 shows the member panel; null or any other value shows the
        // become-a-member panel.
        if (detail == null || detail.getIsMember() != 1) {
            memberLayout.setVisibility(View.GONE);
            toBeLayout.setVisibility(View.VISIBLE);
        } else {
            memberLayout.setVisibility(View.VISIBLE);
            toBeLayout.setVisibility(View.GONE);
        }
        ((TeamMemberPresenter)presenter).loadMemberDetail();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_commit) {
            // btn_commit and txt_account both open TobeTeamActivity under request code 1099, so a
            // successful return reloads; only the account row passes the current memberInfoDetail.
            ActivityLauncher.startActivityForResult(this, TobeTeamActivity.class, 1099);
        } else if (view.getId() == R.id.txt_income) {
            Bundle bundle = new Bundle();
            bundle.putString("UserName", userName);
            ActivityLauncher.startActivity(this, TeamIncomeActivity.class, bundle);
        } else if (view.getId() == R.id.txt_bind) {
            showBindDialog();
        } else if (view.getId() == R.id.txt_account) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MemberInfoDetail", memberInfoDetail);
            ActivityLauncher.startActivityForResult(this, TobeTeamActivity.class, bundle, 1099);
        } else if (view.getId() == R.id.txt_about) {
            // The about page also uses 1099, so an OK result from it reloads member info as well.
            ActivityLauncher.openLinkForResult(this, ApiUrls.MEMBER_ILLUSTRATE_URL, "关于司机会员", 1099);
        } else if (view.getId() == R.id.txt_invite) {
            shareInvite();
        }
    }

    /**
     * Builds the invite: the title uses the consignor's real name, or userName when that is empty,
     * and the target link carries the current user id as inviterUserId. Only share errors reach
     * the user, as a toast.
     */
    private void shareInvite() {
        String name = TextUtils.isEmpty(consignor.getRealName()) ? userName : consignor.getRealName();
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.title = "[速运通]" + name + "邀请你建立自己的车队！";
        shareEntity.imageUrl = "http://fleet-app.example/images/logo-01.png";
        shareEntity.content = "在速运通做车队长，月收入轻松过万元";
        shareEntity.targetUrl = "https://new.fleet-app.example/share/member/driver?inviterUserId=" + HhdApplication.getHApplication().getCurrentUserId();

        ShareUtils.share(this, shareEntity, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                showToast(R.string.error_share);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        });
    }

    public TeamMemberPresenter newPresenter() {
        // The presenter gets this activity both as its context and as its TeamMemberView.
        return new TeamMemberPresenter(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started with 1099 that returns RESULT_OK forces loadMemberInfo(true),
        // refreshing the panels after membership changes.
        if (requestCode == 1099 && resultCode == RESULT_OK) {
            ((TeamMemberPresenter)presenter).loadMemberInfo(true);
        }
    }
}
