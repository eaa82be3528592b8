/*
 * Keeps one session's page state for the engine. enterPage and startPageTimer both replace the
 * current key and value and set stateFlags bits, but only enterPage shifts the old pair into the
 * previous slot. startPageTimer and pausePage together measure the time spent on the current key
 * into the pending, last and total durations. setPageName reports page leave and enter events
 * through the engine's dispatcher and then refreshes the timer. start must run once per instance
 * before the timestamp holds anything, and reset returns the per-session fields to their defaults.
 */
package com.taobao.statistic.dispatch;

import java.util.ArrayList;
import java.util.Hashtable;

import org.garnevio.android.utils.StringUtils;
import org.garnevio.android.utils.TypeUtils;

/**
 * Tracks the current page, its named sub-states (key and value pairs), pause timing and free-form
 * attributes. All maps are Hashtables, so keys and values put into them must be non-null.
 */
public class SessionStore
{
  /**
   * Supplies the dispatcher, timer, config and environment, and is used without null checks, so it
   * must be non-null.
   */
  private EngineCore sdkContext = null;
  
  /**
   * Wall-clock milliseconds as decimal text, set only by start(); it is empty before that.
   */
  private String pageTimestamp = "";
  
  private boolean started = false;
  
  /**
   * Set by pausePage for any known key, and cleared by enterPage, startPageTimer and reset.
   */
  private boolean paused = false;
  
  /**
   * False after construction or reset, so the first enterPage keeps the previous pair at its
   * defaults.
   */
  private boolean hasPrevious = false;
  
  /**
   * Plays the same role as hasPrevious, for setCurrentParam.
   */
  private boolean hasPrevRef = false;
  
  /**
   * Sum of every interval pausePage measured since reset; takePendingDuration leaves it alone.
   */
  private long totalDuration = 0L;
  
  /**
   * Holds the same sums as totalDuration, but takePendingDuration drains it to zero.
   */
  private long pendingDuration = 0L;
  
  /**
   * Time of the latest startPageTimer. It is 0 after reset, which makes pausePage add nothing
   * until a timer starts.
   */
  private long resumeTime = 0L;
  
  private long lastDuration = 0L;
  
  private String pageName = "-";
  
  private String pageAlias = "-";
  
  private String previousParam = "-";
  
  private String currentParam = "-";
  
  private String currentValue = "-";
  
  private String currentKey = "";
  
  private String previousValue = "-";
  
  private String previousKey = "";
  
  /**
   * Key of the latest enterPage only. startPageTimer does not change it, so getLatestKey can
   * differ from getCurrentKey.
   */
  private String lastEventKey = "";
  
  /**
   * Bit set for the latest transition. enterPage sets it to exactly 1, dropping other bits.
   * startPageTimer adds 2 when it repeats the current value, pausePage adds 4 and markLeave adds 8
   * for the current key. Entering and then pausing the current key gives 1|4 = 5.
   */
  private int stateFlags = 0;
  
  /**
   * Holds String values only, written by putAttribute and read by buildParamPairs.
   */
  private Hashtable attributes = new Hashtable();
  
  /**
   * Each key maps to an ArrayList of strings built by addMultiValue.
   */
  private Hashtable multiValues = new Hashtable();
  
  /**
   * Holds every key seen by enterPage, startPageTimer or putPageName; pausePage and markLeave
   * accept only keys found here.
   */
  private Hashtable pageParams = new Hashtable();
  
  /**
   * One PageTimer per key, made at the key's first startPageTimer and kept until reset.
   */
  private Hashtable pageTimers = new Hashtable();
  
  public SessionStore(EngineCore sdkContext)
  {
    this.sdkContext = sdkContext;
  }
  
  private void refreshTimestamp()
  {
    this.pageTimestamp = ("" + System.currentTimeMillis());
  }
  
  public String getPageName()
  {
    return this.pageName;
  }
  
  /**
   * An empty value, or one that converts to empty, removes the key instead of storing it, because
   * a Hashtable cannot hold null.
   */
  public void putAttribute(String key, Object value)
  {
    if (StringUtils.isEmpty(key)) {
      return;
    }
    String strValue = TypeUtils.asString(value);
    if (StringUtils.isEmpty(strValue))
    {
      if (this.attributes.containsKey(key)) {
        this.attributes.remove(key);
      }
      return;
    }
    if (this.attributes.containsKey(key)) {
      this.attributes.remove(key);
    }
    this.attributes.put(key, strValue);
  }
  
