/*
 * Declares a single no-argument callback, onCompleted, used to signal that an operation has
 * completed.
 */
package com.taobao.statistic;

public interface CompletionListener {
    
    void onCompleted();
}
