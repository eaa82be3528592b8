/*
 * Builds pipe-delimited trace records, drops quick repeats and hands the rest to the engine's
 * timer, which packs them for writing into the memory buffer. record checks the upload switch, and
 * writeRecord builds the record through buildRecord, prefixes it with the session and trip ids in
 * buildHeader, and compares it with the previous record. buildRecord also stamps a running index.
 * The index is loaded lazily from the status store under R_IDX and saved back at most every ten
 * seconds, or whenever saveIndex is called.
 */
package com.taobao.statistic.dispatch;

import com.taobao.statistic.dispatch.store.StatusRecorder;
import com.taobao.statistic.module.format.EventMessageFormatter;
import org.garnevio.android.utils.StringUtils;

public class TraceRecorder
{
  private EngineCore context = null;
  
  private String lastTrace = "";
  
  private long lastRecordTime = 0L;
  
  private long lastSaveTime = System.currentTimeMillis();
  
  /**
   * -1 means the index has not yet been loaded from the status store.
   */
  private long recordIndex = -1L;
  
  public TraceRecorder(EngineCore context)
  {
    this.context = context;
  }
  
  /**
   * Produces sessionId||tripId||record; an empty session id makes the result start with "||",
   * which writeRecord refuses to send.
   */
  private String buildHeader(String record)
  {
    String sessionId = this.context.getUsertrackCallback().getSessionId();
    long tripId = this.context.getUsertrackCallback().getTripId();
    
    StringBuffer sb = new StringBuffer(200);
    sb.append(sessionId).append("||").append(tripId).append("||").append(record);
    
    return sb.toString();
  }
  
  /**
   * Example: source "s", servType 2, features "a", "b" and "c", args {"x","y"}, depth 3 and index
   * 7 give s||2||a||b||c||x,y,dep=3,idx=7. With no args the tail is just dep=3,idx=7.
   */
  private String buildRecord(long depth, String source, int servType, String feature1, String feature2, String feature3, String... args)
  {
    StringBuffer sb = new StringBuffer(200);
    sb.append(source).append("||").append(servType).append("||").append(feature1).append("||").append(feature2).append("||").append(feature3).append("||");
    if ((args != null) && (args.length > 0))
    {
      for (int i = 0; i < args.length; i++)
      {
        if (i != 0) {
          sb.append(",");
        }
        sb.append(args[i]);
      }
      sb.append(",").append("dep=").append(depth);
    }
    else
    {
      sb.append("dep=").append(depth);
    }
    // When the status store is missing, the index stays -1. The first record then carries idx=-1,
    // and the counter counts on from 0 without trying to load again.
    if (this.recordIndex == -1L)
    {
      StatusRecorder obj = this.context.getStorage().getStatusRecorder();
      if (obj != null) {
        this.recordIndex = obj.getLong("R_IDX");
      }
    }
    sb.append(",").append("idx=").append(this.recordIndex);
    this.recordIndex += 1L;
    // On reaching Long.MAX_VALUE, the stored R_IDX is set to 0 and committed.
    if (this.recordIndex == Long.MAX_VALUE)
    {
      StatusRecorder obj = this.context.getStorage().getStatusRecorder();
      if (obj != null)
      {
        obj.putLong("R_IDX", 0L);
        obj.commit();
      }
    }
    // persist the index at most every 10 seconds
    if (System.currentTimeMillis() - this.lastSaveTime > 10000L)
    {
      StatusRecorder obj = this.context.getStorage().getStatusRecorder();
      if (obj != null)
      {
        obj.putLong("R_IDX", this.recordIndex);
        obj.commit();
      }
      this.lastSaveTime = System.currentTimeMillis();
    }
    return sb.toString();
  }
  
  private void writeRecord(long depth, String source, int servType, String feature1, String feature2, String feature3, String... args)
  {
    String record = buildRecord(depth, source, servType, feature1, feature2, feature3, args);
    // Cuts at the last "dep=", so trace keeps everything before the depth and index, including the
    // comma before dep when args are present.
    String trace = record.substring(0, record.lastIndexOf("dep="));
    
    String header = buildHeader(record);
    // On the first call lastRecordTime becomes now, but lastTrace is still empty. A built record
    // always contains "||", so it never matches the empty lastTrace, and the first record is
    // always sent.
    if (this.lastRecordTime == 0L) {
      this.lastRecordTime = System.currentTimeMillis();
    }
    // Records are compared without their header, dep and idx, which differ for every record. Each
    // suppressed repeat refreshes lastRecordTime, so identical records arriving every 50 ms all
    // stay suppressed.
    long now = System.currentTimeMillis();
    // the same record within 100 ms is only logged, not sent
    if ((this.lastRecordTime > 0L) && (now - this.lastRecordTime < 100L) && 
      (this.lastTrace.equals(trace)))
    {
      if (this.context.getEnvironment().isEnabled()) {
        Logger.log(1, "TraceContent(X)", EventMessageFormatter.format(header));
      } else {
        Logger.log(1, "TraceContent(X)", header);
      }
      this.lastRecordTime = System.currentTimeMillis();
      
      return;
    }
    // A record whose header is empty or starts with "||" is not sent, yet it still updates
    // lastTrace and lastRecordTime below.
    if ((!StringUtils.isEmpty(header)) && (!header.startsWith("||")))
    {
      byte[] content = this.context.getTimer().buildPacket(servType, header);
      // A null packet from buildPacket means nothing is logged or written.
      if (content != null)
      {
        if (this.context.getEnvironment().isEnabled()) {
          Logger.log(1, "TraceContent(√)", EventMessageFormatter.format(header));
        } else {
          Logger.log(1, "TraceContent(√)", header);
        }
        this.context.getBufferManager().writeToMemory(content);
      }
    }
    this.lastTrace = trace;
    this.lastRecordTime = System.currentTimeMillis();
  }
  
  /**
   * Persists the current index at once and restarts the ten-second save window.
   */
  public void saveIndex()
  {
    StatusRecorder obj = this.context.getStorage().getStatusRecorder();
    if (obj != null)
    {
      obj.putLong("R_IDX", this.recordIndex);
      obj.commit();
    }
    this.lastSaveTime = System.currentTimeMillis();
  }
  
  public void record(long depth, String source, int servType, String feature1, String feature2, String feature3, String... args)
  {
    // With uploads off in the system config nothing is built, so the index does not advance.
    if (this.context.getUtSystemConfig().isUploadEnabled())
    {
      writeRecord(depth, source, servType, feature1, feature2, feature3, args);
    }
  }
}
