/*
 * Maps each order state to its numeric code. The codes are not in declaration order (TRADE_SUCCESS
 * 21 follows ORDER_CLOSED_UNPAY 22), so compare by code, not ordinal.
 */
package com.taobao.taocoupon.model;

public enum OrderStatus {
    BUYER_CREATE(1),

    BUYER_PAYED(2),

    BUYER_REFUND(4),

    SELLER_CONFIRM(12),

    ORDER_CLOSED(20),

    ORDER_CLOSED_UNPAY(22),

    TRADE_SUCCESS(21),

    ORDER_DETAIL_REFUND_SUCCESS(30),

    ADMIN_CLOSE(100);

    public int code;

    OrderStatus(int code) {
        this.code = code;
    }
}
