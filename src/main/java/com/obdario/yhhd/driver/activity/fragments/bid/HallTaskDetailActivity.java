/*
 * Shows the full details of one bid passed in by the launching intent and lets the driver reserve
 * it. onCreate looks up every view, reads the BidInfo extra and fills the views through
 * bindBidInfo, mostly by formatting string resources with the bid's fields. The reservation button
 * asks for confirmation in a dialog. Only a positive answer calls reserveBid on the BidPresenter
 * built by createPresenter, which is constructed without a view. The title bar and the reservation
 * button share one click listener, which tells them apart by the clicked view.
 */
package com.obdario.yhhd.driver.activity.fragments.bid;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BidInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.widget.TitleBar;

import java.util.Arrays;

public class HallTaskDetailActivity extends BaseActivity {

    private TitleBar titleBar;
    private TextView hostName;
    private TextView taskId;
    private TextView taskTag;
    private TextView taskPrice;
    private ImageView needCarTag;
    private ImageView carTypeImg;
    private TextView carType;
    private TextView carPatchStatus;
    private TextView totalNeedCart;
    private TextView needMoreCartsNumber;
    private TextView taskStartTime;
    private TextView taskStopTime;
    private TextView taskWeekTimeInfo;
    private TextView addressHouseWare;
    private TextView arriveHouseWareTime;
    private TextView addressDest;
    private TextView destAddressNumber;
    private TextView distanceTotal;
    private TextView timeRequest;
    private TextView taskTimeClaim;
    private TextView taskGoodsType;
    private TextView taskAdditionNote;
    private TextView otherClaim;
    private Button reservationButton;
    private GridView tagGridView;
    private BidInfo bidInfo;
    private int driverBidRelation;
    @Override
    public BasePresenter createPresenter() {
        // The base activity's presenter comes from newPresenter, which is why the click listener
        // can cast it to BidPresenter.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_task_detail);
        // initViews must run before bindBidInfo, because binding writes into the views it looks
        // up. The bid is expected under the key "BidInfo", the key the task hall fragment uses
        // when it launches this screen.
        initViews();
        bidInfo = (BidInfo) getIntent().getSerializableExtra("BidInfo");
        bindBidInfo(bidInfo);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        hostName = (TextView) findViewById(R.id.host_name);
        taskId = (TextView) findViewById(R.id.task_id);
        taskPrice = (TextView) findViewById(R.id.task_price);
        taskTag = (TextView) findViewById(R.id.task_tag);
        needCarTag = (ImageView) findViewById(R.id.need_car_tag);
        carTypeImg = (ImageView) findViewById(R.id.car_type_img);
        carType = (TextView) findViewById(R.id.car_type);
        carPatchStatus = (TextView) findViewById(R.id.car_patch_status);
        totalNeedCart = (TextView) findViewById(R.id.txt_total_need_cart);
        needMoreCartsNumber = (TextView) findViewById(R.id.txt_need_more_carts_number);
        taskStartTime = (TextView) findViewById(R.id.task_start_time);
        taskStopTime = (TextView) findViewById(R.id.task_stop_time);
        taskWeekTimeInfo = (TextView) findViewById(R.id.task_week_time_info);
        addressHouseWare = (TextView) findViewById(R.id.address_house_ware);
        arriveHouseWareTime = (TextView) findViewById(R.id.arrive_house_ware_time);
        addressDest = (TextView) findViewById(R.id.address_dest);
        destAddressNumber = (TextView) findViewById(R.id.dest_address_number);
        distanceTotal = (TextView) findViewById(R.id.distance_total);
        timeRequest = (TextView) findViewById(R.id.time_request);
        taskTimeClaim = (TextView) findViewById(R.id.task_time_claim);
        taskGoodsType = (TextView) findViewById(R.id.task_goods_type);
        taskAdditionNote = (TextView) findViewById(R.id.task_addition_note);
        otherClaim = (TextView) findViewById(R.id.other_claim);
        reservationButton = (Button) findViewById(R.id.reservation_task);
        tagGridView = (GridView) findViewById(R.id.tag_gridview);
        // Both views share clickListener, which dispatches on the clicked view instead of using
        // separate listeners.
        reservationButton.setOnClickListener(clickListener);
        titleBar.setOnClickListener(clickListener);
    }

