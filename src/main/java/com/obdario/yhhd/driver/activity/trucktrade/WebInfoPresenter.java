package com.obdario.yhhd.driver.activity.trucktrade;

import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.ResultCallback;

/**
 * 网页详情：页面由WebView自己加载，没有接口请求
 */
public class WebInfoPresenter extends BasePresenter<ResultCallback> {
}
