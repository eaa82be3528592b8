package org.garnevio.android.dispatch;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

/**
 * 基于Object的异步分发器，对应于ObjectListener，<br>
 * 当运行后会创建一个线程进行异步循环分发从外部post进排队中的对象
 */
public class ObjectDispatcher {
	/**
	 * 执行异步分发的独立分发线程
	 */
	private DispatchThread thread = null;
	/**
	 * 需要分发的对象队列
	 */
	@SuppressWarnings("unchecked")
	ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
	/**
	 * 队列的同步锁
	 */
	Object lock = new Object();
	/**
	 * 执行各种异步分发操作时的回调监听器
	 */
	ObjectListener listener = null;
	/**
	 * 指示是否自动分发从外部送入的任务，默认<b>true</b>，为false时有任务也停下来等待
	 */
	boolean autoDispatch = true;
	/**
	 * 当前正在分发的消息，为了避免在其它线程中调用destroy时误删正在分发的消息
	 */
	Object current = null;
	/**
	 * 用来在停止分发时等待线程安全退出
	 */
	CountDownLatch stopLatch = null;
	/**
	 * 是否当前正在停止异步分拣器的工作
	 */
	private boolean stopping = false;
	/**
	 * 当前分拣器是否彻底销毁
	 */
	private volatile boolean destroyed = false;

	/**
	 * 构造用来进行异步分发工作的分发器
	 * 
	 * @param listener
	 *            {@link ObjectListener} 每完成一个任务后回调的监听器
	 * @param auto
	 *            表明是否有任务就立即分发，还是等有新任务加入后才进行分发
	 */
	public ObjectDispatcher(ObjectListener listener, boolean auto) {
		this.listener = listener;
		this.autoDispatch = auto;
	}

	/**
	 * 获取当前队列的长度
	 */
	public int getQueueSize() {
		return this.queue == null ? 0 : this.queue.size();
	}

	/**
	 * 向队列中增加新的需要分发的对象，如果调用时分发器没有启动，则启动后继续分发队列中存在的对象
	 */
	public synchronized void post(Object obj) {
		// Posts after destroy, during a stop, without a listener, or with null are dropped
		// silently.
		if (destroyed || stopping)
			return;
		if (listener == null)
			return;
		if (obj == null)
			return;
		// The thread starts on the first accepted post. As a daemon it does not keep the process
		// alive.
		if (thread == null) {
			thread = new DispatchThread(this);
			thread.setName("ObjectDispatchThread");
			thread.setDaemon(true);
			thread.start();
		}
		// Offer and notify under the lock, so the thread cannot miss the wakeup between its empty
		// check and its wait.
		synchronized (lock) {
			queue.offer(obj);
			lock.notify();
		}
	}

	/**
	 * 设置当前的分发器是否自动对队列中的元素进行分发
	 */
	public void setAutoDispatch(boolean auto) {
		if (!destroyed)
			autoDispatch = auto;
	}

	/**
	 * 判断当前对象是否彻底被销毁
	 */
	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * 使分发线程脱离等待状态继续分发任务
	 */
	public void wakeThread() {
		if (!destroyed && thread != null)
			synchronized (lock) {
				lock.notify();
			}
	}

	/**
	 * 开始分发器自动进行分发工作，对象仍然可以继续被释放到队列中
	 */
	public void restart() {
		if (destroyed) {
			return;
		}

		// Removes the in-flight object from the queue, if still there, before the new thread
		// starts.
		if (current != null) {
			if (queue.contains(current))
				queue.remove(current);
		}
		// The old thread, if still running, stops before its next object.
		if (thread != null)
			synchronized (lock) {
				thread.setStopRequested(true);
				lock.notify();
			}
		thread = null;

		thread = new DispatchThread(this);
		thread.setName("ObjectDispatchThread");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 销毁分发器，并在非分发线程中等待分发线程处理完剩余对象后退出
	 */
	public void destroy() {
		if (destroyed) {
			return;
		}

		destroyed = true;
		stopping = true;
		Thread cthread = Thread.currentThread();
		// A thread with the dispatch thread's name asks it to stop and returns without waiting,
		// because the dispatch thread awaiting its own latch would block forever.
		if (thread != null && cthread != null) {
			if (cthread.getName().equals(thread.getName())) {
				thread.setStopRequested(true);
				return;
			}

			// The latch exists before the stop flag is set, so the thread finds it when it counts
			// down after draining.
			synchronized (lock) {
				stopLatch = new CountDownLatch(1);
				thread.setStopRequested(true);
				lock.notify();
			}
			try {
				// Blocks until the thread has delivered every queued object.
				stopLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
