/*
 * The states the app can be recorded in, one at a time.
 */
package com.taobao.statistic;

/** The app's state as kept under "APP_STATUS". */
public enum AppState {
    INIT_USERTRACK_SDK_FAIL, RUNNING, CRASHED, STOPPED, SCREEN_OFF, IN_BACKGROUND
}
