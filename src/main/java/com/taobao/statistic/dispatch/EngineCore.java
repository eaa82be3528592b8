/*
 * Builds, starts, stops and releases one tracking engine's modules in a fixed order. The
 * constructor keeps only the context and resource id. initModules builds the core set and marks it
 * ready. startEngine loads the native library and, when auto track stays on, builds the session,
 * upload and buffer modules. scheduleUpload starts uploading and marks the engine started,
 * stopModules saves state and releases storage, and releaseModules drops the references. Modules
 * reach each other through this object's getters, so a getter returns null until the step that
 * builds its module has run.
 */
package com.taobao.statistic.dispatch;

import android.content.Context;
import android.util.Log;

import com.taobao.statistic.Labeled;
import com.taobao.statistic.StatConfig;
import com.taobao.statistic.module.timestamp.TimestampManager;
import com.taobao.statistic.module.upload.UploadRecorder;

import org.garnevio.android.utils.IdGenerator;
import org.garnevio.android.utils.StringUtils;
import org.garnevio.android.utils.UsertrackCallback;

import java.io.File;

/**
 * Owns every tracking module. Most fields are null until initModules and startEngine run. The
 * modules built in startEngine stay null when auto track is off.
 */
public class EngineCore {
    /**
     * Set by loadBuildInfo in initModules; null when no build class could be made.
     */
    private Labeled buildInfo;
    private UsertrackCallback usertrackCallback;
    private TimeCalibrator timer;
    private TimestampManager timestampManager;
    /**
     * Kept as passed; initModules gives it both to the channel name and to StorageManager.
     */
    private String resourceId;
    private TraceRecorder traceRecorder;
    private Context context;
    private StatBuffer bufferManager;
    private com.taobao.statistic.module.stat.StatModule statModule;
    private org.garnevio.android.common.rpc.RequestContext requestContext;
    private com.taobao.statistic.module.monitor.MonitorSink monitorSink;
    private EventDispatcher dispatcher;
    private ClientInfo clientInfo;
    private SdkInfo utSystemConfig;
    private TrackerConfig environment;
    private StorageManager storage;
    private SessionStore sessionStore;
    private IdGenerator idGenerator;
    private com.taobao.statistic.module.transfer.UploadManager uploadManager;
    private UploadRecorder uploadRecorder;
    /**
     * Built in initModules and later handed as the listener to the timestamp and upload modules.
     */
    private TrackerCallbacks callbacks;
    private com.taobao.statistic.module.data.DataSender dataSender;
    private com.taobao.statistic.module.memory.MemoryMonitor memoryMonitor;
    private com.taobao.statistic.module.network.NetworkSender networkSender;
    /**
     * Only scheduleUpload sets it true; nothing in this class sets it back.
     */
    private boolean isStarted;
    /**
     * True from the end of initModules until releaseModules.
     */
    private boolean ready;

    /**
     * Stores only the context and app key; all modules are created later.
     */
    public EngineCore(Context context, String resourceId) {
        this.resourceId = "";
        this.clientInfo = null;
        this.utSystemConfig = null;
        this.memoryMonitor = null;
        this.usertrackCallback = null;
        this.idGenerator = null;
        this.environment = null;
        this.storage = null;
        this.sessionStore = null;
        this.monitorSink = null;
        this.bufferManager = null;
        this.traceRecorder = null;
        this.statModule = null;
        this.uploadManager = null;
        this.uploadRecorder = null;
        this.requestContext = null;
        this.isStarted = false;
        this.ready = false;
        this.context = null;
        this.dispatcher = null;
        this.callbacks = null;
        this.timer = null;
        this.dataSender = null;
        this.networkSender = null;
        this.buildInfo = null;
        // The fields are reset first, so a new engine is neither ready nor started until
        // initModules and scheduleUpload run.
        this.context = context;
        this.resourceId = resourceId;
    }

