/*
 * Holds static checks and a join used when building records; null text counts as valid everywhere.
 */
package com.taobao.statistic.module.format;

/** The checks on what goes into a record: "||" separates its fields and "\n" its lines. */
public class TrackUtils {

    public static boolean isValidText(String text) {
        return text == null || (!text.contains("||") && !text.contains("\n"));
    }

    /** Page and args valid as text, and no kv that would pass for the "dep" or "idx" the record adds. */
    public static boolean isValidEvent(String page, int eventId, String arg1, String arg2, String arg3, String[] kvs) {
        // eventId is not checked.
        if (!isValidText(page) || !isValidText(arg1) || !isValidText(arg2) || !isValidText(arg3)) {
            return false;
        }
        for (int i = 0; kvs != null && i < kvs.length; i++) {
            // "dep=1" or "idx=" fails, while "xdep=1" passes because only prefixes count; null
            // entries pass.
            if (!isValidText(kvs[i]) || (kvs[i] != null && (kvs[i].startsWith("dep=") || kvs[i].startsWith("idx=")))) {
                return false;
            }
        }
        return true;
    }

    public static String joinArgs(String[] args) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; args != null && i < args.length; i++) {
            // Puts a comma between items and none before the first: {"a",null,"b"} gives
            // "a,null,b", and a null or empty array gives "".
            joined.append(i == 0 ? "" : ",").append(args[i]);
        }
        return joined.toString();
    }
}
