/*
 * Shows a non-cancelable dialog asking for a phone number, with an optional title passed in the
 * arguments. When a non-empty title is given, the field is prefilled with the user name from the
 * Consignor row whose user id matches the current user, found through the application's DAO
 * session. The keyboard is opened on each resume. Confirm checks the number with PhoneUtils and
 * then passes it to the BindInputListener and closes; the close button only hides the keyboard and
 * dismisses.
 */
package com.obdario.yhhd.driver.dialogfragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdario.entp.activity.ActivityManager2;
import com.obdario.entp.util.ShapeUtils;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.util.PhoneUtils;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;

public class BindDialogFragment extends DialogFragment implements View.OnClickListener {

	private BindInputListener listener;
	private InputMethodManager inputMethodManager;
	private RelativeLayout rootLayout;
	private TextView titleView;
	private TextView confirmView;
	private EditText phoneInput;

	/**
	 * The title goes under the "title" key that onViewCreated reads; a null or empty title keeps
	 * the layout's label text and skips the prefill.
	 */
	public static BindDialogFragment newInstance(String txt){
		BindDialogFragment dialogFragment = new BindDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", txt);
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager2.getInstance().applyDensity(getContext());
		// Theme 0 lets DialogFragment choose its default theme for the no-title style.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	public void setListener(BindInputListener listener) {
		this.listener = listener;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_bindmember, container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the rounded white layout from onViewCreated give
		// the dialog its shape. setCancelable(false) stops back presses and outside touches, so
		// only the two buttons close it.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCancelable(false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.close_dialog).setOnClickListener(this);
		rootLayout = (RelativeLayout) view.findViewById(R.id.bind_layout);
		rootLayout.setBackground(ShapeUtils.roundRect(Color.WHITE, ShapeUtils.dp2px(getContext(), 4.0f)));
		titleView = (TextView) view.findViewById(R.id.txt_lable);
		Bundle bundle = getArguments();
		String title = bundle.getString("title");

		if( !TextUtils.isEmpty(title) ){
			titleView.setText(title);
		}

		confirmView = (TextView) view.findViewById(R.id.txt_confrim);
		confirmView.setOnClickListener(this);
		confirmView.setBackground(ShapeUtils.selectorRoundRect(ShapeUtils.dp2px(getContext(), 4.0f), Color.WHITE, getResources().getColor
				(R.color.item_bg_pre), Color.WHITE));
		phoneInput = (EditText) view.findViewById(R.id.input_phone);
		if(!TextUtils.isEmpty(title)) {
			// unique() gives null when no row matches, and then the field stays empty.
			Consignor unique = HhdApplication.getHApplication().getDaoSession().getConsignorDao().queryBuilder().where(ConsignorDao.Properties
					.UserId.eq(HhdApplication.getHApplication().getCurrentUserId())).unique();
			if(unique != null){
				phoneInput.setText(unique.getUserName());
			}
		}

	}

	/**
	 * Uses the phone field's window token, so it depends on onViewCreated having run.
	 */
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
				.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
	}

	/**
	 * Caches the manager on first use so the delayed task in focusAndShowKeyboard can reuse it.
	 */
	private void ensureInputMethodManager() {
		if(inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		}
	}

	protected void focusAndShowKeyboard(final View view) {
		if(view != null) {
			ensureInputMethodManager();
			view.requestFocus();
			view.postDelayed(new Runnable() {
				public void run() {
					// Runs 200 ms after requestFocus and forces the keyboard open for that view.
					inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
				}
			}, 200L);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the keyboard reopens when the user returns to a screen where
		// the dialog is still up.
		focusAndShowKeyboard(phoneInput);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.close_dialog:
				hideKeyboard();
				BindDialogFragment.this.dismiss();
				break;
			case R.id.txt_confrim:
				// An invalid number shows the error_input_mobile toast through the host, cast to
				// BaseActivity, and the dialog stays open. A valid number is read again and given
				// to the listener before the keyboard is hidden and the dialog dismissed.
				if (!PhoneUtils.isPhoneNumber(phoneInput.getText().toString())) {
					((BaseActivity)getActivity()).showToast(getString(R.string.error_input_mobile));
				} else {
					if(listener != null) {
						listener.onPhoneConfirmed(phoneInput.getText().toString());
					}
					hideKeyboard();
					BindDialogFragment.this.dismiss();
				}

				break;
		}
	}

	// 回调确认输入的手机号
	public interface BindInputListener {
		/**
		 * txt is the field's text after it passed PhoneUtils.isPhoneNumber.
		 */
		void onPhoneConfirmed(String txt);
	}
}
