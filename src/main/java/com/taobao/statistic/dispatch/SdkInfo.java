/*
 * Holds the SDK's fixed identity strings alongside mutable runtime settings and state flags, most
 * of them exposed through plain getters and setters. Two separate locks guard different groups:
 * busyLock covers the busy flag and the stop transition, while initLock covers the connected flag.
 * Other flags, such as suspended or the screen-off state, are read and written without locking.
 * Each server-time sync stores the raw server time together with the derived local clock offset.
 */
package com.taobao.statistic.dispatch;

import org.garnevio.android.network.NetworkChangeReceiver;

public class SdkInfo
{
  /**
   * These identity values have no setter in this class, so their getters return these defaults.
   */
  private String sdkVersion = "5.0.0";
  
  private String platform = "Android";
  
  private String libVersion = "1.2.6";
  
  private String deviceName = "";
  
  /**
   * Server time minus local time in milliseconds, as computed in syncServerTime; zero until the
   * first sync.
   */
  private long timeOffset = 0L;
  
  private int sampleRate = 0;
  
  private boolean uploadEnabled = false;
  
  private boolean initialized = false;
  
  private boolean ready = false;
  
  private boolean reportOnWifi = false;
  
  private boolean connected = false;
  
  private NetworkChangeReceiver usertrackListener = null;
  
  /**
   * Read and written only while holding busyLock.
   */
  private boolean busy = false;
  
  private Object busyLock = new Object();
  
  /**
   * Once true, nothing in this class sets it back to false.
   */
  private boolean stopped = false;
  
  private boolean suspended = false;
  
  private Object initLock = new Object();
  
  private boolean logEnabled = true;
  
  private String appKey = "";
  
  private boolean crashEnabled = false;
  
  private String channelName = "";
  
  private boolean autoTrack = true;
  
  private boolean netMonitor = false;
  
  private long serverTime = 0L;
  
  /**
   * Starts true and is turned false only by stop.
   */
  private boolean running = true;
  
  private boolean offline = false;
  
  private boolean closed = false;
  
  private boolean firstPageUrgent = true;
  
  /** The screen went off or the app left the front; the next page enter resumes the session. */
  public boolean isScreenOff()
  {
    return this.closed;
  }
  
  public void setScreenOff(boolean screenOff)
  {
    this.closed = screenOff;
  }
  
  /** True until the first page enter has asked for an upload. */
  public boolean isFirstPageUrgent()
  {
    return this.firstPageUrgent;
  }
  
  public void setFirstPageUrgent(boolean firstPageUrgent)
  {
    this.firstPageUrgent = firstPageUrgent;
  }
  
  public boolean isRunning()
  {
    return this.running;
  }
  
  public boolean isOffline()
  {
    return this.offline;
  }
  
  public long getTimeOffset()
  {
    return this.timeOffset;
  }
  
  public void setSampleRate(int sampleRate)
  {
    this.sampleRate = sampleRate;
  }
  
  public void syncServerTime(long serverTime)
  {
    // Example: a server time of 1,000,500 ms with the local clock at 1,000,000 ms gives an offset
    // of +500. Adding the offset to local time then estimates server time, and a local clock
    // running behind gives a positive offset.
    this.timeOffset = (serverTime - System.currentTimeMillis());
    this.serverTime = serverTime;
  }
  
  public void setAppKey(String appKey)
  {
    this.appKey = appKey;
  }
  
  public void setUsertrackListener(NetworkChangeReceiver l)
  {
    this.usertrackListener = l;
  }
  
  public void setUploadEnabled(boolean enabled)
  {
    this.uploadEnabled = enabled;
  }
  
  public String getDeviceName()
  {
    return this.deviceName;
  }
  
  public void setChannelName(String channelName)
  {
    this.channelName = channelName;
  }
  
  public void setReportOnWifi(boolean reportOnWifi)
  {
    this.reportOnWifi = reportOnWifi;
  }
  
  public String getSdkVersion()
  {
    return this.sdkVersion;
  }
  
  public void setLogEnabled(boolean logEnabled)
  {
    this.logEnabled = logEnabled;
  }
  
  public String getPlatform()
  {
    return this.platform;
  }
  
  public void setCrashEnabled(boolean crashEnabled)
  {
    this.crashEnabled = crashEnabled;
  }
  
  public String getLibVersion()
  {
    return this.libVersion;
  }
  
  public void setAutoTrack(boolean autoTrack)
  {
    this.autoTrack = autoTrack;
  }
  
  public void setNetMonitor(boolean netMonitor)
  {
    this.netMonitor = netMonitor;
  }
  
  public boolean isUploadEnabled()
  {
    return this.uploadEnabled;
  }
  
  public boolean isInitialized()
  {
    return this.initialized;
  }
  
  public boolean isReportOnWifi()
  {
    return this.reportOnWifi;
  }
  
  public NetworkChangeReceiver getUsertrackListener()
  {
    return this.usertrackListener;
  }
  
  public boolean isBusy()
  {
    synchronized (this.busyLock)
    {
      return this.busy;
    }
  }
  
  public void setBusy()
  {
    synchronized (this.busyLock)
    {
      this.busy = true;
    }
  }
  
  public void clearBusy()
  {
    synchronized (this.busyLock)
    {
      this.busy = false;
    }
  }
  
  public boolean isStopped()
  {
    return this.stopped;
  }
  
  public void stop()
  {
    // Both flags change inside the same lock that guards busy, so other holders of busyLock see
    // them change together.
    synchronized (this.busyLock)
    {
      this.stopped = true;
      
      this.running = false;
    }
  }
  
  public boolean isSuspended()
  {
    return this.suspended;
  }
  
  public void suspend()
  {
    // Suspension is a plain flag with no lock or counter, so one resume undoes any number of
    // suspend calls.
    this.suspended = true;
  }
  
  public void resume()
  {
    this.suspended = false;
  }
  
  public boolean isConnected()
  {
    // Guarded by initLock, which is separate from busyLock, so checking the connection never waits
    // on the busy flag.
    synchronized (this.initLock)
    {
      return this.connected;
    }
  }
  
  public void markConnected()
  {
    // One-way: nothing in this class resets connected to false.
    synchronized (this.initLock)
    {
      this.connected = true;
    }
  }
  
  public boolean isLogEnabled()
  {
    return this.logEnabled;
  }
  
  public String getAppKey()
  {
    return this.appKey;
  }
  
  public boolean isCrashEnabled()
  {
    return this.crashEnabled;
  }
  
  public String getChannelName()
  {
    return this.channelName;
  }
  
  public boolean isAutoTrack()
  {
    return this.autoTrack;
  }
  
  public boolean isNetMonitor()
  {
    return this.netMonitor;
  }
  
  public long getServerTime()
  {
    return this.serverTime;
  }
}