    public BidPresenter newPresenter() {
        // No view is handed to the presenter; this activity does not implement the bid view
        // contract.
        return new BidPresenter(this, null);
    }
    /**
     * Fills every detail view from the bid and keeps a reference to it, so it must be called after
     * initViews. getString with format arguments substitutes those arguments into the resource's
     * placeholders.
     */
    public void bindBidInfo(BidInfo bidInfo) {
        this.bidInfo = bidInfo;
        driverBidRelation = bidInfo.getDriverBidRelation();

        String shipperInfo = String.format(getResources().getString(R.string.shipper_info_title, bidInfo.getEntpName()), bidInfo.getEntpName());
        // getString with an argument already formats the resource, so the shipper line shows the
        // enterprise name inside the title template.
        hostName.setText(getResources().getString(R.string.shipper_info_title, bidInfo.getEntpName()));

        String tenderInfo = String.format(getResources().getString(R.string.tender_info_id), bidInfo.getBidNo());
        taskId.setText(tenderInfo);

        // An isShort of 1 is labelled short-term (短期); any other value, 0 included, is labelled
        // long-term (长期).
        if (bidInfo.getIsShort() == 1) {
            taskTag.setText("短期");
        } else {
            taskTag.setText("长期");
        }

        String priceInfo = String.format(getResources().getString(R.string.item_order_price), bidInfo.getDriverPrice());
        taskPrice.setText(priceInfo);

        carTypeImg.setImageResource(bidInfo.getTruckIcon());
        carType.setText(bidInfo.getTruckTypeStr());
        String totalNeedCartInfo = String.format(getResources().getString(R.string.item_need_carts_number), bidInfo.getNeedDriver());
        totalNeedCart.setText(totalNeedCartInfo);

        String moreNeedCartsNumberInfo = String.format(getResources().getString(R.string.item_need_more_carts), bidInfo.getNeedConfirm());
        needMoreCartsNumber.setText(moreNeedCartsNumberInfo);

        String startTime = String.format(getResources().getString(R.string.item_start_time), bidInfo.getBeginTime());
        taskStartTime.setText(startTime);

        String stopTime = String.format(getResources().getString(R.string.task_stop_time), bidInfo.getEndTime());
        taskStopTime.setText(stopTime);

        taskWeekTimeInfo.setText(bidInfo.getDeliveryTimeStr());

        carPatchStatus.setText(bidInfo.getMatchStr());


        addressHouseWare.setText(bidInfo.getWarehouse());
        String arriveWarehouseTime = String.format(getResources().getString(R.string.item_arrive_warehouse_time), bidInfo.getArrivalTime());
        arriveHouseWareTime.setText(arriveWarehouseTime);

        addressDest.setText(bidInfo.getPoint());

        String arriveDestNumber = getResources().getString(R.string.item_arrive_warehouse_num, bidInfo.getPointNum());
        destAddressNumber.setText(arriveDestNumber);

        // The time requirement line puts the warehouse arrival time and the finish time into one
        // template.
        taskTimeClaim.setText(getResources().getString(R.string.task_time_chaim, bidInfo.getArrivalTime(), bidInfo.getFinishTime()));

        String goodsType = String.format(getResources().getString(R.string.task_goods_type), bidInfo.getGoods());
        taskGoodsType.setText(goodsType);

        String additionNote = String.format(getResources().getString(R.string.task_addition_note), bidInfo.getRemark());
        taskAdditionNote.setText(additionNote);

        // Append the kilometre unit unless the mileage already carries it
        if (!TextUtils.isEmpty(bidInfo.getEstimatedMileage())) {
            // A null or empty mileage leaves the distance view as it was inflated. Example: "35"
            // becomes "35公里", while "35公里" is shown unchanged.
            if (bidInfo.getEstimatedMileage().contains("公里")) {
                distanceTotal.setText(bidInfo.getEstimatedMileage());
            } else {
                distanceTotal.setText(bidInfo.getEstimatedMileage() + "公里");
            }
        }

        timeRequest.setText(getString(R.string.item_finish_time, bidInfo.getFinishTime()));
        // The same other-services text is shown here as one line and split into tags below.
        otherClaim.setText(getResources().getString(R.string.bidinfo_otherwise, bidInfo.getOtherService()));
        // Other services arrive as a comma separated list and are shown as tags
        if (TextUtils.isEmpty(bidInfo.getOtherService())) {
            tagGridView.setVisibility(View.GONE);
        } else {
            tagGridView.setVisibility(View.VISIBLE);
            // A tag adapter is attached only when the text ends with a comma. String.split drops
            // trailing empty strings, so "a,b," gives the two tags a and b. A non-empty text
            // without a trailing comma leaves the grid visible but sets no adapter on it.
            if ((bidInfo.getOtherService()).endsWith(",")) {
                TagGridAdapter tagGridAdapter = new TagGridAdapter(this, Arrays.asList(bidInfo.getOtherService().split(",")));
                tagGridView.setAdapter(tagGridAdapter);
            }
        }
    }

    /**
     * The two checks below are independent, so a clicked view that matches neither is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == reservationButton) {
                dialogHelper.showConfirmDialog(getString(R.string.title_dialog_promt), getString(R.string.hint_for_bird), true,  new ConfirmDialogFragment.ConfirmClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only which == 1 from the confirm dialog starts the reservation; any
                        // other value sends nothing.
                        if (which == 1) {
                            ((BidPresenter)presenter).reserveBid();
                        }
                    }
                });
            }
            // Back navigation happens only when the clicked view's id is left_btn.
            if (view.getId() == R.id.left_btn) {
                onBackPressed();
            }
        }
    };
}
