/*
 * Persists the state of one download in a single SharedPreferences file: its URL, local file path,
 * total and downloaded byte counts, and a status code. resetDownload starts a record for a URL,
 * setDownloadedSize and setTotalSize update it as bytes arrive, and setStatus or markFailed record
 * the outcome. isDownloadFinished and cleanIfInvalid later decide whether the stored file can be
 * reused. Each new URL overwrites every key, and checking the file can delete it from disk.
 */
package com.taobao.wireless.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

public class DownloadDataStore {
    private SharedPreferences prefs;

    /**
     * Shared editor; each setter commits synchronously right after its puts, so the values are on
     * disk when it returns.
     */
    SharedPreferences.Editor editor;

    public DownloadDataStore(Context context) {
        prefs = context.getSharedPreferences("download_param", 0);
        editor = prefs.edit();
    }

    /**
     * Status codes are stored under "status", and a missing key reads as INVALID.
     */
    private static final int INVALID = 0;

    private static final int PARTIAL = 1;

    private static final int COMPLETE = 2;

    private static final int FAILED = 3;

    /**
     * True only when the stored URL matches, the status is COMPLETE and the file's length equals
     * the stored total. A file that fails the size check is deleted.
     */
    boolean isDownloadFinished(String url) {
        boolean isDownloadFinished = false;
        String stored_url = prefs.getString("url", null);
        if (stored_url != null && stored_url.equals(url)) {
            int status = prefs.getInt("status", INVALID);
            Log.v("Download_DataStoreUtil", "check finish state:" + status);
            if (status == COMPLETE && isDownloadedFileUsable(true)) {
                isDownloadFinished = true;
            }
        }
        return isDownloadFinished;
    }

    public long getDownloadedSize() {
        return prefs.getLong("downloaded_size", 0);
    }

    public void setTotalSize(long total_size) {
        editor.putLong("total_size", total_size);
        editor.commit();
    }

    public long getTotalSize() {
        return prefs.getLong("total_size", 0);
    }

    /**
     * Returns null when the record belongs to another URL or no path was saved.
     */
    public String getLocalPath(String url) {
        String path = null;
        String localurl = prefs.getString("url", null);
        if (localurl != null && localurl.equals(url)) {
            path = prefs.getString("local_path", null);
        }
        return path;
    }

    public void setLocalPath(String local_path) {
        editor.putString("local_path", local_path);
        editor.commit();
    }

    public void setStatus(int status) {
        editor.putInt("status", status);
        editor.commit();
    }

    /**
     * Recording progress also sets the status to PARTIAL, so a record that was COMPLETE or FAILED
     * becomes PARTIAL again.
     */
    public void setDownloadedSize(long downloadedSize) {
        editor.putLong("downloaded_size", downloadedSize);
        editor.putInt("status", PARTIAL);
        editor.commit();
    }

    /**
     * isTerrible decides whether cleanIfInvalid later deletes the file (true) or keeps it and
     * reports it reusable (false).
     */
    public void markFailed(boolean isTerrible) {
        editor.putInt("status", FAILED);
        editor.putBoolean("failed_terrible", isTerrible);
        editor.commit();
    }

    /**
     * Clears every field and binds the record to url; getLocalPath and isDownloadFinished compare
     * against the URL stored here.
     */
    public void resetDownload(String url) {
        editor.putInt("status", INVALID);
        editor.putString("url", url);
        editor.putLong("total_size", 0);
        editor.putLong("downloaded_size", 0);
        editor.putString("local_path", null);
        editor.commit();
    }

    /**
     * clean the file when the status is PARTIAL or COMPLETE but the file can't
     * be used, or when the download failed terribly.
     * 
     * @return true if the stored download can't be reused
     */
    public boolean cleanIfInvalid() {
        // Starts as invalid, so an INVALID status, or a PARTIAL or COMPLETE file that fails its
        // check, returns true. Unknown status codes return false.
        boolean isFileInvalid = true;
        int status = prefs.getInt("status", INVALID);
        switch (status) {
            case INVALID:
                break;
            case PARTIAL:
                if (!isDownloadedFileUsable(false)) {
                    break;
                }
                isFileInvalid = false;
                break;
            case COMPLETE:
                if (!isDownloadedFileUsable(true)) {
                    break;
                }
                isFileInvalid = false;
                break;
            case FAILED:
                // A missing flag counts as terrible. A terrible failure deletes the file if it
                // exists and returns true either way; a non-terrible failure keeps the file and
                // returns false.
                boolean failed_terrible = prefs.getBoolean("failed_terrible", true);
                if (failed_terrible) {
                    String localFilePath = prefs.getString("local_path", null);
                    if (localFilePath != null) {
                        File file = new File(localFilePath);
                        if (file.exists()) {
                            file.delete();
                            isFileInvalid = true;
                        }
                    }
                    break;
                }
                isFileInvalid = false;
                break;
            default:
                isFileInvalid = false;
                break;
        }
        return isFileInvalid;
    }

    /**
     * A file is usable when it exists and is at least as long as downloaded_size; with checkSize
     * its length must also equal total_size. For example, 500 bytes on disk against a stored 800
     * deletes the file, while 1000 against a total of 1000 passes. Any failed check deletes the
     * file.
     */
    boolean isDownloadedFileUsable(boolean checkSize) {
        boolean usable = false;
        String local_path = prefs.getString("local_path", null);
        if (local_path != null) {
            File f = new File(local_path);
            if (f.exists()) {
                long stored_downloaded_size = prefs.getLong("downloaded_size", -1);
                Log.v("Download_DataStoreUtil"
                        , "isDownloadedFileUseable,downloaded_size:" + stored_downloaded_size + ",filesize:" + f.length());
                if (f.length() < stored_downloaded_size) {
                    f.delete();
                } else {
                    if (checkSize) {
                        long stored_total_size = prefs.getLong("total_size", -1);
                        if (f.length() != stored_total_size) {
                            f.delete();
                        } else {
                            usable = true;
                            Log.v("Download_DataStoreUtil"
                                    , "isDownloadedFileUseable,totalsize:" + stored_total_size + ",filesize:" + f.length());
                        }
                    } else {
                        usable = true;
                    }
                }
            }

        }
        return usable;
    }
}
