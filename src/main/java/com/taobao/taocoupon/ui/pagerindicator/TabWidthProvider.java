/*
 * Supplies a width for the tab at a given position.
 */
package com.taobao.taocoupon.ui.pagerindicator;

/**
 *
 * getTabWidth 用来获取给定位置tab的宽度
 *
 */
public interface TabWidthProvider {
    int getTabWidth(int position);
}
