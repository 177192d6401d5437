/*
 * Hosts the truck-ad screens. On creation it asks a StickInfoPresenter for the driver's ad record,
 * and the presenter calls showTruckAdInfo. That method picks one fragment from the apply status,
 * the cancel flag and the image verify status, then loads it into the container. Child fragments
 * call reloadStickInfo after a successful action to fetch the record again and swap the fragment,
 * and they read the current record through getTruckAdInfo.
 */
package com.obdario.yhhd.driver.activity.stick;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.obdario.entp.fragmentation.SupportFragment;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.TruckAdInfo;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.BaseActivity;

/**
 * 加载车身广告，决定显示哪个fragment
 */
public class CarStickActivity extends BaseActivity implements StickContract.StickInfoView {
    /**
     * Holds the last record passed to showTruckAdInfo. It is null before the first reply and also
     * when the server returned no record.
     */
    private TruckAdInfo truckAdInfo=null;// 车身广告信息实体
    /**
     * reloadStickInfo sets this to true. While it is false, Back goes through the base activity's
     * handling.
     */
    private boolean canFinish = false;// 记录当前是否可以finish
    @Override
    public BasePresenter createPresenter() {
        // onCreate and reloadStickInfo cast the presenter back to StickInfoPresenter, so the type
        // created here must stay StickInfoPresenter.
        return createStickInfoPresenter();
    }

    public StickInfoPresenter createStickInfoPresenter(){
        return new StickInfoPresenter(this,this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stick_container);
        initTitleBar(R.string.label_my_cart_stick);
        ((StickInfoPresenter)presenter).loadTruckAdInfo();
    }

    /**
     * 设置返回键是否直接finish页面
     */
    public void setCanFinish(boolean canFinish){
        this.canFinish = canFinish;
    }

    @Override
    public void onBackPressed() {
        // Once a reload has happened, Back closes the activity directly instead of deferring to
        // the base handling.
        if (canFinish){
            finish();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    public void showTruckAdInfo(TruckAdInfo truckAdInfo) {
       // A null record or apply status 0 opens the application form. Status 1 opens the upload
       // form until a truckAdUrl exists. Statuses 2 and 4 check the cancel flag first and then
       // branch on verify status 0 to 3. Status 3 shows the failed page, and any other value gives
       // ErrorFragment.
       SupportFragment fragment=null;
        if (truckAdInfo == null){// 申请广告
            fragment = new ApplyStickFragment();
        } else{
            switch (truckAdInfo.getApplyStatus()) {
                case 0: {// 显示ApplyStickFragment,申请车身广告
                    fragment = new ApplyStickFragment();
                    break;
                }
                case 1: {// 判断truckAdUrl是否为空,为空显示FirstTimeToUpdateStickFragment上传图片，否则显示：审核中
                    // For example, status 1 with an empty truckAdUrl opens
                    // FirstTimeToUpdateStickFragment, while the same status with a url set shows
                    // the pending page titled 审核中.
                    fragment =TextUtils.isEmpty(truckAdInfo.getTruckAdUrl())? new FirstTimeToUpdateStickFragment() : StickVerifyPassFragment.newInstance("审核中","#333333");
                    break;
                }
                case 2: {
                    // A cancelled ad takes priority over every verify status. The break leaves the
                    // outer case before the inner switch is reached.
                    if (truckAdInfo.getIsCancelAd()==1){// 广告已取消 显示： RestoreFragment 恢复广告合作
                        fragment=RestoreFragment.newInstance(truckAdInfo);
                        break;
                    }
                    switch (truckAdInfo.getVerifyStatus()) {
                        case 0: {// 图片审核状态：未上传图片
                            fragment = new FirstTimeToUpdateStickFragment();
                            break;
                        }
                        case 1: {// 图片审核状态：审核中
                            fragment = StickVerifyPassFragment.newInstance("审核中","#333333");
                            break;
                        }
                        case 2: {// 图片审核状态：审核通过
                            fragment = StickVerifyPassFragment.newInstance("审核通过","#21d471");
                            break;
                        }
                        case 3: {// 图片审核状态：审核失败
                            // A verify failure uses the generic status fragment from
                            // BaseStickFragment, while apply status 3 below uses
                            // StickVerifyPassFragment.
                            fragment = BaseStickFragment.newStatusFragment("审核失败","#ea413c");
                            break;
                        }
                        default: {
                            fragment = new ErrorFragment();
                        }
                    }
                    break;
                }
                case 3: {// 申请状态：审核失败
                    fragment = StickVerifyPassFragment.newInstance("审核失败","#ea413c");
                    break;
                }
                case 4: {
                    if (truckAdInfo.getIsCancelAd() == 1) {// 广告已取消 显示： RestoreFragment 恢复广告合作
                        fragment = RestoreFragment.newInstance(truckAdInfo);
                        break;
                    }
                    switch (truckAdInfo.getVerifyStatus()) {
                        case 0: {// 图片审核状态：未上传图片
                            // With verify status 0, an empty exampleUrl leads to
                            // StickNotInTimeFragment built from exampleMessage, and a non-empty
                            // one leads to the 未上传 status page. exampleMessage must be non-null in
                            // the first branch, because that fragment calls contains on it.
                            fragment = TextUtils.isEmpty(truckAdInfo.getExampleUrl()) ? StickNotInTimeFragment.newInstance(truckAdInfo.getExampleMessage()) : BaseStickFragment.newStatusFragment("未上传","#333333");
                            break;
                        }
                        case 1: {// 图片审核状态：审核中
                            fragment = StickVerifyPassFragment.newInstance("审核中","#333333");
                            break;
                        }
                        case 2: {// 图片审核状态：审核通过
                            fragment = StickVerifyPassFragment.newInstance("审核通过","#21d471");
                            break;
                        }
                        case 3: {// 图片审核状态：审核失败
                            fragment = BaseStickFragment.newStatusFragment("审核失败","#ea413c");
                            break;
                        }
                        default: {
                            fragment = new ErrorFragment();
                        }
                    };
                    break;
                }
                default: {
                    fragment = new ErrorFragment();
                }
            }

        }
        // The record is stored so that child fragments can read it through getTruckAdInfo.
        this.truckAdInfo = truckAdInfo;
        loadFragment(R.id.fl_container,fragment);
    }

    @Override
    public void showMessage(@StringRes int textRes) {
        // A message routed here shows a toast and then closes the whole screen.
        showToast(textRes);
        finish();
    }

    public void reloadStickInfo() {
        // From this point Back closes the activity. The record is then fetched again, and
        // showTruckAdInfo replaces the current fragment.
        setCanFinish(true);
        ((StickInfoPresenter) (presenter)).loadTruckAdInfo();
    }
    public TruckAdInfo getTruckAdInfo(){
        return truckAdInfo;
    }

}
