/*
 * Collects statistic events in memory under a session line, compresses the line and the events
 * into one snapshot, and hands the encoded snapshot to the engine's network sender. writeToMemory
 * appends each event with a 4-byte length prefix. When the flow limiter reports its limit
 * exceeded, it sends early. It also stores the encoded snapshot under "TSBuffer" in the status
 * recorder, and on the first write after the engine starts it sends any snapshot left there by an
 * earlier run. recordSession builds a "||"-separated session line from engine configuration and
 * installs it through setSessionLine, which sends pending events first; flush sends on request. A
 * snapshot is built only when both the session buffer and the event buffer hold data.
 */
package com.taobao.statistic.dispatch;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import com.taobao.statistic.dispatch.store.StatusRecorder;
import com.taobao.statistic.module.data.FlowLimiter;
import org.garnevio.android.stream.BufferCopyStream;
import org.garnevio.android.utils.ByteUtils;
import org.garnevio.android.utils.NDKUtils;
import org.garnevio.android.utils.StringUtils;
import org.garnevio.codec.StringCodec;

public class StatBuffer {

    /**
     * Holds the current session line; once one is present it is replaced, never appended to.
     */
    private BufferCopyStream sessionBuffer;
    /**
     * Events stored back to back, each as a 4-byte length followed by the event bytes.
     */
    private BufferCopyStream memBuffer;
    private EngineCore engine;
    /**
     * Fed the projected buffer size on each write; replaced by resetFlowControl.
     */
    private FlowLimiter flowLimiter;
    /**
     * Time of the last persist attempt in writeToMemory; starts at construction time.
     */
    private long lastFlushTime;
    /**
     * 4-byte scratch for ByteUtils.writeInt, reused for every length written.
     */
    private byte[] lengthHeader;
    private int compressBufferSize;
    private byte[] compressBuffer;
    private byte[] compressedBuffer;
    /**
     * Set after the first recovery attempt, even when nothing was stored.
     */
    private boolean recoverDone;

    /**
     * compressBufferSize is 25600 + 2048 + 12 = 27660: both initial buffer sizes plus 8 header
     * bytes and a 4-byte session length. compressedBuffer is twice that and is the scratch output
     * for StringCodec.encode. compressBuffers enlarges both for a larger snapshot.
     */
    StatBuffer(EngineCore paramEngine) {
        this.engine = null;
        this.memBuffer = new BufferCopyStream(25600);
        this.sessionBuffer = new BufferCopyStream(2048);
        this.flowLimiter = new FlowLimiter(25600.0D, 0.3D, 60000);
        this.lastFlushTime = System.currentTimeMillis();
        this.lengthHeader = new byte[4];
        this.compressBufferSize = 27660;
        this.compressBuffer = new byte[this.compressBufferSize];
        this.compressedBuffer = new byte[this.compressBufferSize * 2];
        this.recoverDone = false;
        this.engine = paramEngine;
    }

    /**
     * Gives an empty field the placeholder "-" so the "||"-separated line has a value at every
     * position.
     */
    private String valueOrDash(String v) {
        return StringUtils.isEmpty(v) ? "-" : v;
    }

