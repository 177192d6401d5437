/*
 * Lets a seller either see their published used-truck listing or fill in a form to publish or edit
 * one, switching between an XRecyclerView list and the form layout in the same view. initData asks
 * TruckInfoPresenter for the seller's listing, and showTruckWebInfo shows the list when one comes
 * back or a blank form when none does. A txt_edit click loads full details by goodsNo, which
 * showTruckInfo pours into the form. Photos come back from UpdatePhotoActivity under request code
 * 100 into the shared photos list, which PhotoAdapter renders and submission joins into one
 * string. Submitting validates in a fixed order, copies the inputs into truckInfo and publishes or
 * updates depending on goodsNo, and the result callbacks then reset the form or reload the
 * listing.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdario.entp.datepickview.TimePickerDialog;
import com.obdario.entp.datepickview.config.PickerType;
import com.obdario.entp.datepickview.listener.OnDateSetListener;
import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.adapter.TruckListAdapter;
import com.obdario.yhhd.driver.bean.PhotoData;
import com.obdario.yhhd.driver.bean.TruckInfo;
import com.obdario.yhhd.driver.bean.TruckWebInfo;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.AppConstants;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.HelpDialog;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.util.PhoneUtils;
import com.obdario.yhhd.driver.widget.StateLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SellTruckFragment extends BaseFragment implements View.OnClickListener, TruckContract.SellTruckView {

    private StateLayout stateLayout;
    private HelpDialog helpDialog;
    private View contentLayout;
    private LinearLayout uploadLayout;
    /**
     * Listing number taken from showTruckWebInfo or showTruckInfo; the edit and delete actions
     * send it to the presenter.
     */
    private String goodsNo;
    /**
     * Null while the form describes a new listing; submission creates one on demand and reuses it,
     * and a successful publish sets it back to null.
     */
    private TruckInfo truckInfo;
    private TruckWebInfo truckWebInfo;

    private RecyclerView photoRecycler;

    /**
     * The order here fixes the index of each field in inputs: 0 name, 1 phone, 2 type, 3 brand, 4
     * model, 5 mileage, 6 fuel, 7 city, 8 displacement, 9 gearbox, 10 code, 11 price, 12 remark.
     * fillForm and the submit branch of onClick use these indexes directly, so reordering this
     * array changes which field each one reads.
     */
    private final int[] inputIds = {R.id.input_name, R.id.input_phone, R.id.input_type, R.id.input_ping
            , R.id.input_type2, R.id.input_mile, R.id.input_fuel, R.id.input_city, R.id.input_displacement
            , R.id.input_transmission, R.id.input_code, R.id.input_price, R.id.input_remark};

    private EditText[] inputs = new EditText[inputIds.length];
    private TextView plateTimeView;
    private TextView insuranceTimeView;
    private TextView submitButton;
    /**
     * Null until fillForm builds it from a loaded listing or onActivityResult replaces it.
     * PhotoAdapter reads it live, and submission refuses to go on while it is null or empty.
     */
    private ArrayList<PhotoData> photos;

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Every cast of presenter to TruckInfoPresenter in this class holds only because
     * createPresenter returns this object.
     */
    public TruckInfoPresenter buildPresenter() {
        return new TruckInfoPresenter(getContext(), this);
    }

    public static Fragment newInstance() {
        return new SellTruckFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selltruck, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stateLayout = view.findViewById(R.id.state_layout2);
        contentLayout = view.findViewById(R.id.layout_selltruck);

        // Tapping the empty state simply reruns the first load.
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TruckInfoPresenter) presenter).loadSellerTruck();
            }
        });

        view.findViewById(R.id.iv_photo).setOnClickListener(this);

        // Each input gets the same watcher, so a change in any of them re-checks the submit
        // button.
        for (int i = 0; i < inputIds.length; i++) {
            inputs[i] = view.findViewById(inputIds[i]);
            inputs[i].addTextChangedListener(textWatcher);
        }

        submitButton = view.findViewById(R.id.btn_confrim);
        submitButton.setOnClickListener(this);

        uploadLayout = view.findViewById(R.id.upload_layout);
        photoRecycler = view.findViewById(R.id.recycle_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(layoutManager);

        plateTimeView = (TextView) view.findViewById(R.id.input_plate_time);
        plateTimeView.setOnClickListener(this);
        insuranceTimeView = (TextView) view.findViewById(R.id.input_insurance_time);
        insuranceTimeView.setOnClickListener(this);

        listView = view.findViewById(R.id.xrecycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(linearLayoutManager);

        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the item at layout position 1 gets a 12-pixel gap above it; every other
                // item keeps zero offsets.
                if (parent.getChildLayoutPosition(view) == 1) {
                    outRect.top = 12;
                    outRect.bottom = 0;
                }
            }
        });
        listView.setLoadingListener(loadingListener);
        adapter = new TruckListAdapter(getActivity());
        listView.setAdapter(adapter);

        adapter.setClickListener(this);

        view.findViewById(R.id.iv_doubt).setOnClickListener(this);
    }

    // Twenty years in milliseconds; bounds for the month pickers.
    private long timeRange = 630720000000l;

    /**
     * Year-and-month picker for the first registration: it can go back twenty years, stops at the
     * present month, and opens two years back, since a tenth of timeRange is 730 days.
     */
    public TimePickerDialog createPastDatePicker(OnDateSetListener onDateSetListener) {
        return new TimePickerDialog.Builder().setType(PickerType.YEAR_MONTH).setCallBack(onDateSetListener).setCyclic(false).setMinMillis(System.currentTimeMillis() - timeRange)
                .setCurrentMillis(System.currentTimeMillis() - timeRange / 10).setMaxMillis(System.currentTimeMillis()).build();
    }

    /**
     * Year-and-month picker for insurance expiry: it starts at now and reaches one year ahead,
     * since a twentieth of timeRange is 365 days.
     */
    public TimePickerDialog createFutureDatePicker(OnDateSetListener onDateSetListener) {
        return new TimePickerDialog.Builder().setType(PickerType.YEAR_MONTH).setCallBack(onDateSetListener).setCyclic(false).setMinMillis(System.currentTimeMillis())
                .setCurrentMillis(System.currentTimeMillis()).setMaxMillis(System.currentTimeMillis() + timeRange / 20).build();
    }

    /**
     * Shared by all thirteen inputs; only afterTextChanged does any work.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    // Inputs whose hint contains "必填" are required; the button stays disabled while one of them is empty.
    private void updateSubmitState() {
        boolean allFilled = true;
        for (int i = 0; i < inputIds.length; i++) {
            if (inputs[i].getHint() != null && inputs[i].getHint().toString().contains("必填") &&
                    TextUtils.isEmpty(inputs[i].getText().toString())) {
                allFilled = false;
                break;
            }
        }
        // Runs after every edit, including the setText calls in fillForm, so the button state
        // follows filled or cleared forms without a separate call.
        submitButton.setEnabled(allFilled);
    }

    /**
     * Shows the existing listing instead of the form: it ends any pull-to-refresh in progress and
     * marks the list as having no further pages, so onLoadMore is never needed.
     */
    private void showWebTruckList(TruckWebInfo truckWebInfo) {
        contentLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.setTruckInfo(truckWebInfo);
        listView.refreshComplete();
        listView.setNoMore(true);
        listView.setFootViewVisiable(View.GONE);
    }

    /**
     * Shows the form. With a TruckInfo it loads every field from it; with null it clears the form
     * and pre-fills the seller from the local account.
     */
    private void fillForm(TruckInfo truckInfo) {
        contentLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        if (truckInfo != null) {
            inputs[0].setText(truckInfo.sellerName);
            inputs[1].setText(truckInfo.sellerMobile);
            inputs[2].setText(truckInfo.truckType);
            inputs[3].setText(truckInfo.brand);
            inputs[4].setText(truckInfo.modelNumber);
            inputs[5].setText(truckInfo.chainage);
            inputs[6].setText(truckInfo.fuelType);
            inputs[7].setText(truckInfo.city);
            inputs[8].setText(truckInfo.displacement);
            inputs[9].setText(truckInfo.gearbox);
            inputs[10].setText(truckInfo.vehicleIDNumber);
            // sellPrice is stored in plain units and shown in units of ten thousand, the reverse
            // of the multiply at submission; 150000 is shown as "15.0".
            inputs[11].setText(String.valueOf(truckInfo.sellPrice / 10000.0f));
            inputs[12].setText(truckInfo.ownerDesc);
            plateTimeView.setText(truckInfo.firstRegistration);
            insuranceTimeView.setText(truckInfo.insuranceExpire);
        } else {
            for (int i = 0; i < inputIds.length; i++) {
                inputs[i].setText("");
            }
            // Looks up the locally stored Consignor whose UserId matches the current user;
            // unique() yields one record or null, and with null the name and phone stay empty.
            ConsignorDao consignorDao = HhdApplication.getHApplication().getDaoSession().getConsignorDao();

            Consignor consignor = consignorDao.queryBuilder()
                    .where(ConsignorDao.Properties.UserId.eq(HhdApplication.getHApplication().getCurrentUserId())).unique();
            if (consignor != null) {
                inputs[0].setText(consignor.getRealName());
                inputs[1].setText(consignor.getUserName());
            }
        }

        if (truckInfo != null && !TextUtils.isEmpty(truckInfo.bannerImgs)) {
            photoRecycler.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(View.GONE);
            if (photos == null)
                photos = new ArrayList<>();
            else
                photos.clear();
            // Splits on the same ";" that submission uses to join the paths. It makes one
            // PhotoData per entry of AppConstants.photoLabels, pairs it with the path at the same
            // index, and sets succe to 1.
            String[] pathArray = truckInfo.bannerImgs.split(";");
            for (int i = 0; i < AppConstants.photoLabels.length; i++) {
                PhotoData data = new PhotoData(AppConstants.photoLabels[i], i);
                data.ossurl = pathArray[i];
                data.succe = 1;
                photos.add(data);
                photoRecycler.setAdapter(new PhotoAdapter());
            }
        } else {
            photoRecycler.setVisibility(View.GONE);
            uploadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the first load as soon as the base fragment has set up its data.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ((TruckInfoPresenter) presenter).loadSellerTruck();
    }

    /**
     * The message is not shown; only the progress state of stateLayout appears.
     */
    @Override
    public void showLoading(String message) {
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.showProgress();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. txt_edit, txt_delete and txt_contract are not wired in
        // onViewCreated; the adapter is the only other place this listener is handed to.
        if (v.getId() == R.id.iv_photo) {
            ActivityLauncher.startForResult(this, UpdatePhotoActivity.class, 100);
        } else if (v.getId() == R.id.txt_edit) {
            ((TruckInfoPresenter) presenter).loadTruckPage(goodsNo);
        } else if (v.getId() == R.id.txt_delete) {
            dialogHelper.showConfirm("温馨提示", "确认要删除发布的二手车信息？", true, new ConfirmDialogFragment.ConfirmClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only which == 1 counts as confirmation; any other button leaves the listing
                    // in place.
                    if (which == 1) {
                        ((TruckInfoPresenter) presenter).deleteTruck(goodsNo);
                    }
                }
            });
        } else if (v.getId() == R.id.btn_confrim) {
            // Checks run in order and stop at the first failure with a toast. Photos come first,
            // then name, phone, type, brand, model, mileage, city and price. Fuel, displacement,
            // gearbox, code and remark are not checked.
            if (photos != null && !photos.isEmpty()) {
                if (TextUtils.isEmpty(inputs[0].getText().toString())) {
                    showToast("请输入真实姓名");
                } else if (!PhoneUtils.isMobile(inputs[1].getText().toString())) {
                    showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(inputs[2].getText().toString())) {
                    showToast("请输入车型");
                } else if (TextUtils.isEmpty(inputs[3].getText().toString())) {
                    showToast("请输入品牌");
                } else if (TextUtils.isEmpty(inputs[4].getText().toString())) {
                    showToast("请输入型号");
                } else if (TextUtils.isEmpty(inputs[5].getText().toString())) {
                    showToast("请输入里程");
                } else if (TextUtils.isEmpty(inputs[7].getText().toString())) {
                    showToast("请输入所在城市");
                } else if (TextUtils.isEmpty(inputs[11].getText().toString())) {
                    showToast("请输入出售价格");
                } else {
                    // The price is entered in units of ten thousand.
                    float price = 0;
                    try {
                        // The text is in units of ten thousand, so "12.5" becomes 125000.
                        price = Float.parseFloat(inputs[11].getText().toString()) * 10000.00f;
                    } catch (NumberFormatException e) {
                        // no number, such as a lone ".": refused by the range check below
                    }
                    // The accepted range is 1000 to 10,000,000 inclusive, so "0.05" (500) is
                    // refused and "1000" (10,000,000) passes. A value that fails to parse stays 0
                    // and is refused here.
                    if (price > 10000000 || price < 1000) {
                        showToast("输入的价格范围在1千至1千万");
                        return;
                    }
                    // Editing keeps the loaded object and its goodsNo; a new listing starts from
                    // an empty TruckInfo.
                    if (truckInfo == null) {
                        truckInfo = new TruckInfo();
                    }
                    // Joins the photo paths with ";", as in "a;b;c", the format that fillForm
                    // splits again.
                    StringBuilder sb = new StringBuilder();
                    for (PhotoData photo : photos) {
                        if (TextUtils.isEmpty(sb)) {
                            sb.append(photo.ossurl);
                        } else {
                            sb.append(";").append(photo.ossurl);
                        }
                    }

                    truckInfo.bannerImgs = sb.toString();
                    truckInfo.sellerName = inputs[0].getText().toString();
                    truckInfo.sellerMobile = inputs[1].getText().toString();
                    truckInfo.truckType = inputs[2].getText().toString();
                    truckInfo.brand = inputs[3].getText().toString();
                    truckInfo.modelNumber = inputs[4].getText().toString();
                    // The unit is added only when missing, so "5" is saved as "5公里" and a value
                    // already ending in the unit is left as it is.
                    if (!inputs[5].getText().toString().contains("公里"))
                        truckInfo.chainage = inputs[5].getText().toString() + "公里";
                    else
                        truckInfo.chainage = inputs[5].getText().toString();
                    truckInfo.fuelType = inputs[6].getText().toString();
                    truckInfo.city = inputs[7].getText().toString();
                    // Same rule for displacement: "2.0" is saved as "2.0L".
                    if (!inputs[8].getText().toString().contains("L"))
                        truckInfo.displacement = inputs[8].getText().toString() + "L";
                    else
                        truckInfo.displacement = inputs[8].getText().toString();
                    truckInfo.gearbox = inputs[9].getText().toString();
                    truckInfo.vehicleIDNumber = inputs[10].getText().toString();
                    // The cast drops any fraction, so "12.34567" gives 123456.7 and is saved as
                    // 123456.
                    truckInfo.sellPrice = (int) price;
                    truckInfo.ownerDesc = inputs[12].getText().toString();

                    truckInfo.firstRegistration = plateTimeView.getText().toString();
                    truckInfo.insuranceExpire = insuranceTimeView.getText().toString();

                    // No goodsNo means the listing has never been published, so publish; otherwise
                    // update the existing one.
                    if (TextUtils.isEmpty(truckInfo.goodsNo)) {
                        ((TruckInfoPresenter) presenter).publishTruck(truckInfo);
                    } else {
                        ((TruckInfoPresenter) presenter).updateTruck(truckInfo);
                    }
                }
            } else {
                showToast("请上传车辆照片");
            }

        } else if (v.getId() == R.id.txt_contract) {
            // The view's tag holds the number to call; nothing happens when it is missing or
            // empty.
            if (v.getTag() != null && !TextUtils.isEmpty(v.getTag().toString())) {
                dialogHelper.showConfirm(getString(R.string.ask_for_buyer_service), v.getTag().toString(), true, new ConfirmDialogFragment.ConfirmClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            ActivityLauncher.callPhone(getActivity(), v.getTag().toString());
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.input_plate_time) {
            // The chosen month is written as text and read back as firstRegistration at
            // submission.
            TimePickerDialog dialog = createPastDatePicker(new OnDateSetListener() {
                @Override
                public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
                    plateTimeView.setText(formatMonth(millSeconds));
                }
            });
            dialog.show(getChildFragmentManager(), "year_month_day");
        } else if (v.getId() == R.id.input_insurance_time) {
            TimePickerDialog dialog = createFutureDatePicker(new OnDateSetListener() {
                @Override
                public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
                    insuranceTimeView.setText(formatMonth(millSeconds));
                }
            });
            dialog.show(getChildFragmentManager(), "year_month_day");
        } else if (v.getId() == R.id.iv_doubt) {
            getHelpDialog().show();
        }
    }

    /**
     * Builds the dialog on first use and reuses the same instance afterwards.
     */
    public HelpDialog getHelpDialog() {
        if (helpDialog == null)
            helpDialog = new HelpDialog(getActivity());
        return helpDialog;
    }

    /**
     * Formats as a four-digit year, a dash and a two-digit month; this text is what both date
     * fields hold and submit.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");

    public String formatMonth(long millSeconds) {
        Date date = new Date(millSeconds);
        return dateFormat.format(date);
    }

    /**
     * A listing makes the view switch to the list. With null it shows the blank, pre-filled form,
     * so a seller without a listing lands straight on the publish form.
     */
    @Override
    public void showTruckWebInfo(TruckWebInfo webInfo, String message) {
        stateLayout.setVisibility(View.GONE);
        if (webInfo != null) {
            truckWebInfo = webInfo;
            goodsNo = webInfo.goodsNo;
            showWebTruckList(webInfo);
        } else {
            fillForm(null);
        }
    }

    /**
     * A null result is ignored and the current view stays as it is.
     */
    @Override
    public void showTruckInfo(TruckInfo truckInfo, String errorMessage) {
        if (truckInfo != null) {
            goodsNo = truckInfo.goodsNo;
            this.truckInfo = truckInfo;
            fillForm(this.truckInfo);
        }
    }

    @Override
    public void showError(String errorMessage) {
        stateLayout.showError(errorMessage, "点击刷新");
    }

    /**
     * After a successful publish the form is cleared and truckInfo reset, so the next submission
     * publishes anew instead of updating.
     */
    @Override
    public void showPublishResult(boolean success, String message) {
        if (success) {
            truckInfo = null;
            fillForm(truckInfo);
        } else {
            showToast(message);
        }
    }

    /**
     * Used for operations such as delete and update: on success the listing is reloaded, and the
     * message is shown either way.
     */
    @Override
    public void showResult(boolean success, String message) {
        if (success) {
            ((TruckInfoPresenter) presenter).loadSellerTruck();
        }
        showToast(message);
    }

    /**
     * Both the upload icon and a tap on a photo start UpdatePhotoActivity with code 100. The
     * returned list under "PhotoData" replaces photos, and a new adapter is set so the row shows
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            photos = data.getParcelableArrayListExtra("PhotoData");
            uploadLayout.setVisibility(View.GONE);
            photoRecycler.setVisibility(View.VISIBLE);
            photoRecycler.setAdapter(new PhotoAdapter());
        }
    }

    /**
     * An inner class, so it reads the fragment's current photos field at every call rather than
     * holding its own copy.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // It is attached only after photos has been assigned, which keeps this size call off a
            // null list.
            return photos.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photoview, parent, false);
            return new PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof PhotoViewHolder) {
                ((PhotoViewHolder) holder).bind(photos.get(position));
            }
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView photoView;
            TextView hintView;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                photoView = itemView.findViewById(R.id.iv_photos);
                photoView.setOnClickListener(this);
                hintView = itemView.findViewById(R.id.txt_hint);
            }

            public void bind(PhotoData photo) {
                // Glide is tied to the fragment's lifecycle, so loads stop with it.
                Glide.with(SellTruckFragment.this).load(photo.getPath()).centerCrop().into(photoView);
                hintView.setText(photo.hint);
            }

            @Override
            public void onClick(View v) {
                // Sends the current photos back to the upload screen so they can be edited; the
                // result returns through onActivityResult.
                if (photos != null && !photos.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("PhotoData", photos);
                    ActivityLauncher.startForResult(SellTruckFragment.this, UpdatePhotoActivity.class, bundle, 100);
                }
            }
        }
    }

    private XRecyclerView listView;
    private TruckListAdapter adapter;

    /**
     * Pull-to-refresh reloads the listing; loading more does nothing because the list is marked as
     * having no more pages.
     */
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            ((TruckInfoPresenter) presenter).loadSellerTruck();
        }

        @Override
        public void onLoadMore() {

        }
    };
}
