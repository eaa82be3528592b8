/*
 * Records tracking calls as pooled BuriedEvent objects and replays them one by one into a
 * PageTracker. Each producer method takes an event from queue, sets an EventType and its
 * arguments, and posts it to queueController through enqueue. The controller is built with this as
 * its listener, so onObject passes every posted object to dispatchEvent, which picks the
 * PageTracker call by type, then recycles the event and releases it back to queue. start, recover
 * and flush change the controller's state under lock; recover and dispatchEvent share
 * lastQueueSize and recoverTimes to decide when restarting should stop.
 */
package com.taobao.statistic.dispatch;

import org.garnevio.android.dispatch.ObjectDispatcher;
import org.garnevio.android.dispatch.ObjectListener;
import org.garnevio.android.pool.ObjectPool;
import org.garnevio.android.utils.TypeUtils;

/**
 *
 * 事件分发器,确定了事件处理的入口. 在此对事件实现异步处理策略 异步线程更新pageTrack的状态
 */
public class EventDispatcher implements ObjectListener {
	/**
	 * Supplies BuriedEvent instances: producer methods acquire one per call, and dispatchEvent
	 * releases it after the tracker call, so each instance is reused across many events.
	 */
	private ObjectPool queue = null;
	/**
	 * Holds the posted events; once isDestroyed reports true, enqueue drops new events and start,
	 * recover and flush do nothing.
	 */
	private ObjectDispatcher queueController = null;
	private PageTracker processor = null;
	/**
	 * A value of -1 means no snapshot has been taken; recover stores the queue size on its first
	 * call after a reset, and each dispatched event sets it back to -1.
	 */
	private int lastQueueSize = -1;
	/**
	 * Counts recover calls since the last dispatched event; recover destroys the controller when
	 * this reaches 5 or 15, depending on whether the queue size moved.
	 */
	private int recoverTimes = 0;
	/**
	 * Serializes start, recover and flush so that one of them cannot restart or destroy the
	 * controller while another is doing the same.
	 */
	private Object lock = new Object();

	/**
	 * The tracker is created first and owned here, so every event dispatched by this instance
	 * updates the same PageTracker state.
	 */
	public EventDispatcher(EngineCore engine) {
		processor = new PageTracker(engine);
		queue = new ObjectPool(BuriedEvent.class);
		// 新增事件入队后线程未启动
		queueController = new ObjectDispatcher(this, false);
	}

	/**
	 * Null events are ignored. If the controller is already destroyed, the event is not posted and
	 * so never reaches dispatchEvent or queue.release.
	 */
	private void enqueue(BuriedEvent event) {
		if (event != null && !queueController.isDestroyed()) {
			queueController.post(event);
		}
	}

	/**
	 * Turns on automatic dispatch and wakes the thread, so events queued since construction start
	 * flowing. After destroy this call has no effect.
	 */
	public void start() {
		synchronized (lock) {
			if (!queueController.isDestroyed()) {
				queueController.setAutoDispatch(true);
				queueController.wakeThread();
			}
		}
	}

