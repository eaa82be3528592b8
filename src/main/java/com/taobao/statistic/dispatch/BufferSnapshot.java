/*
 * Holds a byte array and a length, both fixed at construction, so a caller can use only part of
 * the array.
 */
package com.taobao.statistic.dispatch;

class BufferSnapshot {
    private int length = 0;
    private byte[] data = null;

    BufferSnapshot(int paramInt, byte[] paramArrayOfByte) {
        this.length = paramInt;
        this.data = paramArrayOfByte;
    }

    int getLength() {
        return this.length;
    }

    byte[] getData() {
        return this.data;
    }
}
