/*
 * Sleeps for HINT_MILLIS and then resets the activity's backPressCount. A press counted during the
 * hint therefore expires when the hint does, and only a second press inside that window still sees
 * the count.
 */
package com.taobao.taocoupon.activity;

/**
 * Clears the back press count once the exit hint has been shown for its time, so that only a
 * second press within that time leaves the app.
 */
class ExitResetThread extends Thread {

    /** How long the exit hint shows: the short toast's time. */
    static final long HINT_MILLIS = 2000;

    final BaseActivity activity;

    ExitResetThread(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(HINT_MILLIS);
        } catch (InterruptedException e) {
            // the count is cleared all the same
        }
        activity.backPressCount = 0;
    }
}
