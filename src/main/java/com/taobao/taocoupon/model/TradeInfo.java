package com.taobao.taocoupon.model;

import com.taobao.wireless.refresh.LoadError;

import java.io.Serializable;
import java.util.ArrayList;

public class TradeInfo extends LoadError implements Serializable {
    public long orderId;
    public String sellerName;
    public int status;
    public String orderNo;
    public double amount;
    public String shopName;
    public String itemTitle;

    public String buyerName;
    public String itemPicUrl;
    public String itemUrl;
    public String itemSku;
    public double discount;
    public String remark;
    public long createTime;
    public ArrayList couponCodes;
    public int quantity;
    public int type;
    public String channel;
    public int expireTime;
    public double unitPrice;

    public TradeInfo() {
    }

    public TradeInfo(long orderId, String sellerName, int status, String orderNo, double amount, String shopName,
                     String itemTitle, int type, int expireTime, double unitPrice) {
        this.orderId = orderId;
        this.sellerName = sellerName;
        this.status = status;
        this.orderNo = orderNo;
        this.amount = amount;
        this.shopName = shopName;
        this.itemTitle = itemTitle;
        this.type = type;
        this.expireTime = expireTime;
        this.unitPrice = unitPrice;
    }

    public void update(long orderId, int status, String orderNo, String buyerName, String sellerName, String itemTitle, String itemPicUrl,
                       String itemUrl, String itemSku, double amount, double discount, String remark,
                       long createTime, ArrayList couponCodes, int quantity, int type, String channel, double unitPrice) {
        this.orderId = orderId;
        this.status = status;
        this.orderNo = orderNo;
        this.buyerName = buyerName;
        this.sellerName = sellerName;
        this.itemTitle = itemTitle;
        this.itemPicUrl = itemPicUrl;
        this.itemUrl = itemUrl;
        this.itemSku = itemSku;
        this.amount = amount;
        this.discount = discount;
        this.remark = remark;
        this.createTime = createTime;
        this.couponCodes = couponCodes;
        this.quantity = quantity;
        this.type = type;
        this.channel = channel;
        this.unitPrice = unitPrice;
    }
}
