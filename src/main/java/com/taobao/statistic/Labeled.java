/*
 * Declares one method that returns an object's label string.
 */
package com.taobao.statistic;

public interface Labeled {
    
    /**
     * 获取对象的标签
     */
    String getLabel();
}
