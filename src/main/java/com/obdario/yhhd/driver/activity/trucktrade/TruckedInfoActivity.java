/*
 * Shows the details of one truck listing: a photo pager with a position label, a table, name,
 * price and remark fields, and a StateLayout for loading and error states. onCreate inflates the
 * layout, looks up the views, reads the TruckInfo passed in the intent, and asks the
 * TruckFavoritePresenter to load the listing by its goodsNo. The presenter reports back through
 * the TruckInfoView callbacks. Loading and error states go to stateLayout, and results are shown
 * as a toast. The empty-state action repeats the same load, so a failed fetch can be retried in
 * place.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.adapter.PhotoPagerAdapter;
import com.obdario.yhhd.driver.bean.TruckInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.widget.StateLayout;
import com.obdario.yhhd.driver.widget.TableView;

import java.text.DecimalFormat;

/**
 * 车源信息
 */
public class TruckedInfoActivity extends BaseActivity
        implements View.OnClickListener, TruckContract.TruckInfoView {

    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    private TextView indexText;
    private TableView tableView;
    private TextView toPriceView;
    private StateLayout stateLayout;
    private TextView truckNameText;
    private TextView priceText;
    private TextView remarkText;

    /**
     * Listing passed in by the caller. Its goodsNo keys both the first load and every retry.
     */
    private TruckInfo truckInfo;
    private ImageView keepButton;

    /**
     * Formats with exactly two decimals; for example, 12.5 becomes "12.50".
     */
    final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * The presenter is created through newPresenter as a TruckFavoritePresenter. The presenter
     * field is later cast back to that type, so the two must stay in step.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public TruckFavoritePresenter newPresenter() {
        return new TruckFavoritePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trucked_info);
        initTitle(R.string.label_title_truck);

        // Views are looked up only after setContentView, because findViewById finds nothing before
        // a layout is set.
        initViews();

        // The intent must carry a TruckInfo under "TruckInfo". Its goodsNo is read straight away,
        // so the load below depends on it.
        truckInfo = getIntent().getParcelableExtra("TruckInfo");

        ((TruckFavoritePresenter) presenter).loadTruckInfo(truckInfo.goodsNo);
    }

    private void initViews() {
        indexText = (TextView) findViewById(R.id.txt_index);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows a 1-based position over the page count; for example, the second of five
                // photos reads "2/5".
                indexText.setText((position + 1) + "/" + pagerAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tableView = (TableView) findViewById(R.id.table_view);

        keepButton = (ImageView) findViewById(R.id.ib_keep);
        keepButton.setOnClickListener(this);
        toPriceView = (TextView) findViewById(R.id.tv_toprice);
        toPriceView.setOnClickListener(this);
        findViewById(R.id.txt_contract).setOnClickListener(this);
        findViewById(R.id.tv_tipoff).setOnClickListener(this);

        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        // Retry reads truckInfo at click time and reloads the same goodsNo through the presenter.
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TruckFavoritePresenter) presenter).loadTruckInfo(truckInfo.goodsNo);
            }
        });

        truckNameText = (TextView) findViewById(R.id.truck_name);
        priceText = (TextView) findViewById(R.id.txt_price);
        remarkText = (TextView) findViewById(R.id.txt_remark);
    }

    @Override
    public void onClick(View v) {

    }

    private void initListeners() {

    }

    private void initData() {

    }

    @Override
    public void showTruckInfo(TruckInfo truckInfo, String msg) {

    }

    @Override
    public void showCollectResult(boolean success, int action, String msg) {

    }

    /**
     * Only the message is shown; the success flag does not change the output.
     */
    @Override
    public void showResult(boolean success, String msg) {
        showToast(msg);
    }

    /**
     * Loading and error states are both drawn inside stateLayout rather than in a dialog.
     */
    @Override
    public void showLoading(String msg) {
        stateLayout.showLoading(msg);
    }

    @Override
    public void showError(String msg) {
        stateLayout.showError(msg);
    }
}
