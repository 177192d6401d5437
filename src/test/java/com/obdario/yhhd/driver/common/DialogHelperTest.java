/*
 * Checks how the dialog helper of activities and fragments reports user choices. Dialogs are
 * opened on a WebViewActivity given the about page URL. Listeners record what they receive into
 * lists that are compared at the end. A confirm dialog reports the clicked button and then -1 on
 * dismissal, a toast dialog reports a confirm once, and a list dialog opened from a fragment
 * reaches the listener given to the fragment's helper.
 */
package com.obdario.yhhd.driver.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.about.WebViewActivity;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.ListDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.ToastDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DialogHelperTest extends AppTest {

    /**
     * A minimal fragment with no presenter, enough to own a dialogHelper.
     */
    public static class HostFragment extends BaseFragment {
        @Override
        public BasePresenter createPresenter() {
            return null;
        }
    }

    /**
     * Shared through recorder by every dialog in a test, so the order of entries shows the order
     * of calls.
     */
    private final List<Integer> clicks = new ArrayList<>();

    private ConfirmDialogFragment.ConfirmClickListener recorder = new ConfirmDialogFragment.ConfirmClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicks.add(which);
        }
    };

    private BaseActivity screen() {
        Bundle extras = new Bundle();
        extras.putString("url", ApiUrls.ABOUT_URL);
        return start(WebViewActivity.class, extras);
    }

    @Test
    public void confirmDialogReportsTheButtonThenTheDismissal() {
        BaseActivity activity = screen();

        activity.dialogHelper.showConfirmDialog("确认退出？", "", true, recorder);
        clickInDialog(R.id.dialog_btn_right);
        activity.dialogHelper.showConfirmDialog("确认退出？", "", true, recorder);
        clickInDialog(R.id.dialog_btn_left);
        activity.dialogHelper.showResultDialog("提现结果", "提现成功", "知道了", recorder);
        clickInDialog(R.id.dialog_btn_middle);

        // Right gives 1, left gives 0 and the result dialog's middle button gives 2, each followed
        // by -1 when its dialog closes.
        assertEquals(Arrays.asList(1, -1, 0, -1, 2, -1), clicks);
    }

    @Test
    public void toastDialogReportsAConfirmOnce() {
        BaseActivity activity = screen();
        final List<Boolean> results = new ArrayList<>();
        ToastDialogFragment dialog = ToastDialogFragment.newInstance("已绑定成功");
        dialog.setListener(new ToastDialogFragment.OnToastResultListener() {
            @Override
            public void onResult(boolean result) {
                results.add(result);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "toast");
        clickInDialog(R.id.txt_confrim);
        assertEquals(Arrays.asList(true), results);
    }

    @Test
    public void dialogOfAFragmentGetsTheFragmentsListener() {
        BaseActivity activity = screen();
        HostFragment fragment = new HostFragment();
        // commitNow attaches the fragment at once, so its helper has a host before the dialog is
        // shown.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        final List<Integer> selected = new ArrayList<>();

        fragment.dialogHelper.showListDialog(new String[]{"原密码验证", "短信验证找回"}, true, new ListDialogFragment.ListSelectListener() {
            @Override
            public void onSelect(int position) {
                selected.add(position);
            }
        });
        // A dialog fragment's show is committed on a later main-looper pass, so the test idles
        // before reading the latest dialog.
        idle();
        // Picking the second item reports position 1.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);

        assertEquals(Arrays.asList(1), selected);
    }
}
