/*
 * Key-value string pair; the fields are package-private with getters only, so outside this package
 * it can only be read.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

public class StringPair implements Serializable
{
    String key;
    String value;

    public StringPair(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }
}
