/*
 * Thread-safe, bounded history of non-empty strings that can be joined into one string. add drops
 * the oldest entry once maxCount (default 50) is reached. joinRecent joins the newest count
 * entries with a separator, and applies maxLength only when fewer than all entries are requested.
 */
package com.taobao.statistic.net.util;

import java.util.ArrayList;

import org.garnevio.android.utils.StringUtils;

public class LogBuffer {
    private ArrayList history = new ArrayList();
    /**
     * -1 means no limit; joinRecent checks it only in the branch that joins part of the history.
     */
    private int maxLength = -1;
    private int maxCount = 50;

    public synchronized String joinRecent(int count, String joinStr)
    {
        String joinedString = "";

        // An empty separator becomes a comma.
        if (StringUtils.isEmpty(joinStr)) {
            joinStr = ",";
        }

        boolean isHead = true;

        // A count of zero or less returns an empty string.
        if (count <= 0) {
            joinedString = "";
        } else if (count < this.history.size()) {
            isHead = true;
            // Starts at size - count. With 5 entries and count 2 it joins indices 3 and 4.
            int i = this.history.size() - count; for (int size = this.history.size(); i < size; i++) {
                String action = (String)this.history.get(i);

                // Stops at the first entry that would pass maxLength; separators are not counted.
                // The default of -1 sets no limit.
                if (this.maxLength >= 0 && action.length() + joinedString.length() > this.maxLength) {
                    break;
                }

                // Empty entries are skipped without adding a separator.
                if (!StringUtils.isEmpty(action)) {
                    if (!isHead) {
                        joinedString = joinedString + joinStr;
                    }
                    joinedString = joinedString + action;

                    isHead = false;
                }
            }
        } else {
            // When count is at least the size, every entry is joined and maxLength is not applied;
            // count 5 on 3 entries joins all 3.
            isHead = true;
            for (String action : (ArrayList<String>) this.history) {

                if (!isHead) {
                    joinedString = joinedString + joinStr;
                }
                joinedString = joinedString + action;

                isHead = false;
            }
        }

        return joinedString;
    }

    public synchronized void clear()
    {
        if (this.history != null)
            this.history.clear();
    }

    /**
     * Any value is accepted; a negative one turns the length limit off.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public synchronized void add(String str)
    {
        if (!StringUtils.isEmpty(str)) {
            // With maxCount 50, the 51st add removes index 0 first. Only one entry is removed per
            // add, so lowering maxCount below the current size keeps the size where it is.
            if (this.history.size() >= this.maxCount) {
                this.history.remove(0);
            }
            this.history.add(str);
        }
    }

    public void setMaxCount(int maxCount) {
        // Zero or negative values are ignored and the old limit stays.
        if (maxCount > 0)
            this.maxCount = maxCount;
    }
}
