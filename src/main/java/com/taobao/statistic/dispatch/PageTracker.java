/*
 * Turns page lifecycle calls, control interactions and miscellaneous app events into numbered
 * trace records, and most public methods funnel through trackPageEvent or trackEvent into
 * dispatchEvent. dispatchEvent resolves the page name from an explicit key or name, or else from
 * the session's current page. It then validates and normalises the arguments, merges page
 * multi-values for control events, and hands the result to the monitor sink and the trace recorder
 * with a running sequence number. Page enter, leave and destroy keep the session store's current,
 * previous and latest page slots in step. They reuse the screen-off flag on the shared system
 * config to detect going to and returning from the background, writing the app status to the
 * status recorder and pushing a page state to the timer.
 */
package com.taobao.statistic.dispatch;

import android.content.ComponentName;

import com.taobao.statistic.AppState;
import com.taobao.statistic.dispatch.store.StatusRecorder;
import com.taobao.statistic.module.format.TrackUtils;

import java.net.URLEncoder;

import org.garnevio.android.utils.ActivityUtils;
import org.garnevio.android.utils.DeviceUtils;
import org.garnevio.android.utils.TypeUtils;
import org.garnevio.android.utils.StringUtils;

public class PageTracker {
	/**
	 * Shared engine that supplies the session store, system config, timer, storage, recorders and
	 * environment; almost every method dereferences it, so it must be non-null from construction
	 * on.
	 */
	private EngineCore context = null;

	public PageTracker(EngineCore contexts) {
		this.context = contexts;
	}

	/**
	 * Sequence number handed to the trace recorder with each record and incremented after it; only
	 * dispatchEvent advances it, and events dropped by validation, suspension or an unresolved
	 * page do not consume a number.
	 */
	private long eventCount = 0;

	/** 屏幕的关闭 **/
	private void onScreenOff() {
		// Acts only on the first screen-off after the flag was cleared. It logs a 1010 event on
		// the usertrack page carrying the pending duration taken from the session, notifies the
		// timer, stores the SCREEN_OFF status and then sets the flag. Later calls while the screen
		// stays off do nothing until enterPage clears the flag again.
		if (!context.getUtSystemConfig().isScreenOff()) {
			// page disapper
			trackPageEvent("Page_Usertrack", 1010, Long.valueOf(context
					.getSessionStore().takePendingDuration()), null, null,
					(String[]) null);
			context.getTimer().trackPage("Page_Usertrack");
			StatusRecorder recorder = context.getStorage().getStatusRecorder();
			if (recorder != null) {
				recorder.putString("APP_STATUS", AppState.SCREEN_OFF.toString());
				recorder.commit();
			}
			// tag screen off
			context.getUtSystemConfig().setScreenOff(true);
			// The state-8 push and second commit come after the flag and status are set, the same
			// tail leavePage uses when the app moves to the background.
			flushPending();
		}
	}

	/**
	 * Shared tail of the screen-off and background paths: pushes page state 8 to the timer, then
	 * commits pending status recorder writes; a missing recorder only skips the commit.
	 */
	private void flushPending() {
		setPageState(8);
		StatusRecorder recorder = context.getStorage().getStatusRecorder();
		if (recorder != null) {
			recorder.commit();
		}
	}

	/**
	 * Stores the system-back pseudo name as the previous value, so the next control event records
	 * it as its arg2 and the next enterPage sends it as its arg2.
	 */
	public void onSystemBack() {
		String pageName = "Page_Usertrack_Button_SystemBack";
		context.getSessionStore().setPreviousValue(pageName);
	}

	/**
	 * 将状态码交给计时器处理，9 表示立即上传。
	 */
	public void setPageState(int statusCode) {
		// Both flushPending (state 8) and the first urgent page entry in enterPage (state 9) route
		// through here.
		context.getTimer().trackState(statusCode);
	}

	/**
	 * 对于页面级别的事件，SDK会使用当前页面的名称 , argValue1 &
	 * argValue2&argValue3可以根据自己需求填写上下文参数。
	 ********************************************************
	 * 
	 * @param eventId
	 * @param arg1
	 */
	public void trackEvent(int eventId, Object arg1) {
		// Page-less overloads pass a null page key, which makes dispatchEvent fall back to the
		// session's current page; missing arguments are null and later become '-'.
		trackEvent(eventId, arg1, null, null, (String[]) null);
	}

	/**
	 * 对于页面级别的事件，SDK会使用当前页面的名称 , argValue1 &
	 * argValue2&argValue3可以根据自己需求填写上下文参数。
	 ********************************************************
	 * 
	 * @param eventId
	 * @param arg1
	 * @param arg2
	 */
	public void trackEvent(int eventId, Object arg1, Object arg2) {
		trackEvent(eventId, arg1, arg2, null, (String[]) null);
	}

	/**
	 * 对于页面级别的事件，SDK会使用当前页面的名称 , argValue1 &
	 * argValue2&argValue3可以根据自己需求填写上下文参数。
	 ********************************************************
	 * 
	 * @param eventId
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 */
	public void trackEvent(int eventId, Object arg1, Object arg2, Object arg3) {
		trackEvent(eventId, arg1, arg2, arg3, (String[]) null);
	}

