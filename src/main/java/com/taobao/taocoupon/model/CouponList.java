package com.taobao.taocoupon.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponList implements Serializable
{
    public ArrayList items = new ArrayList();
    public long total;
    public String label;

    public CouponList(long total, String label, ArrayList items)
    {
        this.total = total;
        this.label = label;
        this.items = items;
    }
}
