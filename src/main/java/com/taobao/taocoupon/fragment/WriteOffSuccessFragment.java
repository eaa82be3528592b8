/*
 * Final step of the write-off flow. It shows one button, and clicking it calls the DoneListener.
 * WriteOffFragment wires that listener to restart the flow at input. The confirm result is put in
 * the arguments under "ConfirmResult".
 */
package com.taobao.taocoupon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.model.BaseResult;

public class WriteOffSuccessFragment extends TrackedFragment implements
		View.OnClickListener {

	private DoneListener doneListener;
	private Button confirmButton;

	public static WriteOffSuccessFragment newInstance(BaseResult confirmResult) {
		WriteOffSuccessFragment fragment = new WriteOffSuccessFragment();
		Bundle args = new Bundle();
		args.putSerializable("ConfirmResult", confirmResult);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_writeoff_success, container,
				false);
		confirmButton = (Button) v.findViewById(R.id.writeoff_btn_success);
		confirmButton.setOnClickListener(this);
		return v;
	}

	@Override
	protected String getPageName() {
		return "WriteOffSuccess";
	}

	public void setDoneListener(DoneListener listener) {
		this.doneListener = listener;
	}

	@Override
	public void onClick(View view) {
		// With no listener set, the click does nothing.
		if (this.doneListener != null)
			this.doneListener.onDone();

	}
}