	/**
	 * 对于页面级别的事件，SDK会使用当前页面的名称 , argValue1 &
	 * argValue2&argValue3可以根据自己需求填写上下文参数。
	 ********************************************************
	 * @param eventId
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param args
	 */
	public void trackEvent(int eventId, Object arg1, Object arg2, Object arg3,
			String... args) {
		// Each object argument is converted with TypeUtils.asString; unlike trackPageEvent there
		// is no check on eventId here, so zero or negative ids still reach dispatchEvent.
		dispatchEvent(null, eventId, TypeUtils.asString(arg1),
				TypeUtils.asString(arg2), TypeUtils.asString(arg3), args);
	}

    public void trackTrade(long orderId, String alipayOrderId) {
        // Records the trade as event 8001 on the trade page with the order id as arg1 and the
        // payment order id as arg2; a zero or negative order id or an empty payment id only logs
        // an error.
        if (orderId > 0 && !StringUtils.isEmpty(alipayOrderId)) {
            trackPageEvent(
                    "Page_Trade", 8001,
                    orderId, alipayOrderId);
        } else {
            Logger.logError(1, "TradeInvalidException",
                    "BizOrderID can not less than zero and AlipayOrderID can not be empty.");
        }
    }
	public void setUserNick(String nick) {
		// The nick is stored only if TrackUtils.isValidText accepts it; the error text says line
		// breaks and '||' are refused.
		if (!TrackUtils.isValidText(nick)) {
			Logger.logError(1, "ArgsError",
					"Usernick can not be '\\n' or \"||\"");
		} else {
			context.getSessionStore().setUserNick(nick);
		}
	}

	public void updateGps(String pageNameOrPageKey, double lon, double latitude) {
		// Checks run in order and stop at the first failure, so a negative longitude is reported
		// even if the page name is also empty; values of exactly 0 pass. A valid call records
		// event 1005 with longitude as arg1 and latitude as arg2.
		if (lon < 0) {
			Logger.logWarn(2, "UpdateGPSInfo",
					"Longitude not less than 0.");
		} else if (latitude < 0) {
			Logger.logWarn(2, "UpdateGPSInfo",
					"Latitude not less than 0.");
		} else if (StringUtils.isEmpty(pageNameOrPageKey)
				|| pageNameOrPageKey.equals("-")) {
			Logger.logWarn(2, "UpdateGPSInfo",
					"The pageKeyOrPageName can not be empty or '-'.");
		} else {
			trackPageEvent(pageNameOrPageKey, 1005, lon, latitude,
					null, (String[])null);
		}

	}

	/**
	 * 记录页面事件，2001，2002，2003，2004分别为进入，离开，创建，销毁。
	 * 
	 * @param pageKeyOrName
	 * @param event
	 */
	public void trackPageEvent(String pageKeyOrName, int event) {
		// Shortest form; forwards to the full overload with null arguments, which dispatchEvent
		// replaces with '-'.
		trackPageEvent(pageKeyOrName, event, null, null,
				null, (String[]) null);
	}

	/**
	 * 记录页面事件，2001，2002，2003，2004分别为进入，离开，创建，销毁。
	 * 
	 * @param pageKeyOrName
	 * @param event
	 * @param arg1
	 */
	public void trackPageEvent(String pageKeyOrName, int event, Object arg1) {
		trackPageEvent(pageKeyOrName, event, arg1, null, null, (String[]) null);
	}

	/**
	 * 记录页面事件，2001，2002，2003，2004分别为进入，离开，创建，销毁。
	 * 
	 * @param pageKeyOrName
	 * @param event
	 * @param arg1
	 * @param arg2
	 */
	public void trackPageEvent(String pageKeyOrName, int event, Object arg1,
			Object arg2) {
		trackPageEvent(pageKeyOrName, event, arg1, arg2, null, (String[]) null);
	}

	/**
	 * 记录页面事件，2001，2002，2003，2004分别为进入，离开，创建，销毁。
	 * 
	 * @param pageKeyOrName
	 * @param event
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 */
	public void trackPageEvent(String pageKeyOrName, int event, Object arg1,
			Object arg2, Object arg3) {
		trackPageEvent(pageKeyOrName, event, arg1, arg2, arg3, (String[]) null);
	}

	/**
	 * 记录页面事件，2001，2002，2003，2004分别为进入，离开，创建，销毁。
	 * eventId 不大于0时忽略。
	 * @param pageKeyOrName
	 * @param event
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param args
	 */
	public void trackPageEvent(String pageKeyOrName, int event, Object arg1,
			Object arg2, Object arg3, String... args) {
		// Ids of 0 or below are dropped silently here, before any string conversion.
		if (event > 0) {
			String sArg1 = TypeUtils.asString(arg1);
			String sArg2 = TypeUtils.asString(arg2);
			String sArg3 = TypeUtils.asString(arg3);

			dispatchEvent(pageKeyOrName, event, sArg1, sArg2, sArg3, args);
		}
	}

