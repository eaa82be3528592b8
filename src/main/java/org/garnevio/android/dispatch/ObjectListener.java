package org.garnevio.android.dispatch;

/**
 * {@link ObjectDispatcher}的回调接口，在需要进行异步浅层任务分发时使用
 */
public interface ObjectListener {
	/**
	 * 对分发器队列中的某一个任务进行通知
	 * 
	 * @param object
	 *            分发的任务
	 */
	public void onObject(Object object);
}
