/*
 * Coordinates app updates. checkUpdate replaces the shared instance and runs a CheckUpdateTask,
 * parse fills that instance from the server JSON, and the static getters read from it.
 * showUpdateDialog offers to update now or later (or exit), and startDownload either installs a
 * package already on disk or starts an UpdateDownloader with a DownloadDialog as its listener. The
 * downloader, notification and dialog fields are shared with DownloadDialog, which creates and
 * clears them.
 */
package com.taobao.taocoupon.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.wireless.download.DownloadNotification;
import com.taobao.wireless.download.ShellUtils;
import com.taobao.wireless.download.UpdateDownloader;

import java.io.File;

import org.json.JSONObject;

public class UpdateManager
{
    /**
     * Shared state read by every static getter; checkUpdate swaps in a fresh object so values from
     * an earlier check do not carry over.
     */
    static UpdateManager instance = new UpdateManager();

    private String url;
    private String latestVersion;
    private String message;
    private String updateTime;
    private String softwareSize;
    /**
     * 0 means no update, and then the other fields are not parsed; DownloadDialog treats 2 as a
     * forced update.
     */
    private int needUpdate;

    UpdateDownloader downloader;
    DownloadNotification notification;
    AlertDialog dialog;
    private DownloadDialog downloadDialog;

    /**
     * Writes into the current shared instance and returns it rather than a new object. A missing
     * or non-numeric needupdate becomes 0: optString gives "" or the text, Integer.valueOf throws,
     * and the catch sets 0. So {"needupdate":"x"} means no update and leaves the other fields
     * untouched. String fields missing from an update response become "".
     */
    public static UpdateManager parse(JSONObject json) {
        String needUpdate = json.optString("needupdate");

        try {
            instance.needUpdate = Integer.valueOf(needUpdate);
        } catch (NumberFormatException e) {
            instance.needUpdate = 0;
        }

        if (instance.needUpdate != 0) {
            instance.message = json.optString("message");
            instance.url = json.optString("url");
            instance.latestVersion = json.optString("version");
            instance.updateTime = json.optString("updateTime");
            instance.softwareSize = json.optString("softwareSize");
        }

        return instance;
    }

    public static String getUrl() {
        return instance != null ? instance.url : null;
    }

    /**
     * Must run on the main thread, as AsyncTask.execute requires. The two null parameters are
     * ignored by doInBackground.
     */
    public static void checkUpdate(Context context, UpdateCallback listener) {
        instance = new UpdateManager();
        CheckUpdateTask task = new CheckUpdateTask(context, listener);
        task.execute(new Void[]{null, null});
    }

    public static String getVersion() {
        return instance != null ? instance.latestVersion : null;
    }

    /**
     * Never returns null: it returns "" when the version name is null or empty, or when the
     * package lookup fails.
     */
    static String getVersionName(Context context) {
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            if ((version == null) || (version.length() <= 0)) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getMessage() {
        return instance != null ? instance.message : null;
    }

    public static String getSoftwareSize() {
        return instance != null ? instance.softwareSize : null;
    }

    public static String getUpdateTime() {
        return instance != null ? instance.updateTime : null;
    }

    public static int getNeedUpdate() {
        return instance != null ? instance.needUpdate : 0;
    }

    /**
     * Builds the prompt from the shared instance and fills each text view only when its value is
     * non-null. forceUpdate selects the exit label, makes the back key and negative button finish
     * the activity, shows the declaration block, and is passed on to startDownload.
     */
    public void showUpdateDialog(final Activity activity, final boolean forceUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
        builder.setPositiveButton(R.string.update_now_hint, new UpdateClickListener(this, activity, forceUpdate));
        builder.setNegativeButton(forceUpdate ? R.string.exit_hint : R.string.update_later_hint, new IgnoreClickListener(this, forceUpdate, activity));
        builder.setTitle(R.string.update_dialog_title);

        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_update, null);
        String message = UpdateManager.getMessage();
        if (message != null) {
            TextView messageText = ((TextView) dialogView.findViewById(R.id.update_message));
            messageText.setText(message);
        }

        String version = UpdateManager.getVersion();
        if (version != null) {
            TextView versionText = ((TextView) dialogView.findViewById(R.id.update_version));
            versionText.setText(version);
        }

        String softwareSize = UpdateManager.getSoftwareSize();
        if (softwareSize != null) {
            TextView softwareSizeText = ((TextView) dialogView.findViewById(R.id.update_size));
            softwareSizeText.setText(softwareSize);
        }

        String updateTime = UpdateManager.getUpdateTime();
        if (updateTime != null) {
            TextView updateTimeText = ((TextView) dialogView.findViewById(R.id.update_date));
            updateTimeText.setText(updateTime);
        }

        if (forceUpdate) {
            dialogView.findViewById(R.id.update_declare_bolck).setVisibility(View.VISIBLE);
        }

        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnKeyListener(new UpdateKeyListener(this, forceUpdate, activity));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The finish flag matters only when the package is already on disk; on the download path,
     * DownloadDialog decides whether to exit from needUpdate instead.
     */
    final void startDownload(Activity activity, boolean finish, String downloadUrl) {
        downloader = new UpdateDownloader(activity, downloadUrl);

        if (downloader.isDownloaded()) {
            // package already downloaded: install it directly
            ShellUtils.installApk(activity, downloader.getFileUri());
            if (finish) {
                activity.finish();
            }
            downloader = null;
        } else {
            File dir;
            // Saves into a taobao folder on external storage when it is available, creating the
            // folder if needed, and otherwise into the app's cache directory.
            if (ShellUtils.isExternalStorageAvailable(true)) {
                dir = new File(Environment.getExternalStorageDirectory(), "taobao");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } else {
                dir = activity.getCacheDir();
            }

            downloader.setSaveDir(dir.getAbsolutePath());

            // Created once and then reused, so later downloads report to the activity that was
            // given when it was first created.
            if (downloadDialog == null) {
                downloadDialog = new DownloadDialog(this, activity);
            }
            downloader.setListener(downloadDialog);
            downloader.start();
        }
    }
}