  /**
   * Key and value must be non-null. The first call only sets hasPrevious, so the previous value
   * and key stay "-" and "" until a second call. After enterPage("a","1") and then
   * enterPage("b","2"), the previous pair is a/1.
   */
  public void enterPage(String key, String value)
  {
    if (this.pageParams.containsKey(key)) {
      this.pageParams.remove(key);
    }
    this.pageParams.put(key, value);
    if (this.hasPrevious)
    {
      this.previousValue = this.currentValue;
      this.previousKey = this.currentKey;
    }
    else
    {
      this.hasPrevious = true;
    }
    this.currentKey = key;
    this.currentValue = value;
    this.lastEventKey = key;
    this.paused = false;
    this.stateFlags = 1;
  }
  
  /**
   * Only later calls skip values already stored. The first call stores the array as given, so
   * ("k","a","a") keeps both, and a later ("k","a","b") adds only b.
   */
  public void addMultiValue(String key, String... values)
  {
    if ((StringUtils.isEmpty(key)) || (this.multiValues == null) || (values == null) || (values.length <= 0)) {
      return;
    }
    ArrayList tmpValues = (ArrayList)this.multiValues.get(key);
    if (tmpValues == null)
    {
      tmpValues = new ArrayList();
      for (String value : values) {
        tmpValues.add(value);
      }
      this.multiValues.put(key, tmpValues);
    }
    else
    {
      for (String value : values) {
        if (!tmpValues.contains(value)) {
          tmpValues.add(value);
        }
      }
    }
  }
  
  /**
   * Returns null rather than an empty array when the key is unknown or its list was emptied by
   * removeMultiValue.
   */
  public String[] getMultiValues(String key)
  {
    if ((StringUtils.isEmpty(key)) || (this.multiValues == null) || (!this.multiValues.containsKey(key))) {
      return null;
    }
    ArrayList tmpValues = (ArrayList)this.multiValues.get(key);
    if ((tmpValues != null) && (tmpValues.size() > 0))
    {
      String[] strArray = new String[tmpValues.size()];
      return (String[])tmpValues.toArray(strArray);
    }
    return null;
  }
  
  /**
   * The result has one slot per key. Empty keys leave a null slot, and missing attributes print as
   * "null": {"a","","b"} with only a=1 gives {"a=1", null, "b=null"}.
   */
  public String[] buildParamPairs(String[] keys)
  {
    String[] strArray = null;
    if (keys != null)
    {
      strArray = new String[keys.length];
      
      int i = 0;
      for (String key : keys)
      {
        if (!StringUtils.isEmpty(key)) {
          strArray[i] = (key + "=" + (String)this.attributes.get(key));
        }
        i++;
      }
    }
    return strArray;
  }
  
  public String getPageAlias()
  {
    return this.pageAlias;
  }
  
  /**
   * The name must be non-null. Empty and "-" both mean no page. Leaving a real page logs 1008 with
   * the old name, and entering one logs 1007. An unchanged name returns early, so the alias and
   * timer are left untouched.
   */
  public void setPageName(String name)
  {
    String oldName = this.pageName;
    if (name.equals(oldName)) {
      return;
    }
    if ((StringUtils.isEmpty(name)) || (name.equals("-")))
    {
      // Here the new name means no page. Only a real old page logs 1008, so setPageName("") while
      // the name is "-" logs nothing, yet still resets the alias and refreshes the timer.
      if ((!StringUtils.isEmpty(oldName)) && (!oldName.equals("-"))) {
        this.sdkContext.getDispatcher().commitEvent("Page_Usertrack", 1008, oldName);
      }
    }
    else
    {
      if ((!StringUtils.isEmpty(oldName)) && (!oldName.equals("-"))) {
        // Going from "A" to "B" logs 1008 with "A" before 1007 with "B".
        this.sdkContext.getDispatcher().commitEvent("Page_Usertrack", 1008, oldName);
      }
      this.sdkContext.getDispatcher().commitEvent("Page_Usertrack", 1007, name);
    }
    // Empty is stored as "-", so getPageName never returns an empty string.
    this.pageName = (StringUtils.isEmpty(name) ? "-" : name);
    this.pageAlias = "-";
    
    this.sdkContext.getTimer().refresh();
  }
  
