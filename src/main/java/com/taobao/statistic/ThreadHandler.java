/*
 * Callback interface that receives a Thread to handle.
 */
package com.taobao.statistic;

public interface ThreadHandler {
    
    void handleThread(Thread t);
}
