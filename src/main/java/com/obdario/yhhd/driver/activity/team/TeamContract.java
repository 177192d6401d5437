/*
 * Declares the view callbacks that the team screens implement and their presenters call into, one
 * each for the fee flow list, the income summary and detail lists, the fee payment screen and the
 * member screen; each extends ResultCallback.
 */
package com.obdario.yhhd.driver.activity.team;

import com.obdario.yhhd.driver.bean.MemberFlow;
import com.obdario.yhhd.driver.bean.MemberIncome;
import com.obdario.yhhd.driver.bean.MemberInfo;
import com.obdario.yhhd.driver.bean.MemberInfoDetail;
import com.obdario.yhhd.driver.common.ResultCallback;
import com.obdario.yhhd.driver.realm.Consignor;

import java.util.List;

public interface TeamContract {

    interface TeamFlowView extends ResultCallback {
        /**
         * pageNum is the presenter's zero-based page counter before it advances. flows is null and
         * total is 0 when the load returned nothing or was not a success.
         */
        void showFlows(List<MemberFlow> flows, int pageNum, int total);
        void showError(String error);
    }

    interface TeamIncomeView extends ResultCallback {
        int getIndex();
        void showConsignor(Consignor consignor);
        void showTotalIncome(Float totalIncome);
        /**
         * Uses the same paging arguments as showFlows. totalIncome is 0 when the result was not a
         * success or the request failed.
         */
        void showFeeDetail(List<MemberIncome> items, int pageNum, int total, float totalIncome);
        void showFlowDetail(List<MemberFlow> items, int pageNum, int total, float totalIncome);
    }

    interface TeamPaymentView extends ResultCallback {
        void showMemberInfo(MemberInfoDetail memberInfoDetail);
        void showConsignor(Consignor consignor);
        void showError(String error);
        void refreshAfterPayment();
    }

    interface TeamMemberView extends ResultCallback {
        void showDriverInfo(MemberInfo driverInfo);
        void showMemberDetail(MemberInfoDetail memberInfoDetail);
        void showConsignor(Consignor consignor);
        void showError(String error);
    }
}
