/*
 * Groups the view callbacks that wallet presenters report to, one interface per screen, each
 * extending ResultCallback, which supplies the onFailure and onComplete that AccountPresenter
 * calls. AccountPresenter drives AccountView and WithdrawActivity implements WithdrawActivityView;
 * the rest declare loading, list and result hooks for deposit, bank card, account flow and
 * consignor screens.
 */
package com.obdario.yhhd.driver.activity.wallet;

import com.obdario.yhhd.driver.bean.AccountFlowIO;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.CanBindBankInfo;
import com.obdario.yhhd.driver.bean.CityInfoBean;
import com.obdario.yhhd.driver.bean.DepositInfo;
import com.obdario.yhhd.driver.bean.PayInfo;
import com.obdario.yhhd.driver.common.ResultCallback;
import com.obdario.yhhd.driver.realm.Consignor;

import java.util.List;

public interface WithdrawContract {

       interface AccountView extends ResultCallback {
              void showAccountInfo(AccountInfo account);

              /**
               * Receives the PayInfo that was sent to the server, so a successful bind can be
               * recorded without a reload.
               */
              void showWechatBindResult(boolean result, String msg, PayInfo info);
       }

       /**
        * Combines account display, withdrawal result and WeChat binding for the withdrawal screen,
        * plus explicit hooks to show and hide loading.
        */
       interface WithdrawActivityView extends ResultCallback {
              void showLoading(String msg);

              void hideLoading();

              void showAccountInfo(AccountInfo account);

              void showWithdrawResult(boolean success, String msg);

              void showWechatBindResult(boolean success, String msg, PayInfo info);
       }

       interface AccountInfoView extends ResultCallback {
              void showAccountInfo(AccountInfo accountInfo);
       }

       interface AccountFlowView extends ResultCallback {
              void showLoading(String msg);

              void showFlowPage(List<AccountFlowIO> flowPage, int totalPage, boolean isForceUpdate);
       }

       interface BankCardView extends ResultCallback {
              void showLoading(String msg);

              void hideLoading();

              void showBankList(List<CanBindBankInfo> bankInfoList);

              void showCityList(List<CityInfoBean> cityInfoBeanList);

              void onBindResult(boolean success, String msg);
       }

       interface DepositView extends ResultCallback {
              void showLoading(String msg);

              void hideLoading();

              void showDeposit(DepositInfo depositInfo);

              void showAccountInfo(AccountInfo accountInfo);
       }

       interface ConsignorView extends ResultCallback {

              void onLoadEmpty();

              void showConsignor(Consignor consignor);
       }


}
