/*
 * Hosts the three-step write-off flow in R.id.container: input, confirm, then success. Each step
 * replaces the container, adds a back stack entry, and sets the ProgressIndicatorView to 1, 2 or
 * 3. Adapters carry child callbacks back here. The input adapter calls showConfirm, the confirm
 * adapter calls showSuccess, and the success adapter calls navigateBack(true).
 */
package com.taobao.taocoupon.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.model.ApiInfo;
import com.taobao.taocoupon.model.BaseResult;
import com.taobao.taocoupon.model.StringPair;
import com.taobao.taocoupon.ui.ProgressIndicatorView;

public class WriteOffFragment extends TrackedFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_writeoff, container, false);
		progressIndicator = (ProgressIndicatorView) view
				.findViewById(R.id.writeoff_progress_indicator);

		return view;
	}

	@Override
	public String getPageName() {
		return "WriteOff";
	}

	public void showConfirm(ApiInfo consumeInfo, StringPair codeInfo) {
		setStep(2);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		WriteOffConfirmFragment confirmFragment = WriteOffConfirmFragment
				.newInstance(consumeInfo, codeInfo);

		confirmFragment.setConfirmListener(new ConfirmToSuccessAdapter(this));
		transaction.replace(R.id.container, confirmFragment, "WriteOffConfirm");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		// commit() returns this entry's back stack id. navigateBack(false) pops to it inclusively
		// to get back to the input step.
		confirmStackId = transaction.commit();
	}

	public void showSuccess(BaseResult result) {
		setStep(3);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		WriteOffSuccessFragment successFragment = WriteOffSuccessFragment
				.newInstance(result);
		successFragment.setDoneListener(new SuccessToDoneAdapter(this));
		transaction.replace(R.id.container, successFragment, "WriteOffSuccess");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		successStackId = transaction.commit();
	}

	public void navigateBack(boolean resetFlow) {
		// Restart path: if the back stack has entries, it pops back to the first one, inclusive. A
		// fresh input step is then added at step 1.
		if (resetFlow) {
			if (this.getFragmentManager().getBackStackEntryCount() > 0) {
				// popBackStack only queues the pop, and the showInput transaction is queued after
				// it. For example, with input, confirm and success stacked, the stack ends up
				// holding one new input entry.
				getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			showInput();
		} else {
			setStep(1);
			// Pops the confirm entry and anything above it, which uncovers the earlier input step.
			getFragmentManager().popBackStack(confirmStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	public void showInput() {
		setStep(1);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		WriteOffInputFragment inputFragment = new WriteOffInputFragment();
		inputFragment.setInputListener(new InputToConfirmAdapter(this));
		transaction.replace(R.id.container, inputFragment, "WriteOffInput");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Does nothing until onCreateView has found the indicator.
	 */
	public void setStep(int step){
		if (progressIndicator != null) {
			progressIndicator.setProgressState(step);
			progressIndicator.invalidate();
		}
	}

	private int confirmStackId;
	private int successStackId;
	private ProgressIndicatorView progressIndicator;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first step is added here, after the super call. A recreated flow has its steps
		// restored, so they are dropped and it starts over at one input step.
		navigateBack(true);
	}
}
