/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.taobao.statistic.dispatch;

class TrackerStub
{
}
