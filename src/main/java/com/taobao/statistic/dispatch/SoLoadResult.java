/*
 * Carries two independent flags, validated and loaded, both false until set; SoLoader.loadLibrary
 * sets both to true together after a successful load.
 */
package com.taobao.statistic.dispatch;

public class SoLoadResult {
    private boolean validated = false;
    private boolean loaded = false;

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public boolean isValidated() {
        return this.validated;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return this.loaded;
    }
}