	/**
	 * The instanceof test is also false for null, so a null event is neither dispatched nor
	 * released. Arguments arrive as Objects and are converted with TypeUtils. Wherever an argument
	 * must be a String[], the case checks its type first and passes null instead, so a missing or
	 * wrong value does not raise a ClassCastException.
	 */
	public void dispatchEvent(BuriedEvent event) {
		if (event instanceof BuriedEvent) {
			switch (event.getType()) {
				case UPDATE_USER_ACCOUNT:
					// With a null account the nick is left unchanged rather than being set from a
					// converted null.
					if (null != event.getArg1()) {
						processor.setUserNick(TypeUtils.asString(event.getArg1()));
					}
					break;
				case UPDATE_GPS_INFO:
					processor.updateGps(TypeUtils.asString(event.getArg1()),
							TypeUtils.asDouble(event.getArg2()), TypeUtils.asDouble(event.getArg3()));
					break;
				// The number after COMMIT_EVENT_ is the argument count set by the matching
				// commitEvent overload. For example, commitEvent("home", 2101) sets two args and
				// arrives here.
				case COMMIT_EVENT_2:
					processor.trackPageEvent(TypeUtils.asString(event.getArg1()),
							TypeUtils.asInt(event.getArg2()));
					break;
				case COMMIT_EVENT_3:
					processor.trackPageEvent(TypeUtils.asString(event.getArg1()),
							TypeUtils.asInt(event.getArg2()), event.getArg3());
					break;
				case COMMIT_EVENT_4:
					processor.trackPageEvent(TypeUtils.asString(event.getArg1()),
							TypeUtils.asInt(event.getArg2()), event.getArg3(), event.getArg4());
					break;
				case COMMIT_EVENT_5:
					processor.trackPageEvent(TypeUtils.asString(event.getArg1()),
							TypeUtils.asInt(event.getArg2()), event.getArg3(), event.getArg4(), event.getArg5());
					break;
				case COMMIT_EVENT_6:
					// args may be null when the caller passed null explicitly, so this falls back
					// to the overload's null array.
					if (event.getArg6() instanceof String[]) {
						processor.trackPageEvent(TypeUtils.asString(event.getArg1()),
								TypeUtils.asInt(event.getArg2()), event.getArg3(), event.getArg4(), event.getArg5(),
								(String[]) event.getArg6());
					} else {
						processor.trackPageEvent(TypeUtils.asString(event.getArg1()),
								TypeUtils.asInt(event.getArg2()), event.getArg3(), event.getArg4(), event.getArg5(),
								(String[]) null);
					}
					break;
				// Only the event id is read, so a D_1 event carries a single argument.
				case COMMIT_EVENT_D_1:
					processor.trackSimpleEvent(TypeUtils.asInt(event.getArg1()));
					break;
				case COMMIT_EVENT_D_2:
					processor.trackEvent(TypeUtils.asInt(event.getArg1()),
							event.getArg2());
					break;
				case COMMIT_EVENT_D_3:
					processor.trackEvent(TypeUtils.asInt(event.getArg1()),
							event.getArg2(), event.getArg3());
					break;
				case COMMIT_EVENT_D_4:
					processor.trackEvent(TypeUtils.asInt(event.getArg1()),
							event.getArg2(), event.getArg3(), event.getArg4());
					break;
				case COMMIT_EVENT_D_5:
					if (event.getArg5() instanceof String[]) {
						processor.trackEvent(TypeUtils.asInt(event.getArg1()),
								event.getArg2(), event.getArg3(), event.getArg4(),
								(String[]) event.getArg5());
					} else {
						processor.trackEvent(TypeUtils.asInt(event.getArg1()),
								event.getArg2(), event.getArg3(), event.getArg4(),
								(String[]) null);
					}
					break;
				case TRADE:
					processor.trackTrade(TypeUtils.asLong(event.getArg1()),
							TypeUtils.asString(event.getArg2()));
					break;
				case ENTER_PAGE_2:
					if (event.getArg2() instanceof String[]) {
						processor.enterPageByKey(TypeUtils.asString(event.getArg1()),
								(String[]) event.getArg2());
					} else {
						processor.enterPageByKey(TypeUtils.asString(event.getArg1()),
								(String[]) null);
					}
					break;
				case ENTER_PAGE_3:
					if (event.getArg3() instanceof String[]) {
						processor.enterPage(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), (String[]) event.getArg3());
					} else {
						processor.enterPage(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), (String[]) null);
					}
					break;
				case LEAVE_PAGE:
					if (event.getArg2() instanceof String[]) {
						processor.leavePage(TypeUtils.asString(event.getArg1()),
								(String[]) event.getArg2());
					} else {
						processor.leavePage(TypeUtils.asString(event.getArg1()),
								(String[]) null);
					}
					break;
				case DESTROY_PAGE:
					if (event.getArg2() instanceof String[]) {
						processor.destroyPage(TypeUtils.asString(event.getArg1()),
								(String[]) event.getArg2());
					} else {
						processor.destroyPage(TypeUtils.asString(event.getArg1()),
								(String[]) null);
					}
					break;
				// The alias and page name are read in the order createPage sets them.
				case CREATE_PAGE:
					processor.registerPage(TypeUtils.asString(event.getArg1()),
							TypeUtils.asString(event.getArg2()));
					break;
				case FORCE_UPLOAD:
					processor.setPageState(7);
					break;
				case DOWNLOAD_5:
					processor.trackDownload(TypeUtils.asString(event.getArg1()),
							TypeUtils.asString(event.getArg2()), TypeUtils.asLong(event.getArg3()),
							TypeUtils.asLong(event.getArg4()), TypeUtils.asBoolean(event.getArg5()));
					break;
				case DOWNLOAD_7:
					processor.trackDownload(TypeUtils.asString(event.getArg1()),
							TypeUtils.asString(event.getArg2()), TypeUtils.asLong(event.getArg3()),
							TypeUtils.asLong(event.getArg4()), TypeUtils.asString(event.getArg5()),
							TypeUtils.asString(event.getArg6()), TypeUtils.asBoolean(event.getArg7()));
					break;
				case GO_BACK:
					processor.onSystemBack();
					break;
				case CTRL_CLICKED_Q_4:
					processor.trackControlClick(TypeUtils.asString(event.getArg1()),
							TypeUtils.asString(event.getArg2()), TypeUtils.asString(event.getArg3()),
							TypeUtils.asBoolean(event.getArg4()));
					break;
				case CTRL_CLICKED_Q_5:
					if (event.getArg5() instanceof String[]) {
						processor.trackControlClick(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), TypeUtils.asString(event.getArg3()),
								TypeUtils.asBoolean(event.getArg4()),
								(String[]) event.getArg5());
					} else {
						processor.trackControlClick(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), TypeUtils.asString(event.getArg3()),
								TypeUtils.asBoolean(event.getArg4()),
								(String[]) null);
					}
					break;
				case CTRL_CLICKED_D_3:
					processor.trackControlClick(TypeUtils.asString(event.getArg1()),
							TypeUtils.asString(event.getArg2()), TypeUtils.asBoolean(event.getArg3()));
					break;
				case CTRL_CLICKED_D_4:
					if (event.getArg4() instanceof String[]) {
						processor.trackControlClick(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), TypeUtils.asBoolean(event.getArg3()),
								(String[]) event.getArg4());
					} else {
						processor.trackControlClick(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), TypeUtils.asBoolean(event.getArg3()),
								(String[]) null);
					}
					break;
				case CTRL_LONG_CLICKED_Q_4:
					processor.trackControlChange(TypeUtils.asString(event.getArg1()),
							TypeUtils.asString(event.getArg2()), TypeUtils.asString(event.getArg3()),
							TypeUtils.asBoolean(event.getArg4()));
					break;
				case CTRL_LONG_CLICKED_Q_5:
					if (event.getArg5() instanceof String[]) {
						processor.trackControlChange(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), TypeUtils.asString(event.getArg3()),
								TypeUtils.asBoolean(event.getArg4()), (String[]) event.getArg5());
					} else {
						processor.trackControlChange(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), TypeUtils.asString(event.getArg3()),
								TypeUtils.asBoolean(event.getArg4()), (String[]) null);
					}
					break;
				case CTRL_LONG_CLICKED_D_3:
					processor.trackControlChange(TypeUtils.asString(event.getArg1()),
							TypeUtils.asString(event.getArg2()), TypeUtils.asBoolean(event.getArg3()));
					break;
				case CTRL_LONG_CLICKED_D_4:
					if (event.getArg4() instanceof String[]) {
						processor.trackControlChange(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), TypeUtils.asBoolean(event.getArg3()),
								(String[]) event.getArg4());
					} else {
						processor.trackControlChange(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), TypeUtils.asBoolean(event.getArg3()),
								(String[]) null);
					}
					break;
				case ITEM_SELECTED_Q_5:
					processor.trackControlExpose(TypeUtils.asString(event.getArg1()),
							TypeUtils.asString(event.getArg2()), TypeUtils.asString(event.getArg3()),
							TypeUtils.asInt(event.getArg4()), TypeUtils.asBoolean(event.getArg5()));
					break;
				case ITEM_SELECTED_Q_6:
					if (event.getArg6() instanceof String[]) {
						processor.trackControlExpose(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), TypeUtils.asString(event.getArg3()),
								TypeUtils.asInt(event.getArg4()), TypeUtils.asBoolean(event.getArg5()),
								(String[]) event.getArg6());
					} else {
						processor.trackControlExpose(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), TypeUtils.asString(event.getArg3()),
								TypeUtils.asInt(event.getArg4()), TypeUtils.asBoolean(event.getArg5()),
								(String[]) null);
					}
					break;
				case ITEM_SELECTED_D_4:
					processor.trackControlExpose(TypeUtils.asString(event.getArg1()),
							TypeUtils.asString(event.getArg2()), TypeUtils.asInt(event.getArg3()),
							TypeUtils.asBoolean(event.getArg4()));
					break;
				case ITEM_SELECTED_D_5:
					if (event.getArg5() instanceof String[]) {
						processor.trackControlExpose(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), TypeUtils.asInt(event.getArg3()),
								TypeUtils.asBoolean(event.getArg4()), (String[]) event.getArg5());
					} else {
						processor.trackControlExpose(TypeUtils.asString(event.getArg1()),
								TypeUtils.asString(event.getArg2()), TypeUtils.asInt(event.getArg3()),
								TypeUtils.asBoolean(event.getArg4()), (String[]) null);
					}
					break;
				case ON_CAUGH_EXCEPTION:
					if (event.getArg1() instanceof Throwable) {
						processor.reportError((Throwable) event.getArg1());
					} else {
						processor.reportError(null);
					}
					break;
				case SEARCH_KEYWORD:
					processor.trackCustomInfo(TypeUtils.asString(event.getArg1()),
							TypeUtils.asString(event.getArg2()));
					break;
				case USER_REGISTER:
					processor.trackErrorPage(TypeUtils.asString(event.getArg1()));
					break;
				case WEIBO_SHARE:
					processor.trackWeiboShare(TypeUtils.asString(event.getArg1()),
							TypeUtils.asString(event.getArg2()));
					break;
				case PUSH_ARRIVE:
					processor.trackPushArrive(TypeUtils.asString(event.getArg1()));
					break;
				case PUSH_DISPLAY:
					processor.trackPushDisplay(TypeUtils.asString(event.getArg1()));
					break;
				case PUSH_VIEW:
					processor.trackPushView(TypeUtils.asString(event.getArg1()));
					break;
				case KEEP_KVS:
					if (event.getArg2() instanceof String[]) {
						processor.setPageArgs(TypeUtils.asString(event.getArg1()),
								(String[]) event.getArg2());
					} else {
						processor.setPageArgs(TypeUtils.asString(event.getArg1()),
								(String[]) null);
					}
					break;
				case PUT_KVS:
					processor.putAttribute(TypeUtils.asString(event.getArg1()),
							event.getArg2());
					break;
				case UNKEEP_KVS:
					if (event.getArg2() instanceof String[]) {
						processor.removePageArgs(TypeUtils.asString(event.getArg1()),
								(String[]) event.getArg2());
					} else {
						processor.removePageArgs(TypeUtils.asString(event.getArg1()),
								(String[]) null);
					}
					break;
				// Types without a case are still recycled and released below, so they do not keep
				// pool instances.
				default:
					break;
			}
			// 内部资源回收
			event.recycle();
			// Runs only after every argument has been read, because after release acquire may hand
			// this same instance to another producer.
			queue.release(event);
			// A completed dispatch shows the queue is moving, so recover's stall counting starts
			// over from a fresh snapshot.
			lastQueueSize = -1;
			recoverTimes = 0;
		}
	}

	@Override
	public void onObject(Object obj) {
		// Any object that is not a BuriedEvent fails this cast. A null passes the cast and is
		// skipped by dispatchEvent.
		dispatchEvent((BuriedEvent) obj);
	}

	/**
	 * Every producer follows the same steps: acquire, set the type, set the args in the order
	 * dispatchEvent reads them, and enqueue. Reordering the setArgs values would change what
	 * reaches the tracker.
	 */
	public void updateUserAccount(String account) {
		BuriedEvent event = (BuriedEvent) queue.acquire();
		event.setType(EventType.UPDATE_USER_ACCOUNT);
		event.setArgs(account);
		enqueue(event);
	}

	/**
	 * The page name becomes arg1 and the event id arg2; dispatchEvent reads arg2 back with
	 * TypeUtils.asInt.
	 */
	public void commitEvent(String pageName, int eventId) {
		BuriedEvent event = (BuriedEvent) queue.acquire();
		event.setType(EventType.COMMIT_EVENT_2);
		event.setArgs(pageName, eventId);
		enqueue(event);
	}

	public void commitEvent(String pageName, int eventId, Object arg1) {
		BuriedEvent event = (BuriedEvent) queue.acquire();
		event.setType(EventType.COMMIT_EVENT_3);
		event.setArgs(pageName, eventId, arg1);
		enqueue(event);
	}

	public void commitEvent(String pageName, int eventId, Object arg1,
			Object arg2) {
		BuriedEvent event = (BuriedEvent) queue.acquire();
		event.setType(EventType.COMMIT_EVENT_4);
		event.setArgs(pageName, eventId, arg1, arg2);
		enqueue(event);
	}

	public void commitEvent(String pageName, int eventId, Object arg1,
			Object arg2, Object arg3) {
		BuriedEvent event = (BuriedEvent) queue.acquire();
		event.setType(EventType.COMMIT_EVENT_5);
		event.setArgs(pageName, eventId, arg1, arg2, arg3);
		enqueue(event);
	}

	/**
	 * The varargs array is stored as the sixth argument, and COMMIT_EVENT_6 passes it on only if
	 * it is a String[].
	 */
	public void commitEvent(String pageName, int eventId, Object arg1,
			Object arg2, Object arg3, String... args) {
		BuriedEvent event = (BuriedEvent) queue.acquire();
		event.setType(EventType.COMMIT_EVENT_6);
		event.setArgs(pageName, eventId, arg1, arg2, arg3, args);
		enqueue(event);
	}

	public void createPage(String alias, String pageName) {
		BuriedEvent event = (BuriedEvent) queue.acquire();
		event.setType(EventType.CREATE_PAGE);
		event.setArgs(alias, pageName);
		enqueue(event);
	}

	/**
	 * The alias becomes arg1 and the varargs array arg2, matching the ENTER_PAGE_2 case.
	 */
	public void enterPage(String alias, String... args) {
		BuriedEvent event = (BuriedEvent) queue.acquire();
		event.setType(EventType.ENTER_PAGE_2);
		event.setArgs(alias, args);
		enqueue(event);
	}

	/**
	 * A null throwable still produces an event; the ON_CAUGH_EXCEPTION case then calls reportError
	 * with null.
	 */
	public void onCaughtException(Throwable e) {
		BuriedEvent event = (BuriedEvent) queue.acquire();
		event.setType(EventType.ON_CAUGH_EXCEPTION);
		event.setArgs(e);
		enqueue(event);
	}

	/**
	 * The snapshot is taken only when lastQueueSize is -1 and is never updated by later calls. For
	 * example, a first call with size 8 stores 8 and sets recoverTimes to 1. If the size is still
	 * 8 on the fifth call, the controller is destroyed without a restart. If a dispatch happens in
	 * between, both fields reset and counting starts over.
	 */
	public void recover() {
		synchronized (lock) {
			if (!queueController.isDestroyed()) {
				if (lastQueueSize == -1) {
					lastQueueSize = queueController.getQueueSize();
				}
				// 启动恢复线程
				recoverTimes += 1;
				// An unchanged size since the snapshot suggests nothing is being consumed, so the
				// limit here is 5 attempts rather than 15.
				if (queueController.getQueueSize() == lastQueueSize) {
					if (recoverTimes == 5) {
						Logger.log(2, "RecoverHSHAQueue",
								"Exit By Max Recover Times Strategy[Not Change].");
						queueController.destroy();
						return;
					}
				} else {
					// The size differs from the snapshot, so the queue is changing, and the larger
					// limit of 15 applies. Counts are compared with ==, so the exit happens only
					// on the exact call that reaches 5 or 15 in the matching branch.
					if (recoverTimes == 15) {
						Logger.log(2, "RecoverHSHAQueue",
								"Exit By Max Recover Times Strategy[Change].");
						queueController.destroy();
						return;
					}
				}
				Logger.log(2, "RecoverHSHAQueue", "Times:"
						+ recoverTimes);
				// Reached only when neither limit was hit; the attempt number is logged before the
				// restart.
				queueController.restart();
			}
		}
	}

	public void leavePage(String alias, String... args) {
		BuriedEvent event = (BuriedEvent) queue.acquire();
		event.setType(EventType.LEAVE_PAGE);
		event.setArgs(alias, args);
		enqueue(event);
	}

	/**
	 * Calls made on the returned tracker run directly on the caller's thread and do not go through
	 * the event queue.
	 */
	public PageTracker getProcessor() {
		return processor;
	}

	public void destroyPage(String alias, String... args) {
		BuriedEvent event = (BuriedEvent) queue.acquire();
		event.setType(EventType.DESTROY_PAGE);
		event.setArgs(alias, args);
		enqueue(event);
	}

	/**
	 * The controller is destroyed before the size is read, so the logged count is the number of
	 * events left undispatched. Later producer calls are dropped by enqueue.
	 */
	public void flush() {
		synchronized (lock) {
			if (!queueController.isDestroyed()) {
				queueController.destroy();
				int unDoneEventCount = queueController.getQueueSize();
				// Nothing is logged when the queue is empty; a positive count is logged at level 1
				// with a hint to check initialization.
				if (unDoneEventCount > 0) {
					Logger.log(1, "Buried event is not dispatched.",
							"(Size:" + unDoneEventCount
									+ ")Please be attention and check(Whether uninitialized).");
				}
			}
		}
	}
}
