/*
 * Decides when to send from the last size set and the wall clock. isExceeded moves the period
 * start to now whenever it answers true, for either reason.
 */
package com.taobao.statistic.module.data;

/**
 * Tells when the event buffer is to be sent: once the size it reaches leaves less than the given
 * share of the limit free, or once the period has passed since it last told so.
 */
public class FlowLimiter {
    private final double limit;
    private final double freeShare;
    private final int periodMs;
    private double size;
    private long since = System.currentTimeMillis();

    public FlowLimiter(double limit, double freeShare, int periodMs) {
        this.limit = limit;
        this.freeShare = freeShare;
        this.periodMs = periodMs;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isExceeded() {
        long now = System.currentTimeMillis();
        // With limit 100 and freeShare 0.2 the threshold is 80: size 80 fires, while size 79 fires
        // only once periodMs has passed since the last true.
        if (size >= limit * (1 - freeShare) || now - since >= periodMs) {
            since = now;
            return true;
        }
        return false;
    }
}
