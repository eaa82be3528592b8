package com.taobao.statistic.module.timestamp;

/**
 * When set, this receives accepted timestamps in place of the engine's SdkInfo, which then is not
 * updated.
 */
public interface TimestampListener {
    /**
     * @param timestamp timestamp (ms)
     */
    void onTimestamp(long timestamp);
}
