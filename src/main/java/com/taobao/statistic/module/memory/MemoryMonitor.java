/*
 * Holds nothing: the constructor ignores its engine and the class has no members.
 */
package com.taobao.statistic.module.memory;

import com.taobao.statistic.dispatch.EngineCore;

/** The engine builds one; nothing in the app reads it. */
public class MemoryMonitor {

    public MemoryMonitor(EngineCore engine) {
    }
}
