/*
 * Activity base that keeps one current AsyncTask: startTask cancels an unfinished task, builds a
 * new one with createTask and runs it with the given arguments, and onStop cancels it. A null from
 * createTask runs nothing.
 */
package com.taobao.wireless.refresh;

import android.os.AsyncTask;

import com.taobao.taocoupon.activity.BaseActivity;

public abstract class TaskFragment extends BaseActivity {
    private AsyncTask task;

    protected abstract AsyncTask createTask();

    private boolean isTaskRunning() {
        return (task != null) && (task.getStatus() != AsyncTask.Status.FINISHED);
    }

	private void cancelTask() {
        if (isTaskRunning()) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * 拉数据
     * 
     * @param views
     */
    protected void startTask(Object... views) {
        cancelTask();
        task = createTask();
        if (task != null) {
            task.execute(views);
        }
    }

    @Override
    public void onStop() {
        cancelTask();
        super.onStop();
    }
}
