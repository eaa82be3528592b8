package com.taobao.taocoupon.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.taocoupon.R;

import java.util.Timer;

/**
 * 等待对话框
 */
public class ProgressDialogFragment extends DialogFragment {
	/*
	 * timeout milliseconds, default:0 means, dialog never timeout
	 */
	private long timeoutMs = 0;
	/* timeout listener, default handled by LoggingTimeoutListener */
	TimeoutListener timeoutListener = null;
	private Timer timeoutTimer = null;
	Handler handler = new TimeoutHandler(this);

	/**
	 * Ids of 0 mean default text in onCreateDialog. Every instance gets a 10 * 1000 = 10000 ms timeout that
	 * logs through LoggingTimeoutListener.
	 */
	private static ProgressDialogFragment newInstance(int title, int msg) {
		ProgressDialogFragment f = new ProgressDialogFragment();

		Bundle b = new Bundle();
		b.putInt("title", title);
		b.putInt("msg", msg);
		f.setArguments(b);

		f.setTimeout(10 * 1000, new LoggingTimeoutListener());
		return f;
	}

	public static void show(FragmentManager mgr) {
		show(mgr, 0, 0);
	}

	public static void show(FragmentManager mgr, int title, int msg) {
		FragmentTransaction ft = mgr.beginTransaction();

		// Any dialog under the same tag is removed in the same transaction, so these helpers keep
		// at most one.
		Fragment prev = mgr.findFragmentByTag("ProgressDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}

		DialogFragment fragment = newInstance(title, msg);
		fragment.setCancelable(false);
		fragment.show(ft, "ProgressDialogFragment");
	}

	public static void dismiss(FragmentManager mgr) {
		FragmentTransaction ft = mgr.beginTransaction();

		Fragment prev = mgr
				.findFragmentByTag("ProgressDialogFragment");
		// With no tagged dialog present, nothing is removed.
		if (prev != null) {
			ft.remove(prev);
		}
		ft.commit();
	}

	/*
	 * set dialog's total timeout milliseconds
	 */
	public void setTimeout(long timeoutMs, TimeoutListener listener) {
		// A timeout of 0 disables the timer. A null listener keeps the current one.
		this.timeoutMs = timeoutMs;
		if (listener != null) {
			this.timeoutListener = listener;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");
		int msg = getArguments().getInt("msg");

		// A 0 id falls back to the default strings.
		if (title == 0) {
			title = R.string.dialog_title_text;
		}

		if (msg == 0) {
			msg = R.string.doing_hint;
		}

		return ProgressDialog.show(getActivity(), getString(title),
				getString(msg), true, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The timer starts only for a nonzero timeout. onStop cancels it and clears the field, so a
		// later onStart starts a fresh one.
		if (timeoutMs != 0) {
			timeoutTimer = new Timer();
			TimeoutTask task = new TimeoutTask(this);
			timeoutTimer.schedule(task, timeoutMs);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}
}
