/*
 * Keeps the library name in a public static field that any code can read or reassign.
 */
package com.taobao.joylabs.joypushservice.config;

public class LibInfo {
    public static String libraryName = "JoyBaseLib";
}
