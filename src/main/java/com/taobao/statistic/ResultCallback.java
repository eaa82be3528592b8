/*
 * Callback that receives an integer result code; InitResultListener treats zero as success.
 */
package com.taobao.statistic;

public interface ResultCallback {
    
    void onResult(int code);  
}
