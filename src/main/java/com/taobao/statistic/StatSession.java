/*
 * Wraps one EngineCore per session and drives its lifecycle. create checks and registers the
 * resource id, attachContext builds the engine and its modules once a non-null context arrives,
 * start launches the engine and runs InitAction, and stop flushes, shuts down and releases it.
 * start relies on attachContext having run first, because it uses engine whenever context is set.
 * Registered ids live in a static list shared by all sessions, so a letters-only id can back only
 * one session until stop or unregisterId removes it. Status strings and a start counter are
 * written to the engine's StatusRecorder along the way.
 */
package com.taobao.statistic;

import android.content.Context;
import android.util.Log;

import com.taobao.statistic.dispatch.EngineCore;
import com.taobao.statistic.dispatch.Logger;
import com.taobao.statistic.dispatch.action.init.InitAction;
import com.taobao.statistic.dispatch.action.shutdown.ShutdownAction;
import com.taobao.statistic.dispatch.store.StatusRecorder;

import org.garnevio.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Owns one StatEngine for a resource id. The engine exists only between attachContext and either
 * stop or a failed start.
 */
class StatSession {
    
    /**
     * Shared by all sessions; only non-empty letter ids are ever added.
     */
    private static ArrayList registeredIds = new ArrayList();
    /**
     * matches() needs the whole id to be letters, so "abc" is accepted and "abc1" is rejected.
     */
    private static Pattern idPattern = Pattern.compile("[a-zA-Z]+");
    /**
     * Set only after InitAction succeeds; stop checks it before using the engine.
     */
    private boolean running = false;
    /**
     * Package-visible so InitResultListener can read it. It is null before attachContext and after
     * stop or a failed start.
     */
    EngineCore engine = null;
    private Context context = null;
    
    private String resourceId = "";

    private StatSession(String resourceId) {
        this.resourceId = resourceId;
    }
    
    /**
     * 创建StatSession
     */
    public static StatSession create(String resourceId) {

        // 判断session是否注册过，注册过，则返回null
        if (registeredIds.contains(resourceId)) {
            Log.e("ResourceIdentifier already exists",
                    "Check that there is no normal exit Usertrack (uninit) or multiple calls SetEnvironment methods(resourceIdentifier not changed).");
            return null;
        }

        // resourceId为空时，直接返回一个StatSession
        if (StringUtils.isEmpty(resourceId)) {
            // An empty id is not registered, so it never collides with another session.
            return new StatSession(resourceId);
        } else if (idPattern.matcher(resourceId).matches()) {
            // resourceId 不为空时，判断是否符合正则表达式
            registeredIds.add(resourceId);
            return new StatSession(resourceId);
        }else {
            Log.e("ResourceIdentifier Error", "Resource identifier can only be letters.");
        }

        return null;
    }
    
    /**
     * 初始化EngineCore
     */
    private void initEngine(Context context) {
        
        this.engine = new EngineCore(context, this.resourceId);   
        // Modules are set up at once, so getCurrentDispatcher can return this engine's dispatcher
        // before start.
        this.engine.initModules();
    }
    
    /**
     * 取消注册
     * @param resourceId
     */
    static void unregisterId(String resourceId) {
        
        if (registeredIds.contains(resourceId)) {
            registeredIds.remove(resourceId);
        }
    }
    
    /**
     * 注入context，初始化engine
     */
    void attachContext(Context context) {
        // Only the first non-null context takes effect and later calls are ignored. A null context
        // leaves the session without an engine, so start returns false.
        if (this.context == null) {
            if (context == null) {
                Log.e("SetEnvironment", "TBSEngine:Fail(context is null).");
            } else {
                this.context = context;
                initEngine(context);
            }
        }
    }
    
    /**
     * 开始启动上报模块
     */
    boolean start() {
        boolean started = false;
        // A second call while running, or a call without a context, returns false and does
        // nothing.
        if ((!this.running) && (this.context != null)) {
            this.engine.logVersionInfo();   // 打印版本
            this.engine.startEngine();  // 启动上报引擎
            
            // When the system config is not running, start only logs -1 and leaves engine, context
            // and running unchanged, so a later call can try again.
            if (this.engine.getUtSystemConfig().isRunning()) {
                InitAction action = new InitAction(
                        this.engine, 
                        new InitResultListener(this));
            
                if (action.execute()) {
                    // Uploads are scheduled only after InitAction succeeds.
                    this.engine.scheduleUpload();
                    this.running = true;
                    
                    started = true;
                    
                    StatusRecorder recorder = this.engine.getStorage().getStatusRecorder();
                    if (recorder != null) {
                        recorder.putString("APP_STATUS", AppState.RUNNING.toString());
                        
                        int logid = 1;
                        String startId = "D_START";
                        // Increments the stored start count, so a D_START of 4 becomes 5.
                        recorder.putInt(
                                startId,
                                recorder.getInt(startId) + logid);
                        recorder.commit();
                    }
                } else {
                    // On failure the engine is released and context is cleared. start then returns
                    // false until attachContext supplies a context again.
                    this.engine.releaseModules();
                    this.engine = null;
                    this.running = false;
                    
                    this.context = null;
                }
            } else {
                Logger.log(
                        1,
                        "TBSEngine(init)",
                        "ResultCode(init):" + -1);
            }
        }
        return started;
    }

    void stop() {
        if (isRunning()) {
            // The system config is stopped first, then pending statistics are flushed before
            // ShutdownAction runs.
            this.engine.getUtSystemConfig().stop();
            
            this.engine.flushStatistics();  // 停止之前flush一下
            new ShutdownAction(this.engine).execute();  // 停止上报

            StatusRecorder recorder = this.engine.getStorage().getStatusRecorder();
            String status = (recorder != null) ? recorder.getString("APP_STATUS") : "";
            // A recorded crash or init-failure status is kept. Any other status becomes stopped,
            // but only when a recorder exists.
            if ((!status.equals(AppState.CRASHED.toString())) && (!status.equals(AppState.INIT_USERTRACK_SDK_FAIL.toString()))) {
                if (recorder != null) {
                    recorder.putString("APP_STATUS", AppState.STOPPED.toString());
                    recorder.commit();
                }
            }
            this.engine.stopModules();
            this.engine.releaseModules();            
        }
        
        // The id is removed whether or not the session was running; unregisterId below repeats the
        // same check.
        if (this.registeredIds.contains(this.resourceId)) {
            this.registeredIds.remove(this.resourceId);
        }

        // These fields are cleared even when the session was not running, so the session can no
        // longer reach its engine or context.
        this.context = null;
        this.engine = null;
        this.running = false;
        
        StatSession.unregisterId(this.resourceId);
        this.resourceId = null;
    }
    
    EngineCore getEngine() {
        return this.engine;
    }

    boolean isRunning() {
        return this.running;
    }
}
