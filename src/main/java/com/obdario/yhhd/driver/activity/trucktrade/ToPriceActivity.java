/*
 * Lets the user offer a price for a truck listing. onCreate reads the goods number and TruckInfo
 * from the intent, picks a decimal format from the asking price, builds the views and asks the
 * presenter for a suggested range. The seek bar or the custom-price dialog writes the chosen
 * figure, in units of ten thousand, into suggestedPriceText. The confirm button parses that text
 * and submits it scaled back to whole units. showPriceSuggest replaces the default ticks, and a
 * successful submit returns RESULT_OK to the caller.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.obdario.entp.span.SizedImageSpan;
import com.obdario.entp.util.DensityUtil;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.PriceSugges;
import com.obdario.yhhd.driver.bean.TruckInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.dialogfragment.BindDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.PriceDialogFragment;
import com.obdario.yhhd.driver.widget.RangeSeekBar;

import java.text.DecimalFormat;

public class ToPriceActivity extends BaseActivity implements View.OnClickListener, TruckContract.PriceView {

    private TextView priceText;
    private String goodsNo;
    private TruckInfo truckInfo;
    private TextView toPriceLinkText;
    private TextView suggestedPriceText;
    private TextView brandText, remarkText;

    private RangeSeekBar priceSeekBar;
    /**
     * Shared by the price text, the tick values and the tick labels so they all use the same
     * precision; set in onCreate before initViews, which relies on it.
     */
    private DecimalFormat priceFormat;

    @Override
    public BasePresenter createPresenter() {
        return newPricePresenter();
    }

    public PriceSuggestPresenter newPricePresenter() {
        return new PriceSuggestPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toprice);
        setTitleRes(R.string.label_title_price);
        goodsNo = getIntent().getStringExtra("goodsNo");
        truckInfo = getIntent().getParcelableExtra("TruckInfo");
        // Prices arrive in whole units and are shown in units of ten thousand, e.g. sellPrice
        // 185000 gives 18.5.
        float price = truckInfo.sellPrice / 10000f;
        // From 1,000,000 up one decimal is used, so 1250000 shows as 125.0万, while 185000 shows as
        // 18.50万.
        if (truckInfo.sellPrice >= 1000000) {
            priceFormat = new DecimalFormat("0.0");
        } else {
            priceFormat = new DecimalFormat("0.00");
        }

        // Must run after truckInfo and priceFormat are set, since the ticks are built from both;
        // the text views are only looked up inside initViews, so they are filled after it.
        initViews();
        brandText.setText(truckInfo.brand);
        remarkText.setText(truckInfo.truckType + "   型号" + truckInfo.modelNumber);
        priceText.setText(priceFormat.format(price) + "万");
        ((PriceSuggestPresenter) presenter).getPriceSuggestion(truckInfo.goodsNo, truckInfo.sellPrice);
    }


    private void initViews() {
        suggestedPriceText = (TextView) findViewById(R.id.txt_toprice);
        priceSeekBar = (RangeSeekBar) findViewById(R.id.range_seek_bar);
        // Six ticks 5000 apart, from 15000 below to 10000 above the asking price: for 200000 they
        // are 18.5, 19.0, 19.5, 20.0, 20.5 and 21.0, each formatted and parsed back so it carries
        // the displayed rounding.
        float start = truckInfo.sellPrice - 15 * 1000;
        float[] scales = new float[6];
        for (int i = 0; i < 3; i++) {
            scales[i] = Float.parseFloat(priceFormat.format((start + i * 5 * 1000) / 10000));
            scales[i + 3] = Float.parseFloat(priceFormat.format((start + (i + 3) * 5 * 1000) / 10000));
        }
        priceSeekBar.setScales(scales);

        priceSeekBar.setOnScaleTextFormat(new RangeSeekBar.ScaleTextFormatter() {
            @Override
            public String format(float value, int type) {
                return priceFormat.format(value);
            }
        });
        // Dragging overwrites suggestedPriceText, the field the confirm button reads.
        priceSeekBar.setOnRangeChanged(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(float currentValue) {
                suggestedPriceText.setText(String.format("%s", priceFormat.format(currentValue)));
            }
        });


        brandText = (TextView) findViewById(R.id.truck_name);
        remarkText = (TextView) findViewById(R.id.truck_remark);
        priceText = (TextView) findViewById(R.id.txt_price);

        toPriceLinkText = (TextView) findViewById(R.id.tv_toprice);
        Drawable arrow = getResources().getDrawable(R.drawable.right_arrow);
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        // The [margin] placeholder characters after the link label are covered by an arrow image
        // span drawn 10dp square.
        SpannableString text = new SpannableString("自定义出价" + "[margin]");
        SizedImageSpan span = new SizedImageSpan(arrow, -100, (int) DensityUtil.dp2px(this, 10), (int) DensityUtil.dp2px(this, 10));
        text.setSpan(span, "自定义出价".length(), "自定义出价".length() + "[margin]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        toPriceLinkText.setText(text);
        toPriceLinkText.setOnClickListener(this);

        findViewById(R.id.btn_confrim).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_toprice) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The dialog opens prefilled with the asking price in ten-thousands; its confirmed
            // value replaces whatever the seek bar last wrote.
            PriceDialogFragment inputDialogFragment = PriceDialogFragment.newInstance(priceFormat.format(truckInfo.sellPrice / 10000f));
            inputDialogFragment.setListener(new BindDialogFragment.BindInputListener() {
                @Override
                public void onPhoneConfirmed(String value) {
                    suggestedPriceText.setText(value);
                }
            });
            ft.add(inputDialogFragment, "PriceDialogFragment").commitAllowingStateLoss();
            // Runs the add at once so the dialog is attached before this click handler returns.
            getSupportFragmentManager().executePendingTransactions();
        } else if (v.getId() == R.id.btn_confrim) {
            float suggestPrice = 0;
            try {
                suggestPrice = Float.parseFloat(suggestedPriceText.getText().toString());
            } catch (NumberFormatException e) {
                // no number, such as a lone ".": refused as 0 below
            }
            // Zero, negative and unparsable input all land here; a valid value such as 19.5 is
            // submitted as 195000.
            if (suggestPrice <= 0) {
                showToast("请出一个合理的价格！");
            } else {
                ((PriceSuggestPresenter) presenter).submitPrice(goodsNo, (int) (suggestPrice * 10000));
            }
        }
    }

    @Override
    public void showPriceSuggest(PriceSugges priceSuggest, String message) {
        if (priceSuggest != null) {
            // priceRange is a semicolon-separated list of whole-unit prices, each converted to
            // ten-thousands with the same rounding as the default ticks, e.g. "180000;200000"
            // becomes 18.0 and 20.0. A null suggestion keeps the default ticks, and the message is
            // not shown.
            String[] scales = priceSuggest.priceRange.split(";");
            float[] range = new float[scales.length];
            for (int i = 0; i < scales.length; i++) {
                range[i] = Float.parseFloat(priceFormat.format(Float.parseFloat(scales[i]) / 10000));
            }
            priceSeekBar.setScales(range);
        }
    }

    @Override
    public void showSubmitResult(boolean success, String message) {
        // The message is shown on both outcomes; only success closes the screen with RESULT_OK.
        showToast(message);
        if (success) {
            setResult(RESULT_OK);
            finish();
        }
    }


}