	// 核心方法
	/**
	 * pageKey 为 null 时使用当前页面
	 * @param pageKey
	 * @param eventId
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param args
	 */
	void dispatchEvent(String pageKey, int eventId, String arg1, String arg2,
			String arg3, String... args) {
		//removeSpaces
		if(!StringUtils.isEmpty(pageKey)) pageKey = pageKey.trim();
		// Trims the page key and the three arguments, leaving null or empty ones untouched; a
		// whitespace-only value trims to an empty string.
		if(!StringUtils.isEmpty(arg1)) arg1 = arg1.trim();
		if(!StringUtils.isEmpty(arg2)) arg2 = arg2.trim();
		if(!StringUtils.isEmpty(arg3)) arg3 = arg3.trim();

        // While suspended, lifecycle ids 2000 to 3000 inclusive and the 1009 and 1010 ids sent by
        // the background transitions are refused; in debug mode this is logged, otherwise the
        // event vanishes without trace.
        if (context.getUtSystemConfig().isSuspended() && ((eventId >= 2000 && eventId <= 3000) || eventId == 1010 || eventId == 1009)) {
            if (context.getEnvironment().isDebugEnabled()) {
                Logger.logError(1, "EventID is not permitted in background mode[TBSSE].",
                        "Buried in background mode, does not allow page event.");
            }
        } else {
			String currentPageKeyOrName = null;
			// A null key, as from trackEvent, means the session's current page; an empty but
			// non-null key is used as given and then fails the page check below.
			if (pageKey == null) {
				currentPageKeyOrName = context.getSessionStore().getCurrentValue();
			} else { // pageKey不为null
				currentPageKeyOrName = pageKey;
			}

			//若currentPageKeyOrName以"com."开头且不以"Page_"开头,值为currentPageKeyOrName
			//所对应的pageName,否则值为currentPageKeyOrName
			String currentPage = null;
			if (StringUtils.isEmpty(currentPageKeyOrName)) {
				currentPage = currentPageKeyOrName;
			} else {
				// Values starting with 'com.' are treated as page keys and mapped through
				// getPageParam; for example, if 'com.app.HomeActivity' maps to 'Home', the prefix
				// step below turns it into 'Page_Home'. Anything else is taken as a page name.
				if (currentPageKeyOrName.startsWith("com.") && !currentPageKeyOrName.startsWith("Page_")) {
					currentPage = context.getSessionStore().getPageParam(currentPageKeyOrName);
				} else {
				    currentPage = currentPageKeyOrName;
				}
			}

			//如果currentPage不为空,且不以"Page_"开头,currentPage缺省值添加"Page_"格式
			if (!StringUtils.isEmpty(currentPage) && !currentPage.equals("-")
					&& !currentPage.startsWith("Page_")) {
				// Adds the prefix to bare names, e.g. 'Home' becomes 'Page_Home'; '-' and already
				// prefixed names are kept.
				currentPage = "Page_" + currentPage;
			}

			//当currentPage为空或"-",若开启跟踪且不在后台,给出错误日志
			if (StringUtils.isEmpty(currentPage) || currentPage.equals("-")) {
					// An unresolved page (empty or '-') drops the event; the error is logged only
					// in debug mode and not while suspended.
					if(context.getEnvironment().isDebugEnabled() && !context.getUtSystemConfig().isSuspended()){
                        Logger.logError(
                                1,
                                "PageNameUndefinedException",
                                String.format(
                                        "Please call create(TBS.Page.create) method first.(EentID:%s,arg1:%s,arg2:%s,arg3:%s)",
                                        eventId, arg1, arg2, arg3));
					}
			} else {

				// Extra key-value terms start as the caller's varargs, which may be null.
				String[] terms = args;
				//验证非法字符 "||" 和 "\n"
				if (!TrackUtils.isValidEvent(currentPageKeyOrName, eventId,
						arg1, arg2, arg3, terms)) {
					// Validation uses the raw key or name rather than the resolved page name; on
					// failure the event is dropped after logging the arguments and the joined
					// terms.
					Logger.logError(1, "TraceFormatError", String
							.format(
									"Args can not contain the \"dep\" and \"idx\"."
											+ "PageName,arg1,arg2,arg3 can not contain "
											+ "\"||\" and \"\\n\".\n"
											+ "(PageName:%s,EventID:%s,arg1:%s,arg2:%s,arg3:%s,kvs:%s)",
									currentPageKeyOrName, eventId, arg1, arg2,
									arg3, TrackUtils.joinArgs(terms)));
				}
				else {
					// 埋点诊断
					if (context.getEnvironment().isDebugEnabled()) {
						// Debug diagnostics get the name after the first underscore, so
						// 'Page_Home' is recorded as 'Home'; a name whose only underscore is at
						// index 0 is not recorded at all.
						if(currentPage.contains("_")){
							int index = currentPage.indexOf('_');
							if (index > 0)
								context.getStatModule().recordPage(currentPage.substring(index+1));
						}else
							context.getStatModule().recordPage(currentPage);
					}

					// From here empty arguments become '-', so the monitor sink and trace recorder
					// never receive null for arg1 to arg3.
					if (StringUtils.isEmpty(arg1))
						arg1 = "-";
					if (StringUtils.isEmpty(arg2))
						arg2 = "-";
					if (StringUtils.isEmpty(arg3))
						arg3 = "-";

					// Every valid event reaches the monitor sink first, even one the control
					// branch then rejects.
					context.getMonitorSink().record(currentPage, eventId, arg1, arg2, arg3, terms);
					// 处理控件事件
					if ((eventId <= 2200 && eventId >= 2100)
							&& (eventId & 0x0834) == 2100) {
						// Since empty arg1 was already replaced by '-', only the '-' test can fail
						// here, which logs ControlNameUndefinedException.
						if (!StringUtils.isEmpty(arg1) && !arg1.equals("-")) {
							// 控件名格式化
							if (context.getEnvironment().isDebugEnabled()) {
								// Debug diagnostics record the text after the first '-', so
								// 'Button-Buy' is recorded as 'Buy'.
								if(arg1.contains("-")){
									int index = arg1.indexOf('-');
									if (index > 0)
										context.getStatModule().recordControl(arg1.substring(index+1));
								}else
									context.getStatModule().recordControl(arg1);
							}
							// An arg1 ending in '-', such as 'Button-' built from an empty control
							// name, is dropped without a log and without consuming a sequence
							// number.
							if (!arg1.endsWith("-")) {
								//arg1 = pageName_ctrlName
								arg1 = currentPage + "_" + arg1;

								// arg1 now names page plus control, e.g. 'Page_Home_Button-Buy'.
								// The caller's arg2 is replaced by the session's previous value,
								// and after recording the previous value is set to this arg1,
								// which chains each control event to the one before it.
								String arg2Value = context.getSessionStore().getPreviousValue();
								if (StringUtils.isEmpty(arg2Value)) {
									arg2Value = "-";
								}

								// 合并页面的多值参数
								String[] extraData = null;

								// Multi-values are looked up by the raw key when it starts with
								// 'com.', or by the session's current key when the given value
								// equals the current page value; otherwise none are added.
								if (currentPageKeyOrName != null) {
                                        if (currentPageKeyOrName.startsWith("com.")) {
										extraData = context.getSessionStore()
												.getMultiValues(
														currentPageKeyOrName);
									} else if (currentPageKeyOrName.equals(context.getSessionStore()
                                            .getCurrentValue())) {
                                        extraData = context.getSessionStore()
                                                .getMultiValues(
                                                        context.getSessionStore()
                                                                .getCurrentKey());
                                    }
								}

								// Caller terms come first and the pairs from buildParamPairs are
								// appended, e.g. [a] plus [p, q] gives [a, p, q]; null terms are
								// replaced by the pairs alone, and null pairs leave the terms
								// unchanged.
								String[] newTerms = terms;
								if (extraData != null) {
									String[] keys = context.getSessionStore()
											.buildParamPairs(extraData);
									if (keys != null) {
										if (terms == null) {
											newTerms = keys;
										} else {
											String[] termsAdd = new String[keys.length
													+ terms.length];
											System.arraycopy(terms, 0, termsAdd,
													0, terms.length);
											System.arraycopy(keys, 0, termsAdd,
													terms.length, keys.length);
											newTerms = termsAdd;
										}
									}
								}

								// The counter is read before the increment, so the first recorded
								// event carries 0.
								context.getTraceRecorder().record(eventCount, currentPage,
										eventId, arg1, arg2Value, arg3, newTerms);
								eventCount++;
								context.getSessionStore().setPreviousValue(arg1);
							}
						} else {
                            Logger.logError(1, "ControlNameUndefinedException",
                                    "The controls buried point, check the transmission control name is the empty value or '-'");
                        }
						//	处理非控件事件
					} else {						
						// Non-control events keep the caller's arg2 and terms and leave the
						// previous value untouched.
						context.getTraceRecorder().record(eventCount, currentPage, eventId, arg1,
								arg2, arg3, terms);
						eventCount++;
					}
				}
			}
		}
	}