    /**
     * Sends the current buffers under the given type without clearing them; returns true only when
     * a non-empty encoding reached the sender, and callers decide from that whether to reset
     * events or the stored copy.
     */
    private boolean sendCompressed(int type) {
        BufferSnapshot bs = compressBuffers();
        if (bs != null && bs.getLength() > 0 && bs.getData() != null) {
            // compressedBuffer is read only after compressBuffers, which may have replaced it with
            // a larger array.
            String encoded = StringCodec.encode(this.compressedBuffer, bs.getData(), bs.getLength());
            if (!StringUtils.isEmpty(encoded)) {
                this.engine.getNetworkSender().send(type, encoded);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a snapshot stored by an earlier run as type 3, then drops the "TSBuffer" key so that
     * the next run does not send it again. Callers call this once per instance.
     */
    private synchronized void recoverFromXmlBuffer() {
        String encoded = "";
        StatusRecorder recorder = this.engine.getStorage().getStatusRecorder();
        if (recorder != null) {
            encoded = recorder.getString("TSBuffer");
        }
        // A missing or empty key means nothing to recover; a decode that yields no bytes also
        // leaves the key in place.
        if (!StringUtils.isEmpty(encoded)) {
            byte[] decoded = StringCodec.decode(encoded);
            if (decoded != null && decoded.length > 0) {
                // The stored text is decoded and encoded again before sending.
                encoded = StringCodec.encode(this.compressedBuffer, decoded, decoded.length);
                this.engine.getNetworkSender().send(3, encoded);
                clearPersistedBuffer();
                Logger.log(2, "RecoverFromXMLBuffer", "Size:" + decoded.length);
            }
        }
    }

    /**
     * Missing values become "-"; pageType and the last three fields are always "-", and every
     * value, the last included, is followed by "||".
     */
    private String buildSessionLine() {
        SdkInfo sdkCfg = this.engine.getUtSystemConfig();
        ClientInfo appCfg = this.engine.getClientInfo();
        TrackerConfig trackCfg = this.engine.getEnvironment();
        SessionStore pageTracker = this.engine.getSessionStore();
        String sdkVersion = valueOrDash(sdkCfg.getSdkVersion());
        String appId = valueOrDash(appCfg.getAppId());
        String sessionId = valueOrDash(appCfg.getSessionId());
        String userId = valueOrDash(appCfg.getUserId());
        String launchMode = valueOrDash(appCfg.getLaunchMode());
        String startParam = valueOrDash(appCfg.getStartParam());
        String prevPage = valueOrDash(appCfg.getPrevPage());
        String prevPageType = valueOrDash(appCfg.getPrevPageType());
        String prevPageId = valueOrDash(appCfg.getPrevPageId());
        String prevPageUrl = valueOrDash(appCfg.getPrevPageUrl());
        String prevPageEntryCount = valueOrDash(appCfg.getPrevPageEntryCount());
        String utdid = valueOrDash(trackCfg.getUserId());
        String appkey = valueOrDash(trackCfg.getAppKey());
        String ttid = valueOrDash(appCfg.getTtid());
        String pageAlias = valueOrDash(pageTracker.getPageAlias());
        String pageName = valueOrDash(pageTracker.getPageName());
        String pageType = "-";
        String pageId = valueOrDash(appCfg.getPageId());
        String pageUrl = valueOrDash(appCfg.getPageUrl());
        String referPageName = valueOrDash(appCfg.getReferPageName());
        String referPageId = valueOrDash(appCfg.getReferPageId());
        String commitOsVer = valueOrDash(sdkCfg.getPlatform());
        String commitSdkVer = valueOrDash(sdkCfg.getLibVersion());
        String gmtCreate = valueOrDash(pageTracker.getPageTimestamp());
        String pageEntryCount = valueOrDash(appCfg.getPageEntryCount());
        String channel = this.engine.getUtSystemConfig().getChannelName();
        // An offline configuration sends "-" as the channel even when a name is set.
        if (StringUtils.isEmpty(channel) || this.engine.getUtSystemConfig().isOffline()) {
            channel = "-";
        } else {
            channel = valueOrDash(channel);
        }
        String ret = String.format(
                "%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||",
                sdkVersion, appId, sessionId, userId, launchMode, startParam,
                prevPage, prevPageType, prevPageId, prevPageUrl, prevPageEntryCount,
                utdid, appkey, ttid, pageAlias, pageName, pageType,
                pageId, pageUrl, referPageName, referPageId,
                commitOsVer, commitSdkVer, gmtCreate, pageEntryCount,
                channel, "-", "-", "-");
        return ret;
    }

    // Layout: [raw length][compressed length][compressed (session length + session + events)]
    private synchronized BufferSnapshot compressBuffers() {
        int sessionLen = this.sessionBuffer.size();
        int memLen = this.memBuffer.size();
        // Returns null unless a session line and at least one event are both buffered.
        if (sessionLen > 0 && memLen > 0) {
            Arrays.fill(this.compressBuffer, (byte) 0);
            // Example: a 100-byte session line and 500 bytes of events give payloadLen 604 (the 4
            // is the session length field); with the 8-byte header that needs 612 bytes, well
            // under 27660.
            int payloadLen = sessionLen + memLen + 4;
            // Events gathered before a session line can outgrow the arrays.
            if (payloadLen + 8 > this.compressBufferSize) {
                // Example: a 100-byte session line and 30000 bytes of events give payloadLen
                // 30104, so compressBuffer becomes 30112 bytes and compressedBuffer 60224; the
                // larger size is kept for later calls.
                this.compressBufferSize = payloadLen + 8;
                this.compressBuffer = new byte[this.compressBufferSize];
                this.compressedBuffer = new byte[this.compressBufferSize * 2];
            }
            // The session length goes at offsets 8 to 11, the session bytes start at 12 and the
            // events follow them; offsets 0 to 7 stay free for the header written after
            // compression.
            ByteUtils.writeInt(this.lengthHeader, sessionLen);
            System.arraycopy(this.lengthHeader, 0, this.compressBuffer, 8, 4);
            int dst = 8 + 4;
            this.sessionBuffer.copyBytesTo(0, this.compressBuffer, dst, sessionLen);
            dst += sessionLen;
            this.memBuffer.copyBytesTo(0, this.compressBuffer, dst, memLen);
            // Compresses the payloadLen bytes starting at offset 8; the result is then copied back
            // over those same bytes from offset 8.
            byte[] compressed = NDKUtils.Compress(this.compressBuffer, 8, payloadLen, this.compressBufferSize);
            if (compressed != null) {
                int compressedLen = compressed.length;
                // Header: offsets 0 to 3 hold the uncompressed payloadLen, offsets 4 to 7 the
                // compressed length.
                ByteUtils.writeInt(this.lengthHeader, payloadLen);
                System.arraycopy(this.lengthHeader, 0, this.compressBuffer, 0, 4);
                ByteUtils.writeInt(this.lengthHeader, compressedLen);
                System.arraycopy(this.lengthHeader, 0, this.compressBuffer, 4, 4);
                dst = 8;
                System.arraycopy(compressed, 0, this.compressBuffer, dst, compressed.length);
                // Example: 200 compressed bytes give a snapshot length of 208. The snapshot wraps
                // the shared compressBuffer, so its contents hold only until the next call.
                compressedLen += 8;
                return new BufferSnapshot(compressedLen, this.compressBuffer);
            }
        }
        return null;
    }

    public void resetFlowControl() {
        // Starts a fresh limiter that matches the constructor's except for the second argument,
        // 0.1 instead of 0.3.
        this.flowLimiter = new FlowLimiter(25600.0D, 0.1D, 60000);
    }

    /**
     * Only events, and the stored copy that held them, are cleared after sending. The session line
     * stays, so later events still go out under it. "Success" is logged even when nothing was sent.
     */
    public synchronized void flush(int type) {
        // With either buffer empty, nothing is compressed or sent and the stored copy is kept.
        if (this.sessionBuffer.size() > 0 && this.memBuffer.size() > 0) {
            BufferSnapshot bs = compressBuffers();
            if (bs != null && bs.getLength() > 0 && bs.getData() != null) {
                String encoded = StringCodec.encode(this.compressedBuffer, bs.getData(), bs.getLength());
                this.engine.getNetworkSender().send(type, encoded);
                // Events are cleared only after the send call, so a failed compression keeps them
                // for a later attempt.
                this.memBuffer.reset();
                clearPersistedBuffer();
            }
        }
        Logger.log(2, "Flush", "Success");
    }

    /**
     * Installs a new session line. Pending events under the old line are first sent as type 5,
     * and their stored copy dropped. They are then discarded whether or not that send went through.
     * Returns false for null or empty data and for a failed write.
     */
    synchronized boolean setSessionLine(byte[] data) {
        boolean success = true;
        if (data != null && data.length > 0) {
            if (this.sessionBuffer.size() > 0) {
                if (this.memBuffer.size() > 0) {
                    // The stored copy is dropped only if the send went out.
                    if (sendCompressed(5)) {
                        clearPersistedBuffer();
                    }
                    this.sessionBuffer.reset();
                    try {
                        this.sessionBuffer.write(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        this.engine.getDispatcher().onCaughtException(e);
                        success = false;
                    }
                    this.memBuffer.reset();
                    return success;
                }
                // Replacing a session line that has no pending events sends nothing.
                this.sessionBuffer.reset();
                try {
                    this.sessionBuffer.write(data);
                    return success;
                } catch (IOException e) {
                    e.printStackTrace();
                    this.engine.getDispatcher().onCaughtException(e);
                    return false;
                }
            }
            // First session line: the buffer is empty, so no reset is needed.
            try {
                this.sessionBuffer.write(data);
                return success;
            } catch (IOException e) {
                e.printStackTrace();
                this.engine.getDispatcher().onCaughtException(e);
            }
        }
        // Reached for null or empty data and when the first write throws.
        return false;
    }

    public void clearPersistedBuffer() {
        StatusRecorder recorder = this.engine.getStorage().getStatusRecorder();
        if (recorder != null) {
            recorder.remove("TSBuffer");
            recorder.commit();
        }
    }

    /**
     * Order matters: the limit check and early send come before the append, so the new event
     * starts the next batch; recovery comes next, then persistence.
     */
    synchronized void writeToMemory(byte[] data) {
        if (data != null && data.length > 0) {
            int length = data.length;
            // Projected size after the append: a 40-byte event into a 1000-byte buffer gives 1044,
            // the 4 being the length prefix.
            this.flowLimiter.setSize(length + 4 + this.memBuffer.size());
            // Events and the stored copy are cleared only when the early send went out; if it
            // fails, the new event joins the existing batch.
            if (this.flowLimiter.isExceeded() && sendCompressed(5)) {
                this.memBuffer.reset();
                StatusRecorder recorder = this.engine.getStorage().getStatusRecorder();
                if (recorder != null) {
                    recorder.remove("TSBuffer");
                    recorder.commit();
                }
                // After an early send, the engine callbacks are asked to flush pending work.
                this.engine.getCallbacks().flushPending();
            }
            ByteUtils.writeInt(this.lengthHeader, length);
            this.memBuffer.write(this.lengthHeader, 0, this.lengthHeader.length);
            this.memBuffer.write(data, 0, data.length);
            // Recovery waits for the first write after the engine has started.
            if (this.engine.isStarted() && !this.recoverDone) {
                recoverFromXmlBuffer();
                this.recoverDone = true;
            }
            // Persists when the system config reports initialized, or when more than 10000 ms have
            // passed since the last persist attempt.
            if (this.engine.getUtSystemConfig().isInitialized() || System.currentTimeMillis() - this.lastFlushTime > 10000L) {
                BufferSnapshot bs = compressBuffers();
                if (bs != null && bs.getLength() > 0 && bs.getData() != null) {
                    String encoded = StringCodec.encode(this.compressedBuffer, bs.getData(), bs.getLength());
                    if (!StringUtils.isEmpty(encoded)) {
                        StatusRecorder recorder = this.engine.getStorage().getStatusRecorder();
                        if (recorder != null) {
                            // The new encoding replaces any earlier one, so the key holds the
                            // current session line with all events not yet cleared.
                            recorder.putString("TSBuffer", encoded);
                            recorder.commit();
                        }
                        Logger.log(2, "WriteBuffer",
                                String.format("Write Memory Buffer Into XML Buffer(%d:%d)",
                                        Integer.valueOf(bs.getLength()), Integer.valueOf(this.sessionBuffer.size() + this.memBuffer.size())));
                    }
                }
                // Reset even when nothing was stored, which restarts the 10000 ms wait.
                this.lastFlushTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Does nothing unless connected. The result of setSessionLine is not checked.
     */
    synchronized void recordSession() {
        if (this.engine.getUtSystemConfig().isConnected()) {
            String sessionData = buildSessionLine();
            if (!StringUtils.isEmpty(sessionData)) {
                Logger.log(2, "SessionData", sessionData);
                try {
                    setSessionLine(sessionData.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a standard charset, so this branch is not expected to run; if it
                    // did, the old session line would remain.
                    e.printStackTrace();
                }
            }
        }
    }
}
