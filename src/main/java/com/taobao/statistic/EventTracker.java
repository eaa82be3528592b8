package com.taobao.statistic;

import com.taobao.statistic.dispatch.EventDispatcher;

import org.garnevio.android.utils.StringUtils;

/**
 * 事件上报快速入口类
 * 
 */
public class EventTracker {    
    
    /**
     * 上报自定义事件
     * @param eventId 事件id
     */
    public static void recordEvent(String eventId) {
        // Empty ids are dropped before the dispatcher is looked up. Without a session the call
        // does nothing.
        if (!StringUtils.isEmpty(eventId)) {
            EventDispatcher dispatcher = StatEngine.getCurrentTracker();
            if (dispatcher != null) {
                dispatcher.enterPage(eventId, new String[0]);
            }
        }
    }
    
    /**
     * 页面开始时调用
     * @param pageName 开始页面的名字
     */
    public static void recordPageStart(String pageName) {
        if (!StringUtils.isEmpty(pageName)) {
            EventDispatcher dispatcher = StatEngine.getCurrentTracker();
            if (dispatcher != null) {
                dispatcher.leavePage(pageName);
            }
        }
    }
    
    /**
     * 页面结束时调用
     * @param pageName 结束页面的名字
     */
    public static void recordPageEnd(String pageName) {
        if (!StringUtils.isEmpty(pageName)) {
            EventDispatcher dispatcher = StatEngine.getCurrentTracker();
            if (dispatcher != null) {
                dispatcher.destroyPage(pageName);
            }
        }
    }
    
    /**
     * 以同一个标签作为两个参数上报
     */
    public static void recordEventWithLabel(String label) {
        if (!StringUtils.isEmpty(label)) {
            EventDispatcher dispatcher = StatEngine.getCurrentTracker();
            if (dispatcher != null) {
                // The same label is passed as both arguments.
                dispatcher.createPage(label, label);
            }
        }        
    }
}