    /**
     * Builds an optional label class by reflection. Returns null when that class is absent or
     * cannot be instantiated.
     */
    private Labeled loadBuildInfo() {
        if (!StringUtils.isEmpty("com.taobao.statistic.Build")) {
            try {
                // newInstance calls the class's public no-argument constructor; each checked
                // failure below counts as having no build class.
                return (Labeled) Class.forName("com.taobao.statistic.Build").newInstance();
            } catch (ClassNotFoundException e) {
                return null;
            } catch (InstantiationException e) {
                return null;
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Exists only when auto track stayed on in startEngine.
     */
    public com.taobao.statistic.module.network.NetworkSender getNetworkSender() {
        return this.networkSender;
    }

    /**
     * Built in initModules, whatever the auto-track setting.
     */
    public com.taobao.statistic.module.stat.StatModule getStatModule() {
        return this.statModule;
    }

    /**
     * Built in initModules; stopModules releases it but does not clear the reference.
     */
    public StorageManager getStorage() {
        return this.storage;
    }

    /**
     * Needs initModules first, since environment is read unguarded. Falls back to a fixed label
     * when no build class was found.
     */
    public void logVersionInfo() {
        // The label is logged at level 1 and the URLs at level 2; outside debug or test mode
        // nothing is logged.
        if (this.environment.isDebugOrTestMode()) {
            if (this.buildInfo != null) {
                Logger.log(1, "BuildInfo", this.buildInfo.getLabel());
            } else {
                Logger.log(1, "BuildInfo", "Version(1.2.6)");
            }
        }
        if (this.environment.isDebugOrTestMode()) {
            Logger.log(2, "RequestUrl(Timestamp)", StatConfig.getTimestampUrl());
            Logger.log(2, "RequestUrl(Upload)", StatConfig.getApiUrl());
        }
    }

    public void setUsertrackCallback(UsertrackCallback callback) {
        // startEngine replaces this with the new ClientInfo when auto track is on; otherwise the
        // caller's value stays.
        this.usertrackCallback = callback;
    }

    /**
     * Order matters: utSystemConfig must carry its app key before StorageManager reads it, and
     * environment is built from this engine. ready is set only after all modules exist.
     */
    public void initModules() {
        // Each module gets this engine, so a constructor that reads a getter sees null for any
        // module assigned after it: dispatcher comes first and timer last.
        this.dispatcher = new EventDispatcher(this);
        this.statModule = new com.taobao.statistic.module.stat.StatModule(this);
        this.buildInfo = loadBuildInfo();
        this.utSystemConfig = new SdkInfo();
        // The value is built from the package name.
        this.utSystemConfig.setAppKey(".UTSystemConfig" + File.separator + this.context.getPackageName());
        // The channel name receives the resource id passed to the constructor.
        this.utSystemConfig.setChannelName(this.resourceId);
        this.environment = new TrackerConfig(this);
        // Gets the same resource id as the channel name above and the key that was just set.
        this.storage = new StorageManager(this.context, this.resourceId, this.utSystemConfig.getAppKey());
        // The cleaner isn't kept: each initModules call runs clearFiles once, right after storage
        // exists.
        new com.taobao.statistic.module.cleanup.PrefsCleaner(this).clearFiles();
        this.memoryMonitor = new com.taobao.statistic.module.memory.MemoryMonitor(this);
        this.callbacks = new TrackerCallbacks(this);
        this.uploadManager = new com.taobao.statistic.module.transfer.UploadManager(this);
        this.timer = new TimeCalibrator(this);
        // Set last, so ready never reports a half-built set.
        this.ready = true;
    }

    /**
     * Requires initModules. A null loader result, or a failed validation in debug or test mode,
     * turns auto track off, and then no module below is created.
     */
    public void startEngine() {
        // The hint about turning on the log prints only when that mode is off.
        if (!this.environment.isDebugOrTestMode()) {
            Log.i("TBSEngine", "TBSEngine:If you need to view the log, please call TBS.turnDebug() after SetEnvironment.");
        }
        // A null result turns auto track off in every mode, while a failed validation does so only
        // in debug or test mode.
        SoLoadResult result = SoLoader.create(this.context).loadLibrary();
        if (result != null) {
            if (result.isValidated()) {
                Logger.log(1, "TBSEngine", "SOManager validate and load success.");
            } else {
                Log.e("TBSEngine", "SOManager validate and load fail(Please copy armeabi,x86,mips folders to libs or copy so folder to assets).");
                if (this.environment.isDebugOrTestMode()) {
                    this.utSystemConfig.setAutoTrack(false);
                }
            }
            // loadLibrary sets loaded and validated together, so exactly one of these two events
            // is committed.
            if (!result.isValidated()) {
                // A library that loads and validates gives one event, (true, true); one that does
                // neither gives (false, false). The dispatcher comes from initModules.
                getDispatcher().commitEvent("Page_Usertrack", 6601, Boolean.valueOf(false), Boolean.valueOf(result.isLoaded()));
            }
            if (result.isLoaded()) {
                getDispatcher().commitEvent("Page_Usertrack", 6601, Boolean.valueOf(result.isValidated()), Boolean.valueOf(true));
            }
        } else {
            this.utSystemConfig.setAutoTrack(false);
        }
        // statModule follows the debug flag alone, not auto track, and already exists from
        // initModules.
        if (this.environment.isDebugEnabled()) {
            this.statModule.init();
            this.statModule.start();
        }
        // Everything in this block exists only when auto track survived the checks above; the rest
        // of the engine tests these fields for null.
        if (this.utSystemConfig.isAutoTrack()) {
            this.clientInfo = ClientInfoFactory.create(this.context);
            // The new session replaces any callback set before it.
            setUsertrackCallback(this.clientInfo);
            // Timestamp events go to the callbacks that initModules built.
            this.timestampManager = new TimestampManager(this).setListener(this.callbacks);
            this.idGenerator = new IdGenerator();
            this.uploadRecorder = new UploadRecorder(this);
            // networkSender is created before StatBuffer, which sends through it.
            this.networkSender = new com.taobao.statistic.module.network.NetworkSender(this.storage);
            this.dataSender = com.taobao.statistic.module.data.DataSender.create(this);
            this.requestContext = new org.garnevio.android.common.rpc.RequestContext();
            this.monitorSink = new com.taobao.statistic.module.monitor.MonitorSink();
            this.bufferManager = new StatBuffer(this);
            this.traceRecorder = new TraceRecorder(this);
            this.sessionStore = new SessionStore(this);
            // The session store starts last, once every module it can reach through this engine
            // exists.
            this.sessionStore.start();
        }
    }

    /**
     * The upload manager starts, and the listener is added, only when it is not already running.
     * Setting isStarted lets StatBuffer run its one-time recovery.
     */
    public void scheduleUpload() {
        // The listener is added only together with a start, so repeat calls while the uploader
        // runs never add it twice. Needs initModules, since uploadManager is read unguarded.
        if (!getUtSystemConfig().isInitialized() && !this.uploadManager.isRunning()) {
            this.uploadManager.start(this.context, null, -1, -1, null, 0);
            this.uploadManager.addListener(this.callbacks);
        }
        // Calibration needs a positive server time and a timer from initModules.
        if ((this.utSystemConfig.isUploadEnabled()) && (this.timer != null) && (this.utSystemConfig.getServerTime() > 0L)) {
            // The server time from the config becomes the timer's reference.
            this.timer.calibrate(this.utSystemConfig.getServerTime());
        }
        // Set whether or not anything was started above.
        this.isStarted = true;
    }

    public boolean isStarted() {
        return this.isStarted;
    }

    /**
     * diagnostics and dataSender are null when auto track is off.
     */
    public void flushStatistics() {
        // Local timestamps are used only when upload is off and the auto-track timestamp manager
        // exists.
        if (!getUtSystemConfig().isUploadEnabled() && this.timestampManager != null) {
            getTimestampManager().useLocalTimestamp();
        }
        // With auto track off there is no sender, and nothing is flushed.
        if (this.dataSender != null) {
            this.dataSender.flush();
        }
    }

    /**
     * statModule and bufferManager are null when auto track is off. The stored buffer is
     * removed and committed before the uploader is released.
     */
    public void stopModules() {
        // traceRecorder and bufferManager are built in the same startEngine block, so a non-null
        // traceRecorder means bufferManager is there too.
        if (this.traceRecorder != null) {
            this.traceRecorder.saveIndex();
            this.bufferManager.clearPersistedBuffer();
        }
        // The status recorder is reached through storage, so it commits before storage is
        // released.
        if (this.storage.getStatusRecorder() != null) {
            this.storage.getStatusRecorder().commit();
        }
        // storage is read unguarded, so this needs initModules and must run before releaseModules.
        this.storage.release();
    }

    /**
     * Drops module references but keeps context, app key, callback and isStarted.
     */
    public void releaseModules() {
        // Afterwards every getter returns null except getClientInfo, which makes an empty
        // ClientInfo; initModules must run again before startEngine.
        this.dispatcher = null;
        this.networkSender = null;
        this.dataSender = null;
        this.timer = null;
        this.sessionStore = null;
        this.traceRecorder = null;
        this.bufferManager = null;
        this.monitorSink = null;
        this.requestContext = null;
        // usertrackCallback is not cleared and still holds the old ClientInfo until startEngine
        // sets a new one.
        this.clientInfo = null;
        this.uploadManager = null;
        this.callbacks = null;
        this.uploadRecorder = null;
        this.idGenerator = null;
        this.timestampManager = null;
        this.memoryMonitor = null;
        this.storage = null;
        this.environment = null;
        this.utSystemConfig = null;
        this.buildInfo = null;
        this.statModule = null;
        this.ready = false;
    }

    /**
     * Null before initModules and after releaseModules.
     */
    public SdkInfo getUtSystemConfig() {
        return this.utSystemConfig;
    }

    public TimeCalibrator getTimer() {
        return this.timer;
    }

    /**
     * Null unless auto track stayed on in startEngine, as are the trace recorder, session store,
     * data sender, upload recorder, request context, monitor sink and timestamp manager.
     */
    public StatBuffer getBufferManager() {
        return this.bufferManager;
    }

    public EventDispatcher getDispatcher() {
        return this.dispatcher;
    }

    public TrackerCallbacks getCallbacks() {
        return this.callbacks;
    }

    public com.taobao.statistic.module.transfer.UploadManager getUploadManager() {
        return this.uploadManager;
    }

    public Context getContext() {
        return this.context;
    }

    public UploadRecorder getUploadRecorder() {
        return this.uploadRecorder;
    }

    public org.garnevio.android.common.rpc.RequestContext getRequestContext() {
        return this.requestContext;
    }

    public com.taobao.statistic.module.data.DataSender getDataSender() {
        return this.dataSender;
    }

    /**
     * Lazily creates a default ClientInfo, so callers such as StatBuffer never receive null here.
     */
    public ClientInfo getClientInfo() {
        if (this.clientInfo == null) {
            // The default has null app and session ids and a trip id of 0, unlike one built by
            // ClientInfoFactory.
            this.clientInfo = new ClientInfo();
        }
        return this.clientInfo;
    }

    /**
     * Null before initModules; most checks in this class read it unguarded.
     */
    public TrackerConfig getEnvironment() {
        return this.environment;
    }

    public TraceRecorder getTraceRecorder() {
        return this.traceRecorder;
    }

    public SessionStore getSessionStore() {
        return this.sessionStore;
    }

    public UsertrackCallback getUsertrackCallback() {
        // The ClientInfo set in startEngine, a callback the caller set, or null.
        return this.usertrackCallback;
    }

    public com.taobao.statistic.module.monitor.MonitorSink getMonitorSink() {
        return this.monitorSink;
    }

    /**
     * Built in initModules, independent of auto track.
     */
    public com.taobao.statistic.module.memory.MemoryMonitor getMemoryMonitor() {
        return this.memoryMonitor;
    }

    public TimestampManager getTimestampManager() {
        return this.timestampManager;
    }
}
