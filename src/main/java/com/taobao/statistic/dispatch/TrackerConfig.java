/*
 * Holds identity and debug settings for the tracker and drives Logger's static flags. The
 * constructor resets Logger.debugConfigured and Logger.forceLog, then turns on forced logging and
 * test mode when the host package name matches the test package. Constructing another instance
 * therefore resets those global flags again.
 */
package com.taobao.statistic.dispatch;

import java.util.List;

import com.taobao.statistic.SharedData;
import org.garnevio.android.utils.StringUtils;

public class TrackerConfig
{
  private EngineCore context = null;
  
  private boolean debugEnabled = false;
  
  /**
   * Refers to the static SharedData list, so every instance returns the same list object.
   */
  private final List sharedList = SharedData.sharedList;
  
  private boolean trackingEnabled = false;
  
  private boolean enabled = true;
  
  private boolean testMode = false;
  
  /**
   * The identity fields default to "-" until they are set.
   */
  private String appKey = "-";
  
  private String deviceId = "-";
  
  private String userId = "-";
  
  private String appSecret = "";
  
  public void setAppSecret(String appSecret)
  {
    this.appSecret = appSecret;
  }
  
  public TrackerConfig(EngineCore context)
  {
    this.context = context;
    
    Logger.debugConfigured = false;
    Logger.forceLog = false;
    
    String pkgName = context.getContext().getPackageName();
    if ((!StringUtils.isEmpty(pkgName)) && (pkgName.equals("com.taobao.statistic.test")))
    {
      Logger.forceLog = true;
      this.testMode = true;
    }
  }
  
  public void setUserId(String userId)
  {
    this.userId = userId;
  }
  
  public void setDebugEnabled(boolean debugEnabled)
  {
    this.debugEnabled = debugEnabled;
    
    // Marks debug as configured even when false is passed.
    Logger.debugConfigured = true;
  }
  
  public boolean isDebugOrTestMode()
  {
    return (this.debugEnabled) || (this.testMode);
  }
  
  public void setAppKey(String appKey)
  {
    this.appKey = appKey;
  }
  
  public boolean isEnabled()
  {
    return this.enabled;
  }
  
  public void setDeviceId(String deviceId)
  {
    this.deviceId = deviceId;
  }
  
  public boolean isDebugEnabled()
  {
    return this.debugEnabled;
  }
  
  public String getUserId()
  {
    return this.userId;
  }
  
  public String getAppKey()
  {
    return this.appKey;
  }
  
  public String getDeviceId()
  {
    return this.deviceId;
  }
  
  public List getSharedList()
  {
    return this.sharedList;
  }
  
  public boolean isTestMode()
  {
    return this.testMode;
  }
}