    public void putAttribute(String key, Object value) {
        // Attributes go straight to the session store with no validation here.
        context.getSessionStore().putAttribute(key, value);
    }

	/**
	 * 设置 AppKey 与 AppSecret，任一为空时忽略。
	 * 
	 * @param appKey
	 * @param appSecret
	 */
	public void setAppCredentials(String appKey, String appSecret) {
		// Both values are required: if either is empty the call returns without logging, and if
		// either fails isValidText neither is stored.
		if (StringUtils.isEmpty(appKey) || StringUtils.isEmpty(appSecret)) {
			return;
		}
		if (!TrackUtils.isValidText(appKey)
				|| !TrackUtils.isValidText(appSecret)) {
			Logger.logError(1, "ArgsError",
					"Appkey or AppSecret can not be '\\n' or \"||\"");
		} else {
			context.getEnvironment().setAppKey(appKey);
			context.getEnvironment().setAppSecret(appSecret);
		}
	}
	
	/**
	 *|事件|动作|参数1|
	 *|曝光|2102|控件类-控件名|
	 *|点击|2101|控件类-控件名|
	 *|改变|2103|控件类-控件名|
	 */
	public void trackControlExpose(String ctrlclass, String ctrlname, int exposureCount,
			boolean noController) {
		trackControlExpose(ctrlclass, ctrlname, exposureCount, false,
				(String[]) null);
	}
	public void trackControlExpose(String ctrlclass, String ctrlname, int exposureCount,
			boolean noController, String... args) {
		// arg1 is 'class-name', e.g. 'Button-Buy', and arg3 the exposure count as an Integer. As
		// event 2102 it takes the control branch of dispatchEvent, which fills arg2 from the
		// previous value again.
		String arg1 = ctrlclass + "-" + ctrlname;
		trackPageEvent(context.getSessionStore().getCurrentValue(), 2102,
				arg1, context.getSessionStore().getPreviousValue(),
				Integer.valueOf(exposureCount), args);

	}
    public void trackDownload(String pushCategory, String pushId,
                              long downloadSize, long downloadTime, String startTime,
                              String finishTime, boolean isContinue) {
        // Checks stop at the first failure. A valid call records event 4008 with the item id, size
        // and time as arg1 to arg3 and the rest as 'name=value' terms, where a null start or
        // finish time is written as the text 'null'.
        if (StringUtils.isEmpty(pushCategory) || pushCategory.equals("-")) {
            Logger.logError(1, "Category Name Error",
                    "The download category can not be empty or '-'.");
        } else if (StringUtils.isEmpty(pushId) || pushId.equals("-")) {
            Logger.logError(1, "Item ID Error",
                    "The download item id can not be empty or '-'.");
        } else if (downloadSize < 0) {
            Logger.logError(1, "Size Format Error",
                    "The size of the download content can not be less than 0.");
        } else if (downloadTime < 0) {
            Logger.logError(1, "Time Format Error",
                    "Download time consumption can not be less than 0.");
        } else {
            trackPageEvent("Page_Usertrack", 4008,
                    pushId, downloadSize, downloadTime, "start=" + startTime,
                    "finish=" + finishTime, "continue=" + isContinue,
                    "category=" + pushCategory);
        }
    }

