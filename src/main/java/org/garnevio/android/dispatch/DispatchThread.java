package org.garnevio.android.dispatch;

/**
 * 执行异步分发工作的线程定义
 */
class DispatchThread extends Thread {
	/**
	 * 拥有当前线程的动态分发器
	 */
	final ObjectDispatcher owner;

	DispatchThread(ObjectDispatcher owner) {
		super();
		this.owner = owner;
	}

	private volatile boolean stopRequested = false;

	public void setStopRequested(boolean stopRequested) {
		this.stopRequested = stopRequested;
	}

	@Override
	public void run() {
		while (true) {
			if (stopRequested)
				break;
			// Checked again under the lock so that a post made between the two checks is not
			// missed.
			if (!stopRequested
					&& (!owner.autoDispatch || owner.queue.isEmpty())) {
				synchronized (owner.lock) {
					if (!stopRequested
							&& (!owner.autoDispatch || owner.queue.isEmpty())) {
						try {
							owner.lock.wait();
						} catch (InterruptedException ie) {
							ie.printStackTrace();
						}
					}
				}
			}
			// With autoDispatch off, objects stay queued until it is turned on and the thread is
			// woken.
			// An object leaves the queue only once delivered, so a copy of it posted meanwhile stays
			// queued. A thread stopped by restart takes no further object.
			if (owner.autoDispatch) {
				while (!stopRequested && !owner.queue.isEmpty()) {
					Object obj = owner.queue.peek();
					if (obj != null) {
						owner.current = obj;
						owner.listener.onObject(obj);
						owner.current = null;
						owner.queue.remove(obj);
					}
				}
			}
		}
		// After destroy, the rest of the queue is delivered if autoDispatch is on; otherwise it stays
		// undelivered. After restart, the new thread delivers it.
		while (owner.isDestroyed() && owner.autoDispatch && !owner.queue.isEmpty()) {
			Object obj = owner.queue.peek();
			if (obj != null) {
				owner.current = obj;
				owner.listener.onObject(obj);
				owner.current = null;
				owner.queue.remove(obj);
			}
		}
		// Releases the caller waiting in destroy.
		if (owner.stopLatch != null)
			owner.stopLatch.countDown();
	}
}
