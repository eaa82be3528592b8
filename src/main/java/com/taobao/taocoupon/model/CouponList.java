package com.taobao.taocoupon.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponList implements Serializable
{
    public ArrayList items = new ArrayList();
    public long id;
    public String label;

    public CouponList(long total, String label, ArrayList items)
    {
        this.id = total;
        this.label = label;
        this.items = items;
    }
}
