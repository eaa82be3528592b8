/*
 * Static helpers that pass page lifecycle events to the dispatcher of StatEngine's current
 * session. Each method drops the call when the page name is empty or when getCurrentDispatcher
 * finds no session with an engine. Events sent before init or after uninit are therefore lost
 * without any error.
 */
package com.taobao.statistic;

import com.taobao.statistic.dispatch.EventDispatcher;

import org.garnevio.android.utils.StringUtils;

/**
 * 事件上报快速入口类
 * 
 */
public class EventTracker {    
    
    /**
     * 进入页面时调用
     * @param pageName 进入页面的名字
     */
    public static void enterPage(String pageName) {
        if (!StringUtils.isEmpty(pageName)) {
            // The dispatcher is looked up on every call, so events follow whichever session
            // StatEngine holds at that moment, with a started session preferred over one that has
            // not started.
            EventDispatcher dispatcher = StatEngine.getCurrentDispatcher();
            if (dispatcher != null) {
                // No extra page arguments are sent, only an empty array.
                dispatcher.enterPage(pageName, new String[0]);
            }
        }
    }
    
    /**
     * 离开页面时调用
     * @param pageName 离开页面的名字
     */
    public static void leavePage(String pageName) {
        if (!StringUtils.isEmpty(pageName)) {
            EventDispatcher dispatcher = StatEngine.getCurrentDispatcher();
            if (dispatcher != null) {
                dispatcher.leavePage(pageName);
            }
        }
    }
    
    /**
     * 销毁页面时调用
     * @param pageName 销毁页面的名字
     */
    public static void destroyPage(String pageName) {
        if (!StringUtils.isEmpty(pageName)) {
            EventDispatcher dispatcher = StatEngine.getCurrentDispatcher();
            if (dispatcher != null) {
                dispatcher.destroyPage(pageName);
            }
        }
    }
    
    /**
     * 创建页面时调用，以页面名作为两个参数上报
     */
    public static void createPage(String pageName) {
        if (!StringUtils.isEmpty(pageName)) {
            EventDispatcher dispatcher = StatEngine.getCurrentDispatcher();
            if (dispatcher != null) {
                dispatcher.createPage(pageName, pageName);
            }
        }        
    }
}
