/*
 * Holds one shared list in a static field, read and replaced through static accessors without
 * copying.
 */
package com.taobao.taocoupon.api;

import java.util.ArrayList;

public class ItemCache extends ResponseHandler {
    public static ArrayList items;

    public static ArrayList getItems() {
        return items;
    }

    public static void setItems(ArrayList items) {
        ItemCache.items = items;
    }

}
