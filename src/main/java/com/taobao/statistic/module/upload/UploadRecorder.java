/*
 * Builds and sends upload statistics as event 6003 through the engine dispatcher. Each sent record
 * gets a sequence number from the P_IDX counter in the upload status store. When no dispatcher is
 * available, recordUploadResult stores records, encoded by StringCodec, under 6003S through
 * cacheRecords. sendCachedRecords later decodes them, numbers them, sends them and clears the
 * store.
 */
package com.taobao.statistic.module.upload;

import com.taobao.statistic.dispatch.EngineCore;
import com.taobao.statistic.dispatch.store.StatusRecorder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garnevio.android.utils.StringUtils;

public class UploadRecorder {
    private EngineCore context = null;

    public UploadRecorder(EngineCore context) {
        this.context = context;
    }

    /**
     * Returns null only when a put throws JSONException; the record carries no index.
     */
    public static JSONObject createRecord(long packageSize, long uploadTimeConsume, long timeFromLast, boolean uploadSuccess, boolean fileClean) {
        JSONObject data = new JSONObject();
        try {
            // it's ok to ignore index here, indexing will be done after it cached
            data.put("packageSize", packageSize); // package size
            data.put("uploadTimeConsume", uploadTimeConsume); // upload
                                                               // time_consume
            data.put("timeFromLast", timeFromLast); // time_from_last
            // Success is stored as a boolean under uploadSuccess and failure as the string "true"
            // under uploadFail, so each record has exactly one of the two keys.
            if (uploadSuccess) {
                data.put("uploadSuccess", uploadSuccess); // upload_success or not
            } else {
                data.put("uploadFail", "true");
            }
            // The fileClean key is present only when it is true.
            if (fileClean) {
                data.put("fileClean", fileClean); // file_clear or not
            }

            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends records to the JSON array kept encoded under 6003S. Nothing happens when records is
     * null or empty or cache is null.
     */
    public static void cacheRecords(StatusRecorder cache, JSONArray records) {
        if (records != null && records.length() > 0 && cache != null) {
            cache.init(); // init preference in time
        	String data = cache.getString("6003S");
            if (!StringUtils.isEmpty(data)) {
                try {
                    byte[] enStr = org.garnevio.codec.StringCodec.decode(data);
                    if (enStr != null && enStr.length > 0) {
                        data = new String(enStr, 0, enStr.length, "UTF-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A decode failure blanks data, which skips both the merge and the final
                    // write, so the stored cache stays and the new records are dropped.
                    data = "";
                }
                if (!StringUtils.isEmpty(data)) {
                    // If parsing throws, data keeps its previous text and the new records are not
                    // added.
                    try {
                        JSONArray original = new JSONArray(data);
                        for (int i = 0; i < records.length(); i++) {
                            original.put(records.get(i));
                        }
                        data = org.garnevio.codec.StringCodec.encode(original.toString().getBytes("UTF-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // With nothing stored yet, the new records alone become the cache.
                    data = org.garnevio.codec.StringCodec.encode(records.toString().getBytes("UTF-8"));
                } catch (Exception e) {
                    data = null;
                }
            }
            if (!StringUtils.isEmpty(data)) {
                cache.putString("6003S", data);
                cache.commit();
            }
        }
    }

    /**
     * Sends each cached record, then clears the cache; synchronized with recordUploadResult
     * because both advance P_IDX.
     */
    public synchronized void sendCachedRecords() {
        StatusRecorder statusRecorder = context.getStorage().getUploadStatus();
        String unsendData = "";
        if (statusRecorder != null) {
            unsendData = statusRecorder.getString("6003S");
        }
        if (!StringUtils.isEmpty(unsendData)) {
            try {
                byte[] enStr = org.garnevio.codec.StringCodec.decode(unsendData);
                if (enStr != null && enStr.length > 0) {
                    unsendData = new String(enStr, 0, enStr.length, "UTF-8"); // 由于上发的时候进行过处理，这里需要进行逆处理
                }
            } catch (Exception e) {
            	unsendData = "";
            }
        }

        if (!StringUtils.isEmpty(unsendData)) {
            try {
                JSONArray unsendArray = new JSONArray(unsendData);
                if (unsendArray != null && unsendArray.length() > 0) {
                    // Continues the persistent sequence from the stored P_IDX.
                    long index = 0;
                    if (statusRecorder != null) {
                        index = statusRecorder.getLong("P_IDX");
                    }

                    for (int i = 0; i < unsendArray.length(); i++) {
                        Object unit = unsendArray.get(i);
                        // Non-object entries are skipped but still consume a number. Example: with
                        // P_IDX 5 and [obj, "x", obj], the objects get 5 and 7, and P_IDX ends at
                        // 8.
                        if (unit instanceof JSONObject) {
                            JSONObject record = (JSONObject) unit;
                            // Overwrites any index the record got before caching, so a record
                            // cached by recordUploadResult is numbered twice and sent with the
                            // second number.
                            record.put("index", index);
                            // The counter wraps to 0 after Long.MAX_VALUE.
                            if (index == Long.MAX_VALUE) {
                                if (statusRecorder != null)
                                    statusRecorder.putLong("P_IDX", 0);
                            } else {
                                if (statusRecorder != null) {
                                    statusRecorder.putLong("P_IDX", index + 1);
                                }
                            }
                            context.getDispatcher().commitEvent("Page_Usertrack", 6003, record.toString());
                        }
                        index++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when parsing threw, so an unparsable cache is discarded. The commit also
            // persists the P_IDX writes made in the loop.
            if (statusRecorder != null) {
                statusRecorder.remove("6003S");
                statusRecorder.commit();
            }
        }
    }
    
    /**
     * Sends a single-field event on Page_UsertrackInit under the same event id 6003.
     */
    public void reportBootFileSize(long fileSizeOnBoot) {
        JSONObject data = new JSONObject();
        try {
            data.put("fileSizeOnBoot", fileSizeOnBoot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null) {
            context.getDispatcher().commitEvent("Page_UsertrackInit", 6003, data.toString());
        }
    }

    public synchronized void recordUploadResult(long packageSize, long uploadTimeConsume, long timeFromLast, boolean uploadSuccess, boolean fileClean) {
        if (context == null) {
            return;
        }
        JSONObject data = new JSONObject();
        StatusRecorder statusRecorder = context.getStorage().getUploadStatus();
        try {
            long index = 0;
            if (statusRecorder != null) {
                index = statusRecorder.getLong("P_IDX");
            }
            data.put("index", index);
            // Same wrap to 0 after Long.MAX_VALUE as in sendCachedRecords.
            if (index == Long.MAX_VALUE) {
                if (statusRecorder != null)
                    statusRecorder.putLong("P_IDX", 0);
            } else {
                if (statusRecorder != null) {
                    statusRecorder.putLong("P_IDX", index + 1);
                }
            }
            // Committed at once, so the next call reads the advanced counter even when this record
            // ends up cached.
            if (statusRecorder != null) {
                statusRecorder.commit();
            }
            data.put("packageSize", packageSize); // package size
            data.put("uploadTimeConsume", uploadTimeConsume); // upload
                                                               // time_consume
            data.put("timeFromLast", timeFromLast); // time_from_last
            if (uploadSuccess) {
                data.put("uploadSuccess", uploadSuccess); // upload_success or not
            } else {
                data.put("uploadFail", "true");
            }
            if (fileClean) {
                data.put("fileClean", fileClean); // file_clear or not
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            // Without a dispatcher the record goes to the upload-status cache for
            // sendCachedRecords. Example: P_IDX 3 gives index 3 here, and a later send may
            // renumber it 4.
            if (context != null && context.getDispatcher() != null) {
                context.getDispatcher().commitEvent("Page_Usertrack", 6003, data.toString());
            } else {
                if (statusRecorder != null) {
                    JSONArray array = new JSONArray();
                    array.put(data);
                    cacheRecords(statusRecorder, array);
                }
            }
        }
    }
}
