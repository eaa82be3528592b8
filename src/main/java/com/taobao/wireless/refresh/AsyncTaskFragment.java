/*
 * Runs at most one background task per fragment, built by the subclass's createTask. Before each
 * new run, and when the fragment is destroyed, any unfinished task is cancelled with interruption.
 */
package com.taobao.wireless.refresh;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.fragment.TrackedFragment;

public abstract class AsyncTaskFragment extends TrackedFragment {
	private AsyncTask task = null;

	protected abstract AsyncTask createTask();

	/**
	 * A finished task is left in place here and is simply replaced by the next createTask result.
	 */
	private void cancelTask() {
		if (isTaskRunning()) {
			task.cancel(true);
			task = null;
		}
	}

	private boolean isTaskRunning() {
		if (task == null) {
			return false;
		}
		return task.getStatus() != AsyncTask.Status.FINISHED;
	}

	@SuppressWarnings("unchecked")
	protected void executeTask(Object... params) {
		cancelTask();
		task = createTask();
		// createTask may return null, in which case nothing runs and no task is held.
		if (task != null) {
			task.execute(params);
		}
	}

	@TargetApi(11)
	@SuppressWarnings("unchecked")
	protected void executeParallel(Object... params) {
		cancelTask();
		task = createTask();
		if (task != null) {
			// Without the flag, execute is used and the platform chooses how tasks are run.
			if (TaoCouponApplication.HAS_HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				task.execute(params);
			}
		}
	}

	@Override
	public void onDestroy() {
		cancelTask();
		super.onDestroy();
	}
}