	/**
	 *
	 * @param pushCategory
	 * @param pushId
	 * @param downloadSize 下载内容的大小
	 * @param downloadTime 耗时
	 * @param isContinue 是否断点续传
	 */
	public void trackDownload(String pushCategory, String pushId,
			long downloadSize, long downloadTime, boolean isContinue) {
		// Same checks as the fuller overload, but only the continue flag and the category are sent
		// as terms.
		if (StringUtils.isEmpty(pushCategory) || pushCategory.equals("-")) {
			Logger.logError(1, "Category Name Error",
					"The download category can not be empty or '-'.");
		} else if (StringUtils.isEmpty(pushId) || pushId.equals("-")) {
			Logger.logError(1, "Item ID Error",
					"The download item id can not be empty or '-'.");
		} else if (downloadSize < 0) {
			Logger.logError(1, "Size Format Error",
					"The size of the content can not be less than 0");
		} else if (downloadTime < 0) {
			Logger.logError(1, "Time Format Error",
					"Download time consumption can not be less than 0");
		} else {
			trackPageEvent("Page_Usertrack", 4008,
					pushId, downloadSize, downloadTime,
					"continue=" + isContinue, "category=" + pushCategory);
		}
	}
	
        /**
         * Variants taking an id pass it as the page key or name, so the event is filed under that
         * page rather than the session's current one.
         */
        public void trackControlExpose(String id, String ctrlclass, String ctrlname,
                int exposureCount, boolean noController) {
                trackControlExpose(id, ctrlclass, ctrlname, exposureCount, false,
                                (String[]) null);
        }
        public void trackControlExpose(String id, String ctrlclass, String ctrlname,
                int exposureCount, boolean noController, String... args) {
                String arg1 = ctrlclass + "-" + ctrlname;
                trackPageEvent(id, 2102, arg1, context.getSessionStore()
                                .getPreviousValue(), Integer.valueOf(exposureCount), args);
        }
        public void trackControlClick(String id, String ctrlclass, String ctrlname,
                boolean noController){
                trackControlClick(id, ctrlclass, ctrlname, false, (String[]) null);
        }
        public void trackControlClick(String id, String ctrlclass, String ctrlname,
                boolean noController, String... args){
                // Click (2101) and change (2103) send only the 'class-name' arg1; the control
                // branch fills arg2 from the previous value and arg3 becomes '-'.
                String arg1 = ctrlclass + "-" + ctrlname;
                trackPageEvent(id, 2101, arg1,
                                null, null, args);
        }
        public void trackControlChange(String id, String ctrlclass, String ctrlname,
                boolean noController){
                trackControlChange(id, ctrlclass, ctrlname, false, (String[])null);
        }
        public void trackControlChange(String id, String ctrlclass, String ctrlname,
                boolean noController, String... args){
                String arg1 = ctrlclass + "-" + ctrlname;
                trackPageEvent(id, 2103, arg1,
                                null, null, args);
        }

	/**
	 *
	 * @param ctrlclass
	 *            控件类型
	 * @param ctrlname
	 *            控件标识
	 */
	public void trackControlClick(String ctrlclass, String ctrlname,
			boolean noController) {
		trackControlClick(ctrlclass, ctrlname, false, (String[])null);
	}
	public void trackControlClick(String ctrlclass, String ctrlname,
            boolean noController, String... args) {
    String arg1 = ctrlclass + "-" + ctrlname;
    // Same as the id variant but filed under the session's current page value, read at call time.
    trackPageEvent(context.getSessionStore().getCurrentValue(), 2101, arg1,
                    null, null, args);
	}
	
	public void trackControlChange(String ctrlclass, String ctrlname,
			boolean noController) {
		trackControlChange(ctrlclass, ctrlname, false, (String[])null);
	}
	public void trackControlChange(String ctrlclass, String ctrlname,
            boolean noController, String... args) {
    String arg1 = ctrlclass + "-" + ctrlname;
    trackPageEvent(context.getSessionStore().getCurrentValue(), 2103, arg1,
            null, null, args);
	}

