/*
 * The main screen keeps one fragment slot per bottom tab and switches between them with fragment
 * transactions that add, show or hide. It tracks the visible tab in current. Tab button clicks go
 * to showTab by position, so tabViews, tabs and newTab must agree on order. An EventBus
 * subscription, registered in onCreate and removed in onDestroy, updates the task badge. The
 * SplashView callbacks showVersion and showNotice open the update dialog and the notice dialog.
 */
package com.obdario.yhhd.driver.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdario.entp.fragmentation.SupportFragment;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.fragments.CommunityFragment;
import com.obdario.yhhd.driver.activity.fragments.GrabOrderFragment;
import com.obdario.yhhd.driver.activity.fragments.MineFragment;
import com.obdario.yhhd.driver.activity.fragments.bid.TaskhallFragment;
import com.obdario.yhhd.driver.bean.AppVersionInfo;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.service.UpdateService;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Main screen: the grab-order, task-hall, community and mine tabs. On start it checks for a new
 * version and the notice in the background. Results of screens a tab started go back to that tab
 * through the fragment manager.
 */
public class MainActivity extends BaseActivity implements SplashView, View.OnClickListener {

    /**
     * Indexed in tab order: 0 grab, 1 task, 2 community, 3 mine, matching tabViews and newTab. A
     * null slot means the fragment is not yet built and was not found in the fragment manager.
     */
    private final SupportFragment[] tabs = new SupportFragment[4];
    private View[] tabViews;
    private TextView taskBadge;
    /**
     * -1 means no tab is shown yet, so the first showTab(0) always runs a transaction instead of
     * returning early.
     */
    private int current = -1;

    @Override
    public BasePresenter createPresenter() {
        return new SplashPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        EventBus.getDefault().register(this);
        // The order of this array defines the tab indexes that onClick passes to showTab, so
        // reordering it also needs a matching change in newTab.
        tabViews = new View[]{findViewById(R.id.tab_grab), findViewById(R.id.tab_task),
                findViewById(R.id.tab_community), findViewById(R.id.tab_mine)};
        for (View tab : tabViews) {
            tab.setOnClickListener(this);
        }
        taskBadge = (TextView) findViewById(R.id.task_badge);
        // Tab 0 is the first tab shown.
        showTab(0);
        ((SplashPresenter) presenter).checkVersion(true);
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in onCreate; without it EventBus would keep a reference to
        // the destroyed activity and keep calling onEventChange.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against each tab view; a click on any other view does nothing.
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                showTab(i);
            }
        }
    }

    /**
     * Each tab is added the first time it is chosen and only hidden afterwards, so it keeps its
     * state; a tab is first loaded when it is first shown.
     */
    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        // After the activity is recreated, the manager may still hold fragments added earlier
        // under the tags "tab0" to "tab3". Looking them up refills empty slots, so duplicates are
        // not added on top.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == null) {
                tabs[i] = (SupportFragment) manager.findFragmentByTag("tab" + i);
            }
        }
        // Example: the first tap on tab 2 finds no fragment, so added is true and newTab(2) builds
        // a CommunityFragment, which the transaction below adds with tag "tab2".
        boolean added = tabs[index] == null;
        if (added) {
            tabs[index] = newTab(index);
        }
        // Re-selecting the tab that is already shown ends here, with no transaction.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // One pass adds or shows the chosen tab and hides every other tab that exists. It also
        // sets the selected state on each tab view, so only the chosen one is highlighted.
        for (int i = 0; i < tabs.length; i++) {
            if (i == index && added) {
                transaction.add(R.id.main_container, tabs[i], "tab" + i);
            } else if (i == index) {
                transaction.show(tabs[i]);
            } else if (tabs[i] != null) {
                transaction.hide(tabs[i]);
            }
            tabViews[i].setSelected(i == index);
        }
        // Lets a switch that arrives after the state was saved still commit instead of throwing;
        // such a change may be lost when the state is restored.
        transaction.commitAllowingStateLoss();
        current = index;
    }

    private SupportFragment newTab(int index) {
        switch (index) {
            case 0:
                return GrabOrderFragment.newInstance();
            case 1:
                return TaskhallFragment.newInstance();
            case 2:
                return CommunityFragment.newInstance();
            case 3:
                return MineFragment.newInstance();
            // Indexes outside 0 to 3 give null; callers pass only positions from tabViews.
            default:
                return null;
        }
    }

    /**
     * "FirstFragment" carries the number of the driver's bids on the way, shown on the task tab.
     */
    @Subscribe
    public void onEventChange(MessageEvent event) {
        // Only events from "FirstFragment" with what 1 apply, and arg1 is the count. A count of 0
        // or less hides the badge, but its text is still set.
        if ("FirstFragment".equals(event.className) && event.what == 1) {
            taskBadge.setVisibility(event.arg1 > 0 ? View.VISIBLE : View.GONE);
            taskBadge.setText(String.valueOf(event.arg1));
        }
    }

    @Override
    public void showVersion(final AppVersionInfo info) {
        // With no info or no update flag, nothing is shown.
        if (info == null || !info.hasUpdate()) {
            return;
        }
        // The third argument is true only when the update is not forced. Only button index 1 acts
        // below.
        dialogHelper.showConfirm("发现新版本" + info.getShowVersion(), info.getRemark(), !info.needForceUpdate(), new ConfirmDialogFragment.ConfirmClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    new RxPermissions(MainActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            // The permission is checked again with the system instead of relying
                            // on granted, so the service starts only when write access is actually
                            // held.
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                showToast(R.string.hint_for_permission);
                            } else {
                                // The service gets both the download URL and the whole version
                                // info under "AppVersionInfo".
                                Intent intent = new Intent(MainActivity.this, UpdateService.class);
                                intent.putExtra(UpdateService.UPDATE_URL_KEY, info.getVersionUrl());
                                intent.putExtra("AppVersionInfo", info);
                                startService(intent);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The notice pops up with its picture; tapping the picture opens its link.
     */
    @Override
    public void showNotice(final NoticeBean notice) {
        // A new untitled dialog is built on each call, and Glide loads the picture into it
        // asynchronously.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_notice);
        ImageView picture = (ImageView) dialog.findViewById(R.id.iv_notice);
        Glide.with(this).load(notice.getPopupPhotoUrl()).into(picture);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the dialog from staying behind the link screen when the
                // user returns.
                dialog.dismiss();
                ActivityLauncher.openLink(MainActivity.this, notice.getLinkedUrl(), "公告");
            }
        });
        dialog.show();
    }
}
