/*
 * A public class with no members.
 */
package com.taobao.statistic;

public class Statistics {    
}
