/*
 * Passes a non-null Throwable to the current session's dispatcher, and drops it when there is no
 * session with an engine.
 */
package com.taobao.statistic;

import com.taobao.statistic.dispatch.EventDispatcher;

/**
 * 异常信息上报类
 * 
 */
public class ExceptionReporter {
    /**
     * 上报异常信息
     */
    public static void reportThrowable(Throwable e) {
        if (e != null) {
            EventDispatcher dispatcher = StatEngine.getCurrentDispatcher();
            if (dispatcher != null) {
                dispatcher.onCaughtException(e);
            }
        }
    }
}