	//进入新页面前,先离开尚未暂停的当前页面
	public void enterPage(String pageKey, String pageName, String... args) {
        // A missing or '-' page name is rejected before the key is examined; otherwise the name
        // gets the prefix, e.g. 'Cart' becomes 'Page_Cart'.
        if (StringUtils.isEmpty(pageName)||pageName.equals("-")) {
            Logger.logError(1, "PageNameUndefinedException",
                    String.format(
                            "Please call create(TBS.Page.create) method first.(PageKey:%s)",
                            pageKey));
        } else {
            if (!pageName.startsWith("Page_")){
                pageName = "Page_" + pageName;
            }
            if (!StringUtils.isEmpty(pageKey)) {
                // A current page that is not paused and has a different key is left first, so its
                // leave events come before this page's 2001; re-entering the same key does not
                // leave it.
                if (!StringUtils.isEmpty(context.getSessionStore().getCurrentValue())) {
	                String sessionPageKey = context.getSessionStore().getCurrentKey();
                    if (!context.getSessionStore().isPaused()) {
						if (!pageKey.equals(sessionPageKey)) {
                            leavePage(sessionPageKey);
						}
                    }
                }

				String contenxtPageKeyOrName = null;

                // The referring page is the latest value when this key was the latest one entered,
                // otherwise the current value; it is read before the session is updated, and an
                // empty value becomes '-'.
                if (context.getSessionStore().getLatestKey().equals(pageKey)) {
					contenxtPageKeyOrName = context.getSessionStore().getLatestValue();
                } else {
					contenxtPageKeyOrName = context.getSessionStore().getCurrentValue();
				}
				if(StringUtils.isEmpty(contenxtPageKeyOrName)) contenxtPageKeyOrName = "-";
                // The previous value, set by control events and system back, is captured before
                // the session changes and sent as arg2.
                String sessionPageKey = context.getSessionStore().getPreviousValue();
                if (StringUtils.isEmpty(sessionPageKey))
                    sessionPageKey = "-";

                // Session entry and the page timer start happen before any event below, and those
                // events read getCurrentValue afresh.
                context.getSessionStore().enterPage(pageKey, pageName);
                context.getSessionStore().startPageTimer(pageKey, pageName);

                String[] terms = args;

                // 处理page的key-values 部分
                String[] extraData = context.getSessionStore().getMultiValues(pageKey);
                if (extraData != null) {
                    String[] keys = context.getSessionStore().buildParamPairs(extraData);
                    if (keys != null) {
                        if (args == null) {
                            terms = keys;
                        } else {
                            String[] termsAdd = new String[keys.length + args.length];
                            System.arraycopy(args, 0, termsAdd, 0, args.length);
                            System.arraycopy(keys, 0, termsAdd, args.length, keys.length);
                            terms = termsAdd;
                        }
                    }
                }

				// A set screen-off flag while not suspended marks a return from screen-off or
				// background. The flag is cleared, a 2001 is sent for the current page with arg1
				// 'Page_Background', then a 1009 is sent for the current page, or for the
				// usertrack page if there is none, and the status becomes RUNNING. Otherwise a
				// normal 2001 carries the referring page and previous value.
				if (context.getUtSystemConfig().isScreenOff() && !context.getUtSystemConfig().isSuspended()) {
                    context.getUtSystemConfig().setScreenOff(false);

                    trackPageEvent(context
                                                    .getSessionStore().getCurrentValue(),
                                    2001, "Page_Background", sessionPageKey, null, terms);

                    if (StringUtils.isEmpty(context.getSessionStore().getCurrentValue())) {
							trackPageEvent("Page_Usertrack", 1009);
                    } else {
							trackPageEvent(
									context.getSessionStore().getCurrentValue(),
									1009);
					}
                    StatusRecorder recorder =  context.getStorage().getStatusRecorder();
                    if (recorder != null) {
                        recorder.putString("APP_STATUS", AppState.RUNNING.toString());
                        recorder.commit();
                    }
				}
                else {
                    trackPageEvent(pageName, 2001, contenxtPageKeyOrName, sessionPageKey, null, terms);
                }

				//首页紧急
				if (context.getUtSystemConfig().isFirstPageUrgent()) {
					// One-shot flag: the first page entry while it is set requests state 9 and
					// clears it, so later entries do not.
					Logger.logWarn(1, "Upload",
							"Urgent(First Page Enter)");
					setPageState(9);
					context.getUtSystemConfig()
							.setFirstPageUrgent(false);
				}
            } else {
        		// An empty key is reported only after the name passed its checks; nothing in the
        		// session changes.
        		Logger.logError(1, "PageKeyUndefinedException",
                        "Please check the enter method passed the name of the page is empty value or '-'");
            }
        }
    }

    public void registerPage(String pageKey, String pageName) {
        // Needs a non-empty key and a name that is neither empty nor '-'; the prefixed name is
        // stored for the key with putPageName and a 2003 event is sent for it.
        if (!StringUtils.isEmpty(pageKey)) {
            if (StringUtils.isEmpty(pageName)||pageName.equals("-")) {
                Logger.logError(1, "PageNameUndefinedException",
                        String.format("Please check PageKey corresponding page has defined(PageKey:%s).", pageKey));
            } else {
                if (!pageName.startsWith("Page_")){
                    pageName = "Page_" + pageName;
                }
				// 记录pageKey对应的pageName
                context.getSessionStore().putPageName(pageKey, pageName);

                // 发出2003事件
                trackPageEvent(pageName, 2003);
            }
        } else {
			Logger.logError(1, "PageKeyUndefinedException",
                    "Please check page Key passed to the create method is empty");
        }
    }

	/**
	 * 按pageKey对应的pageName进入页面
	 */
	public void enterPageByKey(String pageKey, String... args) {
        if (StringUtils.isEmpty(pageKey)||pageKey.equals("-")) {
            Logger.logError(1, "PageKeyUndefinedException",
                    "Please check the page key is empty or '-'.");
        } else {
            // The name comes from getPageParam for the key; if none is found, enterPage logs
            // PageNameUndefinedException.
            enterPage(pageKey,
                            context.getSessionStore().getPageParam(pageKey),
                            args);
        }
	}

