/*
 * Wraps one private SharedPreferences file. Reads go straight to the file, while writes and
 * removals collect in one lazily made editor that commit writes synchronously and then drops. The
 * public methods are synchronized on the recorder.
 */
package com.taobao.statistic.dispatch.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A key-value store in a SharedPreferences file. Puts wait in one editor until commit. Missing
 * strings read as "", missing numbers as 0.
 */
public class StatusRecorder {
    private final Context context;
    private final String name;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public StatusRecorder(Context context, String name) {
        this.context = context;
        this.name = name;
        // prefs is set here, so it is never null after construction, and later init calls do
        // nothing.
        init();
    }

    public synchronized void init() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    /**
     * Only called from synchronized methods.
     */
    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public synchronized String getString(String key) {
        // Puts not yet committed are not seen here, because reads use prefs, not the editor.
        return prefs.getString(key, "");
    }

    public synchronized int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public synchronized long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public synchronized void putString(String key, String value) {
        edit().putString(key, value);
    }

    public synchronized void putInt(String key, int value) {
        edit().putInt(key, value);
    }

    public synchronized void putLong(String key, long value) {
        edit().putLong(key, value);
    }

    public synchronized void remove(String key) {
        edit().remove(key);
    }

    public synchronized void commit() {
        if (editor != null) {
            // commit runs on the calling thread, and dropping the editor makes the next put start
            // a fresh one.
            editor.commit();
            editor = null;
        }
    }
}
