/*
 * First step of the write-off flow. It collects a code number and a phone number, and on click
 * validates them, checks the network and runs InputVerifyTask. That task queries the coupon with
 * codeInfo and stores the result in consumeCodeInfo. When the error code is zero, the task calls
 * notifyInputVerified, which hands both values to the listener set by setInputListener.
 */
package com.taobao.taocoupon.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.CouponApi;
import com.taobao.taocoupon.model.ApiInfo;
import com.taobao.taocoupon.model.StringPair;
import com.taobao.wireless.util.NetworkUtil;

/**
 * 录入验证码
 */
public class WriteOffInputFragment extends TrackedFragment implements
		View.OnClickListener {

	/**
	 * Written by InputVerifyTask's background step and read in its post-execute step.
	 */
	ApiInfo consumeCodeInfo;
	private EditText numberEdit;
	private EditText phoneEdit;
	private TextView warningView;
	private Button nextButton;
	private InputListener inputListener;
	CouponApi api = new CouponApi();
	StringPair codeInfo;

	/**
	 * If either field is empty, codeInfo is cleared and a hint is shown. Otherwise the pair is
	 * stored with the number as key and the phone as value. Text made only of spaces is not empty
	 * here.
	 */
	private boolean validateInput() {
		String number = numberEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		if ((TextUtils.isEmpty(number)) || (TextUtils.isEmpty(phone))) {
			codeInfo = null;
			showErrorRes(R.string.writeoff_input_empty_param_hint);
			return false;
		}

		codeInfo = new StringPair(number, phone);
		return true;
	}

	final void notifyInputVerified() {
		if (inputListener != null) {
			inputListener.onInputVerified(this.consumeCodeInfo, codeInfo);
		}
	}

	private void showErrorRes(int resId) {
		warningView.setText(resId);
		warningView.setVisibility(View.VISIBLE);
	}

	void showError(String error) {
		warningView.setText(error);
		warningView.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_writeoff_input, container,
				false);

		warningView = (TextView) v
				.findViewById(R.id.writeoff_code_invalid_warning);
		numberEdit = (EditText) v.findViewById(R.id.writeoff_number_edit);
		phoneEdit = (EditText) v.findViewById(R.id.writeoff_phonenum_edit);
		nextButton = (Button) v.findViewById(R.id.writeoff_btn_next);
		nextButton.setOnClickListener(this);

		return v;
	}

	@Override
	protected String getPageName() {
		return "WriteOffInput";
	}

	public void setInputListener(InputListener listener) {
		this.inputListener = listener;
	}

	@Override
	public void onClick(View view) {
		// The old warning is hidden before revalidating, so corrected input doesn't keep a stale
		// message.
		warningView.setVisibility(View.INVISIBLE);
		if( validateInput()){
			if(NetworkUtil.checkNetwork(getActivity())){
				InputVerifyTask task = new InputVerifyTask(this);
				task.execute();
			}
		}
	}
}
