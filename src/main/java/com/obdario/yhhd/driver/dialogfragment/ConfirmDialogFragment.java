/*
 * Builds a confirmation dialog on CommonDialog, using the title, message, button texts, button
 * count, title gravity and cancelable flag that the base helpers store in the arguments.
 * readArguments is extended so that it also loads the message. Each button reports its index to a
 * ConfirmClickListener obtained through attachCallback and then dismisses the dialog. Every
 * dismissal also reports BUTTON_POSITIVE to the same listener, so pressing a button produces two
 * calls. None of the factories call putCustom, so isCustom reads false and the CommonDialog path
 * is used.
 */
package com.obdario.yhhd.driver.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.dialogfragment.dialog.BaseAlertDialog;
import com.obdario.yhhd.driver.dialogfragment.dialog.CommonDialog;

public class ConfirmDialogFragment extends BaseDialogFragment {

	private String message;
	private ConfirmClickListener listener;

	/**
	 * Joins DialogInterface.OnClickListener with DialogCallback so a host can supply it through
	 * getDialogCallback. It receives 0 or 1 from the two buttons, 2 from the single button, and
	 * BUTTON_POSITIVE (-1) on each dismissal.
	 */
	public static interface ConfirmClickListener extends DialogInterface.OnClickListener, DialogCallback {

	}

	/**
	 * No button count or gravity is stored, so readArguments gives 2 buttons and CENTER.
	 */
	public static ConfirmDialogFragment newInstance(String title, String message, boolean cancelable){
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		Bundle bundle = new Bundle();
		putTitle(bundle,title);
		putMessage(bundle,message);
		putCancelable(bundle,cancelable);
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * No cancelable flag is stored, so readArguments sets cancelable to false and outside touches
	 * do not close the dialog.
	 */
	public static ConfirmDialogFragment newInstance(String title, String message, int btnNum){
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		Bundle bundle = new Bundle();
		putTitle(bundle, title);
		putMessage(bundle, message);
		putBtnNum(bundle, btnNum);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static ConfirmDialogFragment newInstance(String title, String message, String rightTitle, boolean cancelable){
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		Bundle bundle = new Bundle();
		putTitle(bundle,title);
		putRightTitle(bundle,rightTitle);
		putMessage(bundle,message);
		putCancelable(bundle,cancelable);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Single-button variant: it forces btnNum to 1 with the middle text, and with no flag stored
	 * cancelable becomes false.
	 */
	public static ConfirmDialogFragment newInstance(String title, String message, String middleTitle) {
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		Bundle bundle = new Bundle();
		putTitle(bundle, title);
		putMiddleTitle(bundle, middleTitle);
		putBtnNum(bundle, 1);
		putMessage(bundle, message);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static ConfirmDialogFragment newInstance(String title, String message, String leftTitle, String rightTitle, boolean cancelable, int titleGravity){
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		Bundle bundle = new Bundle();
		putTitle(bundle,title);
		putLeftTitle(bundle,leftTitle);
		putRightTitle(bundle,rightTitle);
		putMessage(bundle,message);
		putTitleGravity(bundle,titleGravity);
		putCancelable(bundle,cancelable);
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	protected void attachCallback(DialogCallback lis) {
		if (lis instanceof ConfirmClickListener){
			listener = (ConfirmClickListener) lis;
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null){
			// Runs for every dismissal, including the one that follows a button click, and always
			// passes BUTTON_POSITIVE.
			listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog;
		// onCreateDialog runs after onCreate, so readArguments has already filled the fields used
		// below.
		if (!isCustom) {
			final CommonDialog customDialog = new CommonDialog(getActivity());
			customDialog.setOnDismissListener(this);
			// Registering this fragment as dismiss listener routes the CommonDialog's dismissal to
			// onDismiss above. Here cancelable only controls touches outside the dialog.
			customDialog.setCanceledOnTouchOutside(cancelable);
			customDialog.title(title)
							.content(message).cornerRadius(40.0f).btnNum(btnNum).titleGravity
					(titleGravity).btnText(leftTitle,
					middleTitle, rightTitle).show();
			// With one button, a click reports 2. With two buttons, the first reports 0 and the
			// second reports 1. Each handler reports first and then dismisses.
			if (btnNum == 1){
				customDialog.setOnButtonClickListeners(new BaseAlertDialog.ButtonClickListener() {
					@Override
					public void onButtonClick() {
						if (listener != null) {
							listener.onClick(customDialog, 2);
						}
						customDialog.dismiss();
					}
				});
			}else {
				customDialog.setOnButtonClickListeners(new BaseAlertDialog.ButtonClickListener() {
					@Override
					public void onButtonClick() {
						if (listener != null) {
							listener.onClick(customDialog, 0);
						}
						customDialog.dismiss();
					}
				}, new BaseAlertDialog.ButtonClickListener() {
					@Override
					public void onButtonClick() {
						if (listener != null) {
							listener.onClick(customDialog, 1);
						}
						customDialog.dismiss();
					}
				});
			}

			dialog = customDialog;
		} else {
			// Custom mode falls back to the plain dialog from DialogFragment.
			dialog = super.onCreateDialog(savedInstanceState);
		}

		return dialog;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view;
		// Only custom mode inflates a content view. Otherwise Fragment's default returns null and
		// the CommonDialog supplies its own content.
		if (isCustom){
			view = inflater.inflate(R.layout.activity_main, container, false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}else {
			view = super.onCreateView(inflater, container, savedInstanceState);
		}

		return view;
	}

	@Override
	protected void readArguments(Bundle bundle) {
		super.readArguments(bundle);
		message = getMessage();
	}

}
