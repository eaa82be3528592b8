/*
 * Groups a raw list of items under an id and a label.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponList implements Serializable
{
    public ArrayList items = new ArrayList();
    public long id;
    public String label;

    public CouponList(long id, String label, ArrayList items)
    {
        this.id = id;
        this.label = label;
        // Replaces the empty default list, so passing null leaves items null.
        this.items = items;
    }
}