	/**
	 * 离开页面;栈顶为其他应用时视为切入后台
	 * @param pageKey
	 * @param args
	 */
	public void leavePage(String pageKey, String... args) {

		// An empty key is only logged but still reaches the screen-off check at the end, whereas a
		// key without a page name returns before it.
		if (StringUtils.isEmpty(pageKey)) {
            Logger.logError(1, "PageKeyUndefinedException",
                    "Please check page Key passed to the leave method is empty");
        } else {
	        String pageName = context.getSessionStore().getPageParam(pageKey);
	        if (StringUtils.isEmpty(pageName)||pageName.equals("-")) {
	            Logger.logError(1, "PageNameUndefinedException",
	                    String.format("Please call create(TBS.Page.create) method first.(PageKey:%s).", pageKey));
	            return;
	        }
	        boolean isOtherAppOnTop = false;

			//栈顶的Activity
			ComponentName topActivity = ActivityUtils.getTopActivity(context.getContext());
			String currentPackageName = null;
			if(topActivity != null){
				currentPackageName = topActivity.getPackageName();
				if(!currentPackageName.equals(context.getContext().getPackageName())) {
					isOtherAppOnTop = true;
				}
			}

			// Only a page the session pauses produces events. getLastDuration is read after the
			// pause, e.g. 1500 is sent as the string '1500' in arg1 of 2002, and a duration of 0
			// or less logs an error instead.
			if (context.getSessionStore().pausePage(pageKey)) {
				long duration = context.getSessionStore().getLastDuration();
				String[] terms = args;
				String[] extraData = context.getSessionStore().getMultiValues(pageKey);
				if (extraData != null) {
					String[] keys = context.getSessionStore().buildParamPairs(extraData);
					if (keys != null) {
						if (args == null) {
							terms = keys;
						} else {
							String[] termsAdd = new String[keys.length + args.length];
							System.arraycopy(args, 0, termsAdd, 0, args.length);
							System.arraycopy(keys, 0, termsAdd, args.length, keys.length);
							terms = termsAdd;
						}
					}
				}
				if(isOtherAppOnTop) {
					if (duration > 0) {
						trackPageEvent(pageName, 2002, duration + "", null, null, terms);
					} else {
						Logger.logError(1, "Method is not called Exception",
								String.format("Please call TBS.Page.enter first(PageKey:%s).", pageKey));
					}

					// Unless suspended, going to the background sends 1010 with the pending
					// duration, notifies the timer, stores IN_BACKGROUND and sets the screen-off
					// flag. That makes the later onScreenOff call a no-op and tells the next
					// enterPage to send the resume events.
					if (!context.getUtSystemConfig().isSuspended()) {
						trackPageEvent(pageName, 1010, context.getSessionStore().takePendingDuration());
						context.getTimer().trackPage("Page_Usertrack");
						StatusRecorder  recorder = context.getStorage().getStatusRecorder();
						if (recorder != null) {
							recorder.putString("APP_STATUS",
									AppState.IN_BACKGROUND.toString());
							recorder.commit();
						}
						context.getUtSystemConfig().setScreenOff(true);
						flushPending();
					}
				} else if(duration > 0){
					trackPageEvent(pageName, 2002, duration + "", null, null, terms);
				} else {
					Logger.logError(1, "Method is not called Exception", String
							.format("Please call TBS.Page.enter first(PageKey:%s).",
									pageKey));
				}
			}
        }
		// On API level 7 and above a screen that is off triggers onScreenOff, which acts only
		// while the flag is not yet set.
		if (DeviceUtils.getSdkVersion() >= 7 && DeviceUtils.isScreenOff(context.getContext())) {
			onScreenOff();
		}
	}

	public void destroyPage(String pageKey, String... args) {
        if (StringUtils.isEmpty(pageKey)) {
            Logger.logError(1, "PageKeyUndefinedException",
                    "Please check page Key passed to the destroy method is empty");
        } else {
	        String pageName = context.getSessionStore().getPageParam(pageKey);
	        if (StringUtils.isEmpty(pageName)||pageName.equals("-")) {
	            Logger.logError(1, "PageNameUndefinedException",
	                    String.format(
	                            "Please call create(TBS.Page.create) method first.(PageKey:%s).",
	                            pageKey));
	            return;
	        }
	        // Elapsed time is read before markLeave; 2004 is sent only when markLeave returns true
	        // and the time is above 0, with the time as arg1 via TypeUtils.asString.
	        long pageDuration = context.getSessionStore().getElapsedTime(pageKey);
			if (context.getSessionStore().markLeave(pageKey)) {
	            if (pageDuration > 0) {
	                trackPageEvent(pageName, 2004,
	                        pageDuration, null, null, args);
	            } else {
					Logger.logError(1, "Method is not called Exception",
	                        String.format("Please call TBS.Page.enter first(PageKey:%s).", pageKey));
	            }
	        }
        }
		// Same trailing screen-off check as leavePage, also reached when the key was empty.
		if (DeviceUtils.getSdkVersion() >= 7 && DeviceUtils.isScreenOff(context.getContext())) {
			onScreenOff();
		}
	}

