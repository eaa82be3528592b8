/*
 * Bundles an order id, a num string, an operation type, an operation time and a mobile number as
 * public fields set by the constructor.
 */
package com.taobao.taocoupon.model;

public class ServerConfig
{
    public String orderId;
    public String num;
    public int opType;
    public String opTime;
    public String mobile;

    public ServerConfig(String orderId, String num, int opType, String opTime, String mobile)
    {
        this.orderId = orderId;
        this.num = num;
        this.opType = opType;
        this.opTime = opTime;
        this.mobile = mobile;
    }
}
