/*
 * Screen for the progress of a wallet transaction; it supplies no presenter, returning null from
 * initPresenter.
 */
package com.obdario.yhhd.driver.activity.wallet.transaction;

import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;

/**
 * 交易明细，进度页面
 *
 */
public class TransactionProgressActivity extends BaseActivity {
    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
