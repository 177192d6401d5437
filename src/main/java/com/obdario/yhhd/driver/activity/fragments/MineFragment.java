/*
 * The driver's "mine" screen: it shows the profile, wallet balance and online time, and opens
 * other activities from its rows. On every resume, onResume asks DriverInfoPresenter for account,
 * driver and online data, and the showAccountInfo, showDriverInfo and showOnlineInfo callbacks
 * render them. driverInfo keeps the last driver shown. The status and team rows need it and show a
 * toast until it arrives. The fragment registers with EventBus in onViewCreated and unregisters in
 * onDestroyView. On lazy init, if a preference flag is set, it shows a guide overlay on the
 * service-center row whose step listener opens the service center.
 */
package com.obdario.yhhd.driver.activity.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.obdario.entp.fragmentation.SupportFragment;
import com.obdario.entp.guideview.Guide;
import com.obdario.entp.guideview.GuideBuilder;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.about.AboutUsActivity;
import com.obdario.yhhd.driver.activity.about.ServiceCenterActivity;
import com.obdario.yhhd.driver.activity.account.MyInfoActivity;
import com.obdario.yhhd.driver.activity.account.UploadDriverPhotoActivity;
import com.obdario.yhhd.driver.activity.message.InviteActivity;
import com.obdario.yhhd.driver.activity.message.MessageActivity;
import com.obdario.yhhd.driver.activity.order.OrderListActivity;
import com.obdario.yhhd.driver.activity.stick.CarStickActivity;
import com.obdario.yhhd.driver.activity.team.TeamActivity;
import com.obdario.yhhd.driver.activity.wallet.WalletActivity;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.DriverInfo;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.UserOnlineInfoVO;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.d.MineGuideLayer;
import com.obdario.yhhd.driver.d.WorkOrderGuideLayer;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.util.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener,
        DriverContract.DriverView {

    private ImageView avatarView;

    private ImageView memberHintView;

    private TextView nameText;

    private TextView statusText;


    private TextView amountText;

    private View oilLine;

    private TextView levelText;

    private TextView memberTimeText;

    private TextView orderSumText;

    private TextView starLevelText;

    private TextView servicePointText;

    /**
     * Last non-null driver passed to showDriverInfo; null until the first one arrives. onClick
     * reads it and forwards it to other activities.
     */
    private DriverInfo driverInfo;

    private LinearLayout serviceCenterLayout;
    private ImageView fuelMenuIcon;
    private TextView fuelMenuText;
    /**
     * Set only in showGuide; serviceCenterListener dismisses it, so that listener relies on
     * showGuide having run first.
     */
    private Guide guideController;

    private TextView todayTimesText;//今日、月在线时间显示
    private TextView monthTimesText;

    private LinearLayout timeLayout;//时间布局

    @Override
    public BasePresenter createPresenter() {
        // onResume casts presenter to DriverInfoPresenter, so the presenter created here must stay
        // of that type.
        return newPresenter();
    }

    public DriverInfoPresenter newPresenter() {
        return new DriverInfoPresenter(getContext(), this);
    }

    public static SupportFragment newInstance() {
        return new MineFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration follows the view's lifecycle and is balanced by the unregister in
        // onDestroyView, so a recreated view registers again after the earlier unregister.
        EventBus.getDefault().register(this);
        initViews(view);
    }

    /**
     * Caches the views the show* callbacks write to and makes this fragment the click listener for
     * every row that onClick handles.
     */
    private void initViews(final View view) {
        timeLayout = view.findViewById(R.id.time_layout);
        avatarView = view.findViewById(R.id.avatar);
        memberHintView = view.findViewById(R.id.ivmem_hint);
        nameText = view.findViewById(R.id.name);
        levelText = view.findViewById(R.id.driver_level);
        memberTimeText = view.findViewById(R.id.txt_member_time);
        statusText = view.findViewById(R.id.driver_status);
        orderSumText = view.findViewById(R.id.order_sum);
        servicePointText = view.findViewById(R.id.service_point);
        starLevelText = view.findViewById(R.id.star_level);
        amountText = view.findViewById(R.id.amount);
        monthTimesText = view.findViewById(R.id.txt_month_times);
        todayTimesText = view.findViewById(R.id.txt_today_times);

        avatarView.setOnClickListener(this);
        statusText.setOnClickListener(this);
        view.findViewById(R.id.ll_order_sum).setOnClickListener(this);
        view.findViewById(R.id.ll_service_sum).setOnClickListener(this);
        view.findViewById(R.id.ll_star_level).setOnClickListener(this);
        view.findViewById(R.id.ll_my_wallet).setOnClickListener(this);
        view.findViewById(R.id.ll_my_order).setOnClickListener(this);
        view.findViewById(R.id.ll_my_car_stick).setOnClickListener(this);
        view.findViewById(R.id.ll_about_us).setOnClickListener(this);
        view.findViewById(R.id.ll_invite).setOnClickListener(this);//推荐邀请
        view.findViewById(R.id.ll_driver_team).setOnClickListener(this);


        oilLine = view.findViewById(R.id.line_oil);

        serviceCenterLayout = view.findViewById(R.id.ll_service_center);
        serviceCenterLayout.setOnClickListener(this);
        fuelMenuIcon = view.findViewById(R.id.iv_fuel_menu);
        fuelMenuText = view.findViewById(R.id.txt_fuel_menu);

        view.findViewById(R.id.message).setOnClickListener(this);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // 初始化引导页
        if (new PreferenceHelper(getActivity()).getBoolean("GUIDE_SP_HOSTING", true)) {
            // Posting to the target view delays showGuide until the view is attached and laid out,
            // so the highlight has real bounds to measure.
            serviceCenterLayout.post(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume requests all three data sets again, so changes made in activities launched
        // from this screen show up on return.
        if (presenter != null) {
            ((DriverInfoPresenter) presenter).fetchAccountInfo();
            ((DriverInfoPresenter) presenter).fetchDriverInfo();
            ((DriverInfoPresenter) presenter).fetchOnlineInfo();
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.driver_status:
                // The status row needs a loaded driver to pass to the photo upload screen; before
                // the first fetch it only shows a toast.
                if (driverInfo != null) {
                    bundle = new Bundle();
                    bundle.putParcelable("driver", driverInfo);
                    ActivityLauncher.startActivity(getContext(), UploadDriverPhotoActivity.class, bundle);
                } else {
                    showToastRes(R.string.error_get_driver_info);
                }
                break;
            case R.id.avatar:
                // Unlike the status row, this does not check driverInfo: before the first fetch
                // the "driver" entry is null. It launches from the fragment itself rather than
                // from its context.
                bundle = new Bundle();
                bundle.putParcelable("driver", driverInfo);
                ActivityLauncher.startActivity(this, MyInfoActivity.class, bundle);
                break;
            case R.id.message:
                ActivityLauncher.startActivity(getContext(), MessageActivity.class);
                break;
            case R.id.ll_my_order:
                ActivityLauncher.startActivity(getContext(), OrderListActivity.class);
                break;
            case R.id.ll_my_wallet:
                ActivityLauncher.startActivity(getContext(), WalletActivity.class);
                break;
            case R.id.ll_driver_team:// 车队
                // The team screen gets MemberInfo only when the driver has one, plus the real name
                // as "UserName"; without a loaded driver it shows a toast instead.
                if (driverInfo != null) {
                    bundle = new Bundle();
                    if (driverInfo != null && driverInfo.getMemberInfo() != null) {
                        bundle.putSerializable("MemberInfo", driverInfo.getMemberInfo());
                    }
                    if (driverInfo != null) {
                        bundle.putString("UserName", driverInfo.getRealName());
                    }
                    ActivityLauncher.startActivity(getContext(), TeamActivity.class, bundle);
                } else {
                    showToastRes(R.string.error_get_driver_info);
                }
                break;
            case R.id.ll_my_car_stick:
                ActivityLauncher.startActivity(getContext(), CarStickActivity.class);
                break;
            case R.id.ll_service_center:
                ActivityLauncher.startActivity(getContext(), ServiceCenterActivity.class);
                break;
            case R.id.ll_about_us:
                ActivityLauncher.startActivity(getContext(), AboutUsActivity.class);
                break;
            case R.id.ll_invite:
                ActivityLauncher.startActivity(getContext(), InviteActivity.class);
                break;
        }
    }


    /**
     * Runs on the main thread for each MessageEvent posted while this fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(MessageEvent event) {
        if (event.className.equals("FuelMenu")) {
        }
    }


    @Override
    public void showOnlineInfo(UserOnlineInfoVO onlineInfo) {
        // A null result leaves timeLayout as it was, hidden or showing earlier values. A non-null
        // one shows the layout with month and today texts prefixed "当月:" and "今日:".
        if (onlineInfo != null) {
            timeLayout.setVisibility(View.VISIBLE);
            monthTimesText.setText("当月:" + onlineInfo.currentMonthOnlineTime);
            todayTimesText.setText("今日:" + onlineInfo.todayOnlineTime);
        }
    }

    @Override
    public void showDriverInfo(DriverInfo driver) {
        // A null driver is ignored, so both the screen and driverInfo keep the previous values.
        if (driver != null) {
            driverInfo = driver;


            // Loads the head image as a bitmap, center-cropped, and falls back to default_avatar
            // while loading and on error. The custom target wraps the bitmap in a circular
            // RoundedBitmapDrawable, so the avatar is drawn round.
            Glide.with(this)
                    .load(driver.getHeadUrl()).asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(new ImageViewTarget<Bitmap>(avatarView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable
                                    circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(),
                                            resource);
                            circularBitmapDrawable.setCircular(true);
                            avatarView.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            nameText.setText(driver.getRealName());
            levelText.setText(driver.getDriverTypeStr());
            // Concatenating with "" turns the numeric score and star level into text for setText.
            servicePointText.setText("" + driver.getCompositeScore());
            starLevelText.setText("" + driver.getStarLevel());
            statusText.setText(driver.getLicenceStatusStr());
            orderSumText.setText(String.valueOf(driver.getFinishCount()));

            // Members get levelText replaced by "会员司机" with a VIP icon, which overrides the driver
            // type set just above. The expiry line and hint icon become visible.
            String memberStr = "会员司机";
            if (driver.getMemberInfo() != null
                    && driver.getMemberInfo().getIsMember() == 1) {
                levelText.setText(memberStr);
                // setCompoundDrawables uses the drawable's bounds as given, so bounds are set to
                // the intrinsic size; without them the icon would not be drawn.
                Drawable drawable =
                        getResources().getDrawable(R.drawable.icon_vip);
                drawable.setBounds(
                        0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                levelText.setCompoundDrawables(null, null, drawable, null);
                memberTimeText.setVisibility(View.VISIBLE);
                memberHintView.setVisibility(View.VISIBLE);
                memberTimeText.setText("会员到期时间：" +
                        driver.getMemberInfo()
                                .getInvalidTimeStr());
                //会员即将到期
                if (driver.getMemberInfo().getGoingExpire() == 1) {
                    Drawable warnIcon =
                            MineFragment.this.getResources()
                                    .getDrawable(R.drawable.icon_warn);
                    warnIcon.setBounds(
                            0, 0, warnIcon.getIntrinsicWidth(),
                            warnIcon.getIntrinsicHeight());
                    memberTimeText.setCompoundDrawables(
                            null, null, warnIcon, null);
                } else {
                    memberTimeText.setCompoundDrawables(
                            null, null, null, null);
                }
            } else {
                // Non-members keep the driver type text from above, lose the VIP icon, and have
                // the expiry line and hint hidden, undoing any earlier member display.
                levelText.setCompoundDrawables(null, null, null, null);
                memberHintView.setVisibility(View.GONE);
                memberTimeText.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void showAccountInfo(AccountInfo account) {
        if (account != null) {
            // The amount is shown with a "元" suffix, for example 12.5 becomes "12.5元"; a null
            // account leaves the previous text.
            amountText.setText(account.getCurrentAmount() + "元");
        }
    }

    @Override
    public void onSubmitResult(boolean success, String error) {

    }


    @Override
    public void onDestroyView() {

        // Unregisters before the view goes away, matching the register in onViewCreated so no
        // events are delivered to a destroyed view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * Any step change closes the guide and opens the service center, the same destination as
     * tapping the highlighted row.
     */
    private WorkOrderGuideLayer.OnStepListener serviceCenterListener =
            new WorkOrderGuideLayer.OnStepListener() {
                @Override
                public void onStepChanged(int current) {
                    guideController.dismiss();
                    ActivityLauncher.startActivity(MineFragment.this,
                            ServiceCenterActivity.class);
                }
            };

    /**
     * Builds the guide around serviceCenterLayout with overlay alpha 150, no corner radius or
     * padding, outside touches off and auto-dismiss off. MineGuideLayer carries
     * serviceCenterListener, and setDismissOnClick lets a tap also close the guide.
     */
    private void showGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(serviceCenterLayout).setAlpha(
                150).setHighTargetCorner(0)

                .setHighTargetPadding(0).setHighTargetGraphStyle(2).setOverlayTarget(false)
                .setOutsideTouchable(false).setAutoDismiss(false);
        builder.addComponent(new MineGuideLayer(serviceCenterListener));
        guideController = builder.createGuide();
        guideController.setCheckLocationInWindow(true);
        guideController.setDismissOnClick(true);
        guideController.show(getActivity());
    }


}
