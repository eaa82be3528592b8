/*
 * Deletes a fixed set of shared-preference XML files for the running app. clearFiles builds the
 * app's shared_prefs directory from the package name that the EngineCore context reports. It then
 * removes each listed file that exists and is not empty-named.
 */
package com.taobao.statistic.module.cleanup;

import com.taobao.statistic.dispatch.EngineCore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.garnevio.android.utils.StringUtils;

public class PrefsCleaner {
	private static final ArrayList fileNames = new PrefFileList();
	private EngineCore context = null;

    public PrefsCleaner(EngineCore context) {
        this.context = context;
    }

    /**
     * Any exception is swallowed, so a failure part-way leaves the remaining files in place
     * without any report to the caller.
     */
    public void clearFiles() {
        try {
            String prefDirPath = String.format("/data/data/%s/shared_prefs/", // 路径结尾有斜杠
                    context.getContext().getPackageName());
            Iterator it = fileNames.iterator();
            while (it.hasNext()) {
                String fileName = (String) it.next();
                if (!StringUtils.isEmpty(fileName)) {
                    File pref = new File(prefDirPath, fileName);
                    if (pref.exists()) {
                        pref.delete();
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
