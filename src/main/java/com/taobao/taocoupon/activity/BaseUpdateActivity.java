/*
 * Base activity that, each time it resumes with no download running, reads the update info held by
 * the application and offers an update dialog, then downloads and installs the new package. The
 * update type picks the flow: 1 shows an optional dialog unless the user skipped that version, and
 * 2 shows a forced one whose cancel path finishes the activity. Confirming calls startDownload,
 * which either installs a package already on disk or starts the downloader with a DownloadCallback
 * that drives the progress dialog and the notification. Fields are package-visible or protected
 * because those listener and callback classes read and clear them.
 */
package com.taobao.taocoupon.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.model.AppSettings;
import com.taobao.taocoupon.prefs.VersionPrefs;
import com.taobao.wireless.download.DownloadNotification;
import com.taobao.wireless.download.ShellUtils;
import com.taobao.wireless.download.UpdateDownloader;

import java.io.File;

public abstract class BaseUpdateActivity extends BaseActivity {

    /**
     * Context used by the callbacks for notifications, preferences and moving to home; it is set
     * again on every resume.
     */
    protected Context activeContext;
    protected AppSettings updateInfo;
    protected DownloadNotification notification;
    /**
     * Non-null while a download is running; onResume skips the update check while it is set, and
     * DownloadCallback clears it when its dialog goes away.
     */
    protected UpdateDownloader downloader;
    /**
     * Created on the first download that needs it and reused for later ones, so per-download state
     * is reset in DownloadCallback.onDownloadStart.
     */
    protected DownloadCallback downloadCallback;

    void startDownload(boolean forceUpdate, String url) {
        downloader = new UpdateDownloader(this, url);
        // When the package is already saved, it is installed at once; a forced update then
        // finishes the activity, and downloader is cleared so the next resume checks for updates
        // again.
        if (downloader.isDownloaded()) {
            ShellUtils.installApk(this,
                    downloader.getFileUri());
            if (forceUpdate) {
                finish();
            }
            downloader = null;
        } else {
            File downDir = null;
            // Prefer a taobao folder on external storage, creating it if needed; without external
            // storage the app's private cache directory is used.
            if (ShellUtils.isExternalStorageAvailable(true)) {
                File baseDir = Environment
                        .getExternalStorageDirectory();
                downDir = new File(baseDir, "taobao");
                if (!downDir.exists()) {
                    downDir.mkdirs();
                }
            } else {
                downDir = getCacheDir();
            }
            downloader.setSaveDir(downDir
                    .getAbsolutePath());
            if (downloadCallback == null) {
                downloadCallback = new DownloadCallback(this);
            }
            downloader.setListener(downloadCallback);
            downloader.start();
        }
    }

    private void showUpdateDialog(boolean forceUpdate) {
        View layout = this.getLayoutInflater().inflate(
                R.layout.dialog_update, null);
        // Each field is set only when present, so a missing value leaves the text the layout
        // defines.
        String message = updateInfo.getMessage();
        if (message != null) {
            ((TextView) layout.findViewById(R.id.update_message))
                    .setText(message);
        }
        String version = updateInfo.getVersion();
        if (version != null) {
            ((TextView) layout.findViewById(R.id.update_version))
                    .setText(version);
        }
        String fileSize = updateInfo.getSize();
        if (fileSize != null) {
            ((TextView) layout.findViewById(R.id.update_size))
                    .setText(fileSize);
        }
        String releaseDate = updateInfo.getReleaseDate();
        if (releaseDate != null) {
            ((TextView) layout.findViewById(R.id.update_date))
                    .setText(releaseDate);
        }
        // The forced-update block is only ever made visible here, so for optional updates it keeps
        // the visibility the layout gives it.
        if (forceUpdate) {
            layout.findViewById(R.id.update_declare_bolck)
                    .setVisibility(View.VISIBLE);
        }
        AlertDialog.Builder builder = createDialogBuilder();
        builder.setTitle(R.string.update_dialog_title);
        builder.setPositiveButton(R.string.update_now_hint,
                new UpdateConfirmListener(this, forceUpdate));
        builder.setNegativeButton(
                forceUpdate ? R.string.exit_hint : R.string.update_later_hint,
                new UpdateLaterListener(this, forceUpdate));
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        // The key listener finishes the activity on back during a forced update, and touches
        // outside cannot dismiss the dialog.
        dialog.setOnKeyListener(new UpdateKeyListener(this, forceUpdate));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void checkUpdate() {
        // Stored on the activity so the dialog listeners can later read the download URL and
        // version from it.
        updateInfo = ((TaoCouponApplication) this.getApplication()).updateInfo;
        if (updateInfo != null) {
            switch (updateInfo.getUpdateType()) {
                // optional update, unless the user skipped this version
                case 1:
                    // A version the user chose to skip earlier through UpdateLaterListener is not
                    // offered again.
                    if (VersionPrefs.getInstance(this).isIgnoredVersion(
                            updateInfo.getVersion())) {
                        return;
                    }
                    showUpdateDialog(false);
                    break;
                // forced update
                case 2:
                    showUpdateDialog(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * From HONEYCOMB on, the builder wraps the activity in the Holo dialog theme; older systems
     * use the activity's own theme.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    AlertDialog.Builder createDialogBuilder() {
        AlertDialog.Builder builder = null;
        if (TaoCouponApplication.HAS_HONEYCOMB) {
            Context context = new ContextThemeWrapper(this,
                    android.R.style.Theme_Holo_Dialog);
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        return builder;
    }

    @Override
    protected void onDestroy() {
        // Cancel a running download so it does not keep going after the activity is destroyed.
        if (null != downloader) {
            downloader.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activeContext = this;
        // While a download runs, checking again would stack a second update dialog over the
        // progress dialog.
        if (downloader == null) {
            checkUpdate();
        }
    }
}
