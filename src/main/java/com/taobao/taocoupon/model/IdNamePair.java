/*
 * Serializable pair of an id and a name. The one-argument constructor leaves name null.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

public class IdNamePair implements Serializable {
    public long id;
    public String name;

    public IdNamePair(long id) {
        this.id = id;
    }

    public IdNamePair(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
