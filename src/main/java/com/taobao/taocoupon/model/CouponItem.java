package com.taobao.taocoupon.model;

import com.taobao.taocoupon.takeout.TimeRange;

import java.io.Serializable;

public class CouponItem extends com.taobao.wireless.refresh.LoadError implements Serializable {

    public long couponId;
    public long sellerId;
    public String itemSpecs;
    public double price;
    public double originalPrice;
    public double discount;
    public int stock;
    public int limit;
    public String title;
    public String picUrl;
    public String startDate;
    public String endDate;
    public Boolean enabled;
    public TimeRange[] items;

    public CouponItem() {
    }

    public CouponItem(long couponId, long sellerId, String itemSpecs, double price, double originalPrice,
                      double discount, int stock, int limit, String title, String picUrl, String startDate,
                      String endDate, Boolean enabled) {
        this.couponId = couponId;
        this.sellerId = sellerId;
        this.itemSpecs = itemSpecs;
        this.price = price;
        this.originalPrice = originalPrice;
        this.discount = discount;
        this.stock = stock;
        this.limit = limit;
        this.title = title;
        this.picUrl = picUrl;
        this.startDate = startDate;
        this.endDate = endDate;
        this.enabled = enabled;

        // itemSpecs is a comma-separated list of "start~end" pairs
        String[] specs = itemSpecs.split(",");
        items = new TimeRange[specs.length];
        String[] times;
        for (int i = 0; i < items.length; i++) {
            times = specs[i].split("~");
            items[i] = new TimeRange(times[0], times[1]);
        }
    }

    public static CouponItem copy(CouponItem couponItem) {
        return new CouponItem(couponItem.couponId, couponItem.sellerId, couponItem.itemSpecs,
                couponItem.price, couponItem.originalPrice, couponItem.discount, couponItem.stock,
                couponItem.limit, couponItem.title, couponItem.picUrl, couponItem.startDate,
                couponItem.endDate, couponItem.enabled);
    }

    public boolean isSameAs(CouponItem item) {
        return item != null && itemSpecs.equals(item.itemSpecs) && price == item.price
                && originalPrice == item.originalPrice && discount == item.discount
                && stock == item.stock && limit == item.limit && title.equals(item.title)
                && (enabled == null ? item.enabled == null : enabled.equals(item.enabled));
    }
}
