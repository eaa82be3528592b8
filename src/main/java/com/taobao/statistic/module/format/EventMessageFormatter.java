/*
 * Replaces each "||" with " | ", so "a||b" becomes "a | b"; null stays null.
 */
package com.taobao.statistic.module.format;

/** A record header for the log, its fields set apart. */
public class EventMessageFormatter {

    public static String format(String header) {
        return header == null ? null : header.replace("||", " | ");
    }
}
