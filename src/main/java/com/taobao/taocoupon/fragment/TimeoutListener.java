/*
 * Callback that TimeoutHandler runs just before it dismisses a timed-out progress dialog.
 */
package com.taobao.taocoupon.fragment;

/*
 * 对话框超时的监听器
 */
public interface TimeoutListener {
    void onTimeout(ProgressDialogFragment dialog);
}