  /**
   * Sets resumeTime for pausePage. A key's startTime is fixed at its first start, so
   * getElapsedTime counts from then, not from the latest resume.
   */
  public void startPageTimer(String key, String value)
  {
    if ((StringUtils.isEmpty(key)) || (StringUtils.isEmpty(value))) {
      return;
    }
    // Set for new and known keys alike; it marks the start of the interval that pausePage
    // measures.
    this.resumeTime = System.currentTimeMillis();
    if (this.pageParams.containsKey(key)) {
      this.pageParams.remove(key);
    }
    // The check runs before currentValue is overwritten, so bit 2 marks restarting the value that
    // is already current.
    if (value.equals(this.currentValue)) {
      this.stateFlags |= 0x2;
    }
    this.pageParams.put(key, value);
    this.currentValue = value;
    this.currentKey = key;
    
    PageTimer timer;
    if (!this.pageTimers.containsKey(key))
    {
      timer = new PageTimer(this);
      this.pageTimers.put(key, timer);
    }
    else
    {
      timer = (PageTimer)this.pageTimers.get(key);
    }
    if (timer != null) {
      // Zero marks a timer that was never started. Later starts move only lastTime, which
      // getElapsedTime does not read.
      if (timer.startTime == 0L)
      {
        timer.startTime = System.currentTimeMillis();
        timer.lastTime = timer.startTime;
      }
      else
      {
        timer.lastTime = System.currentTimeMillis();
      }
    }
    this.paused = false;
  }
  
  public void removeMultiValue(String key, String... values)
  {
    if ((StringUtils.isEmpty(key)) || (this.multiValues == null) || (values == null) || (values.length <= 0) || (!this.multiValues.containsKey(key))) {
      return;
    }
    ArrayList tmpValues = (ArrayList)this.multiValues.get(key);
    if (tmpValues != null) {
      for (String value : values) {
        if (tmpValues.contains(value)) {
          // ArrayList.remove drops only the first match, so a duplicate kept by the first
          // addMultiValue survives: add("k","a","a") then remove("k","a") leaves {"a"}.
          tmpValues.remove(value);
        }
      }
    }
  }
  
  /**
   * Time since the key's first start. If the clock has moved backwards, the result is clamped to
   * 0.
   */
  public long getElapsedTime(String key)
  {
    if (!StringUtils.isEmpty(key)) {
      if (this.pageTimers.containsKey(key))
      {
        Long startTime = ((PageTimer)this.pageTimers.get(key)).startTime;
        if (startTime != null)
        {
          // A timer started at 1000 ms and read at 4500 ms gives 3500.
          Long duration = Long.valueOf(System.currentTimeMillis() - startTime.longValue());
          if (duration.longValue() < 0L) {
            return 0L;
          }
          return duration.longValue();
        }
      }
    }
    return 0L;
  }
  
  public String getPageTimestamp()
  {
    return this.pageTimestamp;
  }
  
  public long getTotalDuration()
  {
    return this.totalDuration;
  }
  
  /**
   * Only the current key adds the time since the last startPageTimer to the pending, last and
   * total durations. Any known key sets paused and returns true; unknown keys return false.
   */
  public boolean pausePage(String key)
  {
    if (StringUtils.isEmpty(key)) {
      return false;
    }
    if (this.pageParams.containsKey(key))
    {
      // resumeTime is not cleared here, so two pauses after one start both measure from it. With a
      // start at 0 and pauses at 300 and 500, the calls add 300 and then 500, for a total of 800.
      if ((key.equals(this.currentKey)) && (this.resumeTime > 0L))
      {
        long duration = System.currentTimeMillis() - this.resumeTime;
        this.pendingDuration += duration;
        this.lastDuration = duration;
        this.totalDuration += duration;
      }
      if (key.equals(this.currentKey)) {
        this.stateFlags |= 0x4;
      }
      // Paused is set even for a key other than the current one, and no time is added for it.
      this.paused = true;
      return true;
    }
    return false;
  }
  
  public boolean isPaused()
  {
    return this.paused;
  }
  
  public boolean markLeave(String key)
  {
    if ((StringUtils.isEmpty(key)) || (!this.pageParams.containsKey(key))) {
      return false;
    }
    // Only the flag bit changes; the key stays known and current.
    if (key.equals(this.currentKey)) {
      this.stateFlags |= 0x8;
    }
    return true;
  }
  
