/*
 * Maps each coupon kind to its numeric code.
 */
package com.taobao.taocoupon.model;

public enum CouponType {
    NORMAL(1600),

    CASH(1670),

    NIGHT_SNACK(1650);

    public int code;

    CouponType(int code) {
        this.code = code;
    }
}
