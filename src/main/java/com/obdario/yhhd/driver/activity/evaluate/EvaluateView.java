/*
 * Callbacks through which EvaluatePresenter hands order details, evaluation status, submission
 * outcome and share content to the screen, alongside the progress and message methods inherited
 * from ResultCallback.
 */
package com.obdario.yhhd.driver.activity.evaluate;

import com.obdario.yhhd.driver.bean.EvaluateStatus;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.ShareContent;
import com.obdario.yhhd.driver.common.ResultCallback;

public interface EvaluateView extends ResultCallback {

    void showOrderInfo(OrderInfo orderInfo);

    void showEvaluateStatus(EvaluateStatus evaluateStatus);

    void showSubmitResult(boolean success, EvaluateStatus evaluateStatus);

    void showShareContent(ShareContent shareContent);
}