  /**
   * Unknown keys and empty values both give "-", matching the field defaults.
   */
  public String getPageParam(String key)
  {
    if ((!StringUtils.isEmpty(key)) && (this.pageParams.containsKey(key)))
    {
      String value = (String)this.pageParams.get(key);
      if (!StringUtils.isEmpty(value)) {
        return value;
      }
    }
    return "-";
  }
  
  /**
   * Idempotent and synchronized. reset() never clears started, so the timestamp is taken once per
   * instance.
   */
  public synchronized void start()
  {
    if (this.started) {
      return;
    }
    refreshTimestamp();
    
    // started is set last, so if any of these calls throws, a later start() runs them again.
    this.sdkContext.getUtSystemConfig().markConnected();
    
    this.sdkContext.getTimer().refresh();
    
    this.started = true;
  }
  
  public String getLatestKey()
  {
    return this.lastEventKey;
  }
  
  public String getLatestValue()
  {
    // After reset lastEventKey is empty, so this gives "-". A later startPageTimer on the same key
    // changes the value seen here.
    return getPageParam(this.lastEventKey);
  }
  
  public void putPageName(String key, String name)
  {
    // Writes straight into the Hashtable, so key and name must be non-null. The key becomes known
    // to pausePage and markLeave without touching current or previous state, flags or timers.
    this.pageParams.put(key, name);
  }
  
  public void setPreviousValue(String value)
  {
    // A later enterPage, once hasPrevious is set, overwrites this with the value that is current
    // at that time.
    this.previousValue = value;
  }
  
  /** The account goes on the session line (its user field), which is started anew to carry it. */
  public void setUserNick(String nick)
  {
    this.sdkContext.getEnvironment().setUserId(nick);
    this.sdkContext.getTimer().refresh();
  }
  
  /**
   * Follows the same two-step previous/current pattern as enterPage. Empty values are ignored.
   */
  public void setCurrentParam(String value)
  {
    if (StringUtils.isEmpty(value)) {
      return;
    }
    if (this.hasPrevRef) {
      // setCurrentParam("x") then ("y") leaves previous "x" and current "y"; a single call leaves
      // previous at "-".
      this.previousParam = this.currentParam;
    } else {
      this.hasPrevRef = true;
    }
    this.currentParam = value;
  }
  
  public long getLastDuration()
  {
    return this.lastDuration;
  }
  
  public int getStateFlags()
  {
    return this.stateFlags;
  }
  
  public String getPreviousValue()
  {
    return this.previousValue;
  }
  
  public String getCurrentValue()
  {
    return this.currentValue;
  }
  
  public String getCurrentParam()
  {
    return this.currentParam;
  }
  
  public String getCurrentKey()
  {
    return this.currentKey;
  }
  
  /**
   * Read-and-clear, and totalDuration is unaffected. Pauses of 300 ms and 200 ms return 500, then
   * 0.
   */
  public long takePendingDuration()
  {
    long duration = this.pendingDuration;
    this.pendingDuration = 0L;
    return duration;
  }
  
  /**
   * Leaves pageName, pageAlias, started and pageTimestamp untouched.
   */
  public void reset()
  {
    this.paused = false;
    this.hasPrevious = false;
    this.hasPrevRef = false;
    this.totalDuration = 0L;
    this.pendingDuration = 0L;
    this.lastDuration = 0L;
    this.resumeTime = 0L;
    
    this.previousParam = "-";
    this.currentParam = "-";
    this.currentValue = "-";
    this.currentKey = "";
    this.previousValue = "-";
    this.previousKey = "";
    this.lastEventKey = "";
    this.stateFlags = 0;
    if (this.attributes != null) {
      this.attributes.clear();
    }
    this.attributes = new Hashtable();
    if (this.multiValues != null) {
      this.multiValues.clear();
    }
    this.multiValues = new Hashtable();
    if (this.pageParams != null) {
      this.pageParams.clear();
    }
    this.pageParams = new Hashtable();
    if (this.pageTimers != null) {
      // With pageTimers replaced, getElapsedTime gives 0 for every key until that key's next
      // startPageTimer.
      this.pageTimers.clear();
    }
    this.pageTimers = new Hashtable();
  }
}
