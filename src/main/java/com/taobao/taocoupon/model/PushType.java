/*
 * Destinations a push message can point to, chosen by PushMessage.parseType.
 */
package com.taobao.taocoupon.model;

public enum PushType {
    INDEX,
    DETAIL,
    URL,
    ORDER,
}
