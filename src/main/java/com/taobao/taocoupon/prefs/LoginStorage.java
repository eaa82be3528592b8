/*
 * Reads and writes the saved login info as one MessageInfo.
 */
package com.taobao.taocoupon.prefs;

import com.taobao.taocoupon.model.MessageInfo;

public interface LoginStorage {
    MessageInfo getLoginInfo();
    void saveLoginInfo(MessageInfo info);
}
