/*
 * Receives thread, server-timestamp and network-change callbacks and forwards each one to the
 * engine part that handles it. The timer gets flushes, server times and network changes; these
 * calls are skipped silently when the engine or its timer is absent.
 */
package com.taobao.statistic.dispatch;

import android.content.Context;

import com.taobao.statistic.ThreadHandler;
import com.taobao.statistic.module.timestamp.TimestampListener;
import org.garnevio.android.network.NetworkChangeListener;
import org.garnevio.android.utils.StringUtils;

public class TrackerCallbacks
  implements ThreadHandler, TimestampListener, NetworkChangeListener
{
  private EngineCore context = null;
  
  public TrackerCallbacks(EngineCore context)
  {
    this.context = context;
  }
  
  public void flushPending()
  {
    if ((this.context != null) && (this.context.getTimer() != null)) {
      this.context.getTimer().flush();
    }
  }
  
  @Override
  public void onTimestamp(long serverTime)
  {
    Logger.log(2, "OnTimestampArrive Notify", serverTime);
    // Zero or negative server times are logged but not forwarded.
    if ((serverTime > 0L) && (this.context != null) && (this.context.getTimer() != null)) {
      this.context.getTimer().onServerTime(serverTime);
    }
  }
  
  @Override
  public void onNetworkChanged(Context context, String newType, String oldType)
  {
    if ((this.context != null) && (this.context.getTimer() != null)) {
      this.context.getTimer().onNetworkChanged(newType, oldType);
    }
  }
  
  @Override
  public void handleThread(Thread thread)
  {
    if (thread == null) {
      return;
    }
    String threadName = thread.getName();
    if (!StringUtils.isEmpty(threadName)) {
      // The thread name selects the action. The dispatch thread's name triggers dispatcher
      // recovery, and the timestamp thread's name triggers another sync unless the timestamp
      // manager has already finished. Any other name is ignored.
      if (threadName.equals("ObjectDispatchThread"))
      {
        this.context.getDispatcher().recover();
      }
      else if ((threadName.equals("NetworkTimestampThread")) && 
        (!this.context.getTimestampManager().isFinished()))
      {
        this.context.getTimestampManager().retrySync();
      }
    }
  }
}
