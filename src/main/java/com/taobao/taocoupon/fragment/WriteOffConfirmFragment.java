/*
 * Second step of the write-off flow. It shows the queried coupon's details from its arguments,
 * takes an order amount, and on click starts a ConfirmTask that consumes the coupon. ConfirmTask
 * reads api, codeInfo, orderAmountEdit and nonce, and writes verifyResult; these fields are
 * package-visible for that reason. On success the task calls notifyConfirmed and then
 * generateNonce. notifyConfirmed passes verifyResult to the listener set through
 * setConfirmListener.
 */
package com.taobao.taocoupon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.api.CouponApi;
import com.taobao.taocoupon.model.ApiInfo;
import com.taobao.taocoupon.model.BaseResult;
import com.taobao.taocoupon.model.StringPair;
import com.taobao.wireless.util.NetworkUtil;

public class WriteOffConfirmFragment extends TrackedFragment implements
		View.OnClickListener {

	
	private TextView itemNameView;//商品标题
	private TextView sellerNickView;//卖家昵称
	private TextView buyerNickView;//买家昵称
	private TextView leftNumView;//剩余次数
	
	/**
	 * Seed sent with consumeCoupon. It is made anew after each successful verification.
	 */
	String nonce;
	/**
	 * Set by ConfirmTask's background step and read only in its post-execute step.
	 */
	BaseResult verifyResult;
	EditText orderAmountEdit;
	private TextView errorView;
	private ConfirmListener confirmListener;
	private Button confirmButton;
	private ApiInfo consumeCodeInfo;
	StringPair codeInfo;
	CouponApi api = new CouponApi();

	/**
	 * The nonce is the Base64 of the current milliseconds followed by the device id. A fixed id is
	 * used when getDeviceId returns null. Base64.DEFAULT ends the output with a line break.
	 */
	final void generateNonce() {
		
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(
				Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei == null) {
			imei = "1234567890ABCDE";
		}
		String nonceName = System.currentTimeMillis() + imei;
		nonce = Base64.encodeToString(nonceName.getBytes(), Base64.DEFAULT);
	}

	final void notifyConfirmed() {
		if (this.confirmListener != null)
			this.confirmListener.onConfirmed(this.verifyResult);
	}

	/**
	 * Both values go into the arguments bundle as Serializable. loadArguments reads them back
	 * under the same keys, so they are there again when the view is rebuilt.
	 */
	public static WriteOffConfirmFragment newInstance(ApiInfo consumeCodeInfo,
			StringPair codeInfo) {
		WriteOffConfirmFragment fragment = new WriteOffConfirmFragment();

		Bundle args = new Bundle();
		args.putSerializable("ConsumeCodeInfo", consumeCodeInfo);
		args.putSerializable("CodeInfo", codeInfo);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Must run after onCreateView has found the views, because it writes into them. If either
	 * argument is null, the views keep their layout text and onClick later shows "Error".
	 */
	private void loadArguments() {
		consumeCodeInfo = (ApiInfo) this.getArguments().getSerializable(
				"ConsumeCodeInfo");
		codeInfo = (StringPair) this.getArguments().getSerializable(
				"CodeInfo");
		if ((this.consumeCodeInfo != null) && (this.codeInfo != null)) {
			itemNameView.setText(consumeCodeInfo.getItemTitle());
			sellerNickView.setText(consumeCodeInfo.getSellerNick());
			buyerNickView.setText(consumeCodeInfo.getBuyerNick());
			leftNumView.setText(consumeCodeInfo.getCodeLeftNum());
			orderAmountEdit.setText("1");
			// The remaining count must parse as an integer, or Integer.valueOf throws. For
			// example, "3" enables editing, while "1" leaves the amount fixed at the default "1".
			if (Integer.valueOf(consumeCodeInfo.getCodeLeftNum()).intValue() > 1)
				orderAmountEdit.setEnabled(true);
			else
				this.orderAmountEdit.setEnabled(false);
		}
	}

	private void showErrorRes(int resId) {
		errorView.setText(resId);
		errorView.setVisibility(View.VISIBLE);
	}

	void showError(String error) {
		errorView.setText(error);
		errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_writeoff_confirm, container,
				false);

		itemNameView = (TextView) v.findViewById(R.id.confirm_item_name);
		sellerNickView = (TextView) v.findViewById(R.id.confirm_item_sellernick);
		buyerNickView = (TextView) v.findViewById(R.id.confirm_item_buyernick);
		leftNumView = (TextView) v.findViewById(R.id.confirm_item_left_num);
		orderAmountEdit = (EditText) v
				.findViewById(R.id.confirm_item_order_amount);
		errorView = (TextView) v
				.findViewById(R.id.writeoff_code_invalid_warning_confirm);
		confirmButton = (Button) v.findViewById(R.id.writeoff_btn_confirm);

		// Each new view rereads the arguments and makes a new nonce.
		loadArguments();
		this.generateNonce();
		confirmButton.setOnClickListener(this);
		return v;
	}

	@Override
	protected String getPageName() {
		return "WriteOffConfirm";
	}

	public void setConfirmListener(ConfirmListener listener) {
		this.confirmListener = listener;
	}

	/**
	 * The earlier error is hidden first, so only the current attempt's message stays visible.
	 */
	@Override
	public void onClick(View view) {
		errorView.setVisibility(View.INVISIBLE);
		if ((this.consumeCodeInfo == null) || (this.codeInfo == null)) {
			Toast.makeText(this.getActivity(), "Error", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Only emptiness is checked. The text goes to consumeCoupon as typed.
		if (TextUtils.isEmpty(orderAmountEdit.getText().toString())) {
			showErrorRes(R.string.writeoff_confirm_empty_param_hint);
			return;
		}

		// If checkNetwork returns false, no task starts.
		if (NetworkUtil.checkNetwork(this.getActivity())) {
			ConfirmTask task = new ConfirmTask(this);
			task.execute(new Void[0]);
		}
	}
}
