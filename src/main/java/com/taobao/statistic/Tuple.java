/*
 * Holds three untyped values and a string tag array. All of them are set once in the constructor,
 * and there are no setters.
 */
package com.taobao.statistic;

public class Tuple {
    
    private Object first;
    
    private Object second;
    
    private Object third;
    
    private String[] tags;
    
    public Tuple(Object first, Object second, Object third, String... tags) {
        this.first = first;
        this.second = second;
        this.third = third;
        // The varargs array is stored and returned as the same reference, so the caller and every
        // getTags user share it.
        this.tags = tags;
    }
    
    public Object getFirst() {
        return first;
    }    
    
    public Object getSecond() {
        return second;
    }
    
    public Object getThird() {
        return third;
    }
    
    public String[] getTags() {
        return tags;
    }
}
