/*
 * Pairs an owning session store with a start time and a last time, both zero at first.
 */
package com.taobao.statistic.dispatch;

class PageTimer
{
  final SessionStore owner;
  
  long startTime = 0L;
  
  long lastTime = 0L;
  
  PageTimer(SessionStore tracker)
  {
    this.owner = tracker;
  }
}
