/*
 * Callbacks that ReferralPresenter uses to report a loaded referrer number and the outcome of
 * submitting one.
 */
package com.obdario.yhhd.driver.activity.referral;

import com.obdario.yhhd.driver.common.ResultCallback;

public interface ReferralView extends ResultCallback {

    public void showReferral(boolean isValidReferral, String referrals);

    public void showCommitResult(boolean isSuccess, String msg);

}
