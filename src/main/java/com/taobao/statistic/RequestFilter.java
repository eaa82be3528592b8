/*
 * A hook that receives a request Tuple and returns a Tuple to use in its place.
 */
package com.taobao.statistic;

public interface RequestFilter {
    
    Tuple filter(Tuple request);
}
