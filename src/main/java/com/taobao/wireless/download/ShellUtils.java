/*
 * Static helpers with no shared state. The install and home intents carry FLAG_ACTIVITY_NEW_TASK
 * so that a Context which is not an activity can start them.
 */
package com.taobao.wireless.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.IOException;
import java.util.Locale;

/**
 * Helpers of the update download: run a command, install the downloaded package, check the
 * external storage, leave for the home screen and show a size.
 */
public class ShellUtils {

    /** Runs the command and waits for it; returns its exit code, -1 when it could not run. */
    public static int execCommand(String[] command) {
        try {
            return Runtime.getRuntime().exec(command).waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared, so the caller's thread still sees
            // it; -1 is returned after.
            Thread.currentThread().interrupt();
        }
        return -1;
    }

    /** The intent that opens the package at the file URI in the installer. */
    public static Intent getInstallIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type makes the package installer handle the file.
        intent.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void installApk(Context context, String uri) {
        context.startActivity(getInstallIntent(uri));
    }

    /** True when the external storage is mounted, read-only counting only if write access isn't required. */
    public static boolean isExternalStorageAvailable(boolean requireWriteAccess) {
        String state = Environment.getExternalStorageState();
        // For example, a read-only card gives true when requireWriteAccess is false and false when
        // it is true; an unmounted card gives false either way.
        return Environment.MEDIA_MOUNTED.equals(state)
                || (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    /** Shows the home screen, leaving the app running behind it. */
    public static void moveToHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** For example 1536 gives "1.50KB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            // Below 1024 the count prints whole, so 1023 gives "1023B".
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Locale.US keeps the dot as the decimal mark whatever the device locale is; 1024
            // gives "1.00KB".
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        }
        // From 1048576 up the unit is MB, so 1572864 gives "1.50MB"; there is no larger unit, so
        // gigabyte sizes print as thousands of MB.
        return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
    }
}
