/*
 * Holds one order, with the load error state inherited from LoadError. The ten-argument
 * constructor builds a list summary, and update fills a full detail. In a summary, fields such as
 * buyerName and items stay null or zero. update never sets leftTime or type.
 */
package com.taobao.taocoupon.model;

import com.taobao.wireless.refresh.LoadError;

import java.io.Serializable;
import java.util.ArrayList;

public class TradeInfo extends LoadError implements Serializable {
    public long orderId;
    public String address;
    public int status;
    public String statusName;
    public double totalPrice;
    /**
     * leftTime and deliveryTime hold display strings that are already formatted, not raw times.
     */
    public String leftTime;
    public String deliveryTime;

    public String buyerName;
    public String phone;
    public String memo;
    public String storeName;
    public double servicePrice;
    /**
     * dueTime and payTime are display strings. payTime stays null when the server sent no pay
     * time.
     */
    public String dueTime;
    public long alipayNo;
    /**
     * items holds OrderItem objects. itemCount is the sum of their quantities, not the list size.
     */
    public ArrayList items;
    public int itemCount;
    public int orderFrom;
    public String payTime;
    public int type;
    public double givePrice;

    public TradeInfo() {
    }

    public TradeInfo(long orderId, String address, int status, String statusName, double totalPrice, String leftTime,
                     String deliveryTime, int orderFrom, int type, double givePrice) {
        this.orderId = orderId;
        this.address = address;
        this.status = status;
        this.statusName = statusName;
        this.totalPrice = totalPrice;
        this.leftTime = leftTime;
        this.deliveryTime = deliveryTime;
        this.orderFrom = orderFrom;
        this.type = type;
        this.givePrice = givePrice;
    }

    /**
     * Overwrites every detail field, including the list reference, without merging. Note that
     * buyerName comes before address in the parameter list.
     */
    public void update(long orderId, int status, String statusName, String buyerName, String address, String deliveryTime, String phone,
                       String memo, String storeName, double totalPrice, double servicePrice, String dueTime,
                       long alipayNo, ArrayList items, int itemCount, int orderFrom, String payTime, double givePrice) {
        this.orderId = orderId;
        this.status = status;
        this.statusName = statusName;
        this.buyerName = buyerName;
        this.address = address;
        this.deliveryTime = deliveryTime;
        this.phone = phone;
        this.memo = memo;
        this.storeName = storeName;
        this.totalPrice = totalPrice;
        this.servicePrice = servicePrice;
        this.dueTime = dueTime;
        this.alipayNo = alipayNo;
        this.items = items;
        this.itemCount = itemCount;
        this.orderFrom = orderFrom;
        this.payTime = payTime;
        this.givePrice = givePrice;
    }
}