	/**
	 * 重置一个会话内的所有数据
	 */
	public void resetSession() {
		Logger.logWarn(2, "Exec", "resetSessionData");
		// Clears the session, monitor sink and request context in that order; eventCount keeps
		// counting.
		context.getSessionStore().reset();
		context.getMonitorSink().clear();
		context.getRequestContext().reset();
	}

    /**
	 * 上报异常
	 */
	public void reportError(Throwable e) {
		// Errors are dropped when no upload manager is available.
		if(context.getUploadManager()!=null){
			context.getUploadManager().report(e);
        }
	}

	/**
	 * 打开调试跟踪
	 */
	public void enableDebug() {
		// Debug mode enables the diagnostics in dispatchEvent and the logs for suspended or
		// page-less events.
		context.getEnvironment().setDebugEnabled(true);
	}

	/**
	 * 记录不带参数的事件
	 */
	public void trackSimpleEvent(int eventId) {
		// Uses the current page and '-' for all three arguments.
		trackEvent(eventId, null, null, null, (String[]) null);
	}

	public void setChannel(String channelId) {
        // Empty ids are ignored silently. For a valid id only the part before the first '@' is
        // kept, e.g. 'store1@v2' gives 'store1', while '@v2' (index 0) is kept whole.
        if(!StringUtils.isEmpty(channelId)){
            if (TrackUtils.isValidText(channelId)) {
                //如果包含"@",只取"@"之前的部分
				int index = channelId.indexOf("@");
				if(index > 0) {
					context.getUtSystemConfig().setChannelName(
							channelId.substring(0, index));
				} else {
					context.getUtSystemConfig().setChannelName(channelId);
                }
			} else {
				Logger.logError(1, "ArgsError",
                        "Channel can not be '\\n' or \"||\"");
            }
        }
	}

	/**
	 * 记录错误页
	 * 
	 * @param errorPageName
	 */
	public void trackErrorPage(String errorPageName) {
		// Logged on the usertrack page as 1006 with the error page name as arg1.
		trackPageEvent("Page_Usertrack", 1006, errorPageName,
				null, null, (String[]) null);
	}
	/**
	 * pageUrl 为空或"-"时记录为"Empty"
	 * 
	 * @param ctrlinfo
	 * @param pageUrl
	 */
	public void trackCustomInfo(String ctrlinfo,String pageUrl) {
		// arg2 is the URL-encoded page URL, or 'Empty' when missing or '-'; the one-argument
		// URLEncoder.encode uses the platform default charset.
		trackPageEvent("Page_Usertrack", 4005, ctrlinfo,
				URLEncoder.encode(StringUtils.isEmpty(pageUrl)||pageUrl.equals("-")?"Empty":pageUrl) ,null, (String[]) null);
	}
	/**
	 * pushCategoryName:push 的类型,不能为空或"-"
	 */
	public void trackPushArrive(String pushCategoryName) {
		// The three push methods differ only in event id (arrive 4002, display 4003, view 4004),
		// each with the category as arg1.
		if (StringUtils.isEmpty(pushCategoryName)||pushCategoryName.equals("-")) {
			Logger.logError(1, "PushArrive",
					"The pushCategoryName can not be empty or '-'");
		} else {
			trackPageEvent("Page_Usertrack", 4002, pushCategoryName,
					null, null, (String[]) null);
		}
	}

	/**
	 * pushCategoryName:push 的类型,不能为空或"-"
	 */
	public void trackPushDisplay(String pushCategoryName) {
        if (StringUtils.isEmpty(pushCategoryName) || pushCategoryName.equals("-")) {
            Logger.logError(1, "PushDisplay",
                    "The pushCategoryName can not be empty or '-'");
        } else {
            trackPageEvent("Page_Usertrack", 4003,
                    pushCategoryName, null, null,
                    (String[]) null);
        }
	}

	/**
	 * pushCategoryName:push 的类型,不能为空或"-"
	 */
	public void trackPushView(String pushCategoryName) {
		if (StringUtils.isEmpty(pushCategoryName)||pushCategoryName.equals("-")) {
			Logger.logError(1, "PushView",
					"The pushCategoryName can not be empty or '-'");
		} else {
			trackPageEvent("Page_Usertrack", 4004, pushCategoryName,
					null, null, (String[]) null);
		}
	}

	/**
	 * shareContent:分享内容,经URL编码后记录
	 */
	public void trackWeiboShare(String shareArg2, String shareContent) {
		// Only the content is required; it is URL-encoded into arg2, while shareArg2 goes as arg1
		// without a check here.
		if (StringUtils.isEmpty(shareContent)||shareContent.equals("-")) {
			Logger.logError(1, "WeiboShare",
					"The shareContent can not be empty or '-'");
		} else {
			trackPageEvent("Page_Usertrack", 5001, shareArg2,
					URLEncoder.encode(shareContent), null,
					(String[]) null);
		}
	}

    /**
     * 用于存储多值Page Value.
     * @param pageKey
     * @param args
     */
    public void setPageArgs(String pageKey, String... args){
        // Adds values to the key's multi-value set in the session store; the enter, leave and
        // control paths fetch a key's multi-values with getMultiValues and append them as pairs.
        context.getSessionStore().addMultiValue(pageKey, args);
    }

    /**
     * 用于删除多值Page Value
     * @param pageKey
     * @param args
     */
    public void removePageArgs(String pageKey, String... args){
        // Counterpart of setPageArgs, removing the given values from the key's multi-value set.
        context.getSessionStore().removeMultiValue(pageKey, args);
    }

}
