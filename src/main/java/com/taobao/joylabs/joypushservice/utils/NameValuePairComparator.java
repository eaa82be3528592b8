/*
 * Orders name-value pairs by name and then by value, using String.compareTo, so that signature
 * base strings always list parameters in the same order.
 */
package com.taobao.joylabs.joypushservice.utils;

import java.util.Comparator;

import org.apache.http.NameValuePair;

class NameValuePairComparator implements Comparator<Object>{
    final PushSignature signature;

    NameValuePairComparator(PushSignature signature) {
        this.signature = signature;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        NameValuePair o1 = (NameValuePair)obj1;
        NameValuePair o2 = (NameValuePair)obj2;
        int ret = o1.getName().compareTo(o2.getName());
        // Ties on the name fall back to the value, so the duplicates a=2 and a=1 sort as a=1, a=2;
        // a null name or value throws.
        return (0 == ret) ? o1.getValue().compareTo(o2.getValue()) : ret;
    }
}
