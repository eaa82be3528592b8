/*
 * Runs a looper on its own thread and publishes a ToastHandler bound to that looper through
 * ToastUtil.handler.
 */
package com.taobao.taocoupon.util;

import android.os.Looper;

class ToastThread extends Thread {

    @Override
    public void run() {
        // prepare must come before creating the handler so that it binds to this thread; loop then
        // blocks for the thread's lifetime.
        Looper.prepare();
        ToastUtil.handler = new ToastHandler(this);
        Looper.loop();
    }

}
