/*
 * Describes a shop's delivery terms: time windows, delivery, minimum and full amounts, lead time,
 * supported days, contact and cash-on-delivery flag. The full constructor also parses deliveryTime
 * into timeRanges. copy rebuilds an item through that constructor, so its ranges are parsed again
 * into new TimeRange objects rather than shared. isSameAs compares the delivery terms of two
 * items.
 */
package com.taobao.taocoupon.model;

import com.taobao.taocoupon.takeout.TimeRange;

import java.io.Serializable;

public class CouponItem extends com.taobao.wireless.refresh.LoadError implements Serializable {

    public long shopId;
    public long cateId;
    public String deliveryTime;
    public double deliveryAmount;
    public double minimumAmount;
    public double fullAmount;
    public int earlyMinutes;
    public int supportDays;
    public String mobile;
    public String notice;
    public String wangwang;
    public String shopName;
    public Boolean useCod;
    public TimeRange[] timeRanges;

    /**
     * Leaves every field at its default, so deliveryTime and timeRanges stay null until assigned.
     */
    public CouponItem() {
    }

    public CouponItem(long shopId, long cateId, String deliveryTime, double deliveryAmount, double minimumAmount,
                      double fullAmount, int earlyMinutes, int supportDays, String mobile, String notice, String wangwang,
                      String shopName, Boolean useCod) {
        this.shopId = shopId;
        this.cateId = cateId;
        this.deliveryTime = deliveryTime;
        this.deliveryAmount = deliveryAmount;
        this.minimumAmount = minimumAmount;
        this.fullAmount = fullAmount;
        this.earlyMinutes = earlyMinutes;
        this.supportDays = supportDays;
        this.mobile = mobile;
        this.notice = notice;
        this.wangwang = wangwang;
        this.shopName = shopName;
        this.useCod = useCod;

        // deliveryTime is a comma-separated list of "start~end" pairs
        String[] specs = deliveryTime.split(",");
        // One range per comma-separated spec, so "08:00~11:00,17:00~20:00" gives two ranges. A
        // null deliveryTime throws NullPointerException, and a spec with no "~" throws
        // ArrayIndexOutOfBoundsException at times[1].
        timeRanges = new TimeRange[specs.length];
        String[] times;
        for (int i = 0; i < timeRanges.length; i++) {
            times = specs[i].split("~");
            timeRanges[i] = new TimeRange(times[0], times[1]);
        }
    }

    public static CouponItem copy(CouponItem couponItem) {
        return new CouponItem(couponItem.shopId, couponItem.cateId, couponItem.deliveryTime,
                couponItem.deliveryAmount, couponItem.minimumAmount, couponItem.fullAmount, couponItem.earlyMinutes,
                couponItem.supportDays, couponItem.mobile, couponItem.notice, couponItem.wangwang,
                couponItem.shopName, couponItem.useCod);
    }

    /**
     * Ignores shopId, cateId, notice, wangwang and shopName and compares the amounts with exact
     * double equality. Two null useCod values count as equal. This item's deliveryTime and mobile
     * must be non-null or a NullPointerException is thrown.
     */
    public boolean isSameAs(CouponItem item) {
        return item != null && deliveryTime.equals(item.deliveryTime) && deliveryAmount == item.deliveryAmount
                && minimumAmount == item.minimumAmount && fullAmount == item.fullAmount
                && earlyMinutes == item.earlyMinutes && supportDays == item.supportDays && mobile.equals(item.mobile)
                && (useCod == null ? item.useCod == null : useCod.equals(item.useCod));
    }
}
