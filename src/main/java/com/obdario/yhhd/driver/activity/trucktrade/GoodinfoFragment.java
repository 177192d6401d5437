/*
 * Displays one new truck in detail: a banner pager with an "n/total" counter, the name, the
 * factory price in units of ten thousand, the payment terms and a list of promotions. The fragment
 * creates a TruckDetailPresenter, which delivers the data through showNewTruck. showNewTruck
 * writes into views looked up in onViewCreated, so it must run after the view exists. The truck
 * given to newInstance travels in the arguments under the "TruckWebInfo" key.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.adapter.PhotoPagerAdapter;
import com.obdario.yhhd.driver.bean.NewTruckInfo;
import com.obdario.yhhd.driver.bean.TruckPromoteSaleInfos;
import com.obdario.yhhd.driver.bean.TruckWebInfo;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;

import java.text.DecimalFormat;
import java.util.List;

public class GoodinfoFragment extends BaseFragment implements TruckContract.GoodInfoView {
    /**
     * These views are looked up once in onViewCreated and written by showNewTruck and the page
     * listener.
     */
    private TextView indexText,truckNameText, priceText, monthPaymentText, periodsText, downPaymentText;
    private ViewPager viewPager;
    private ListView saleListView;
    /**
     * Assigned only in showNewTruck, and only when banner images exist; the counter reads its page
     * count.
     */
    private PhotoPagerAdapter bannerAdapter;

    /**
     * Holds the last non-null truck passed to showNewTruck.
     */
    private NewTruckInfo truckInfo;

    final DecimalFormat priceFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    public TruckDetailPresenter buildPresenter() {
        return new TruckDetailPresenter(getActivity(), this);
    }

    /**
     * Storing the list item in the arguments keeps it available when the fragment is recreated by
     * the framework.
     */
    public static GoodinfoFragment newInstance(TruckWebInfo truckInfo){
        Bundle args = new Bundle();
        args.putParcelable("TruckWebInfo", truckInfo);
        GoodinfoFragment fragment = new GoodinfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goodinfo,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indexText = (TextView) view.findViewById(R.id.txt_index);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so selecting the third of five pages shows "3/5".
                indexText.setText((position+1) + "/" + bannerAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        truckNameText = (TextView) view.findViewById(R.id.truck_name);
        priceText = (TextView) view.findViewById(R.id.txt_price);
        monthPaymentText = (TextView) view.findViewById(R.id.txt_monthPayment);
        periodsText = (TextView) view.findViewById(R.id.txt_periodsNum);
        downPaymentText = (TextView) view.findViewById(R.id.txt_downPayment);
        saleListView = (ListView) view.findViewById(R.id.sale_listview);

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        TruckWebInfo truckInfo = getArguments().getParcelable("TruckWebInfo");
    }

    @Override
    public void showNewTruck(NewTruckInfo truckInfo, String msg) {
        if (truckInfo != null) {
            this.truckInfo = truckInfo;
            // The pager and counter are set up only when bannerImgs is a non-empty string;
            // otherwise they keep whatever they showed before.
            if (!TextUtils.isEmpty(truckInfo.bannerImgs)){
                bannerAdapter = new PhotoPagerAdapter(truckInfo.bannerImgs);
                // The counter starts at "1/" plus the page count here, because the listener only
                // updates it when the selected page changes.
                indexText.setText("1/"+bannerAdapter.getCount());
                viewPager.setAdapter(bannerAdapter);
            }
            truckNameText.setText(truckInfo.shortDesc);
            // Casting to float before dividing keeps the fraction: a factoryPrice of 285000
            // becomes 28.5 and is shown as 28.50 followed by the ten-thousand unit.
            final float price = (float) (truckInfo.factoryPrice) / 10000;
            priceText.setText("厂家指导价：" + priceFormat.format(price) + "万");
            monthPaymentText.setText(String.valueOf(truckInfo.monthPayment));
            periodsText.setText(String.valueOf(truckInfo.periodsNum));
            downPaymentText.setText(String.valueOf(truckInfo.downPayment));
            // Each call builds a new adapter; a null promotions list shows as empty because
            // getCount returns 0 for it.
            saleListView.setAdapter(new SaleInfoAdapter(truckInfo.newTruckPromoteSaleInfos));
        }
    }

    @Override
    public void showCollectResult(boolean isSuccess, int action, String msg) {
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void showResult(boolean isSuccess, String msg) {
    }

    /**
     * Adapts the truck's promotion entries for the ListView, one row per entry, with content as
     * the label and typeDesc as the value.
     */
    class SaleInfoAdapter extends BaseAdapter{
        List<TruckPromoteSaleInfos> saleInfos;

        public SaleInfoAdapter(List<TruckPromoteSaleInfos> saleInfos) {

            this.saleInfos = saleInfos;
        }

        @Override
        public int getCount() {
            return saleInfos == null? 0:saleInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return getSaleInfo(position);
        }

        public TruckPromoteSaleInfos getSaleInfo(int position) {
            return saleInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Every call inflates a new row and builds a new holder for it; the incoming
            // convertView is overwritten, not reused.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_saleinfo, null);
            SaleInfoViewHolder vh = new SaleInfoViewHolder(convertView);
            vh.bind(getSaleInfo(position));
            return convertView;
        }

        /**
         * Keeps the two text views of one row, found once when that row is built.
         */
        class SaleInfoViewHolder {
            TextView labelText, valueText;

            SaleInfoViewHolder(View itemView) {
                labelText = (TextView) itemView.findViewById(R.id.txt_label);
                valueText = (TextView) itemView.findViewById(R.id.txt_value);
            }

            public void bind(TruckPromoteSaleInfos saleInfo) {
                labelText.setText(saleInfo.content);
                valueText.setText(saleInfo.typeDesc);
            }
        }
    }
}
