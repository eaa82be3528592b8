/*
 * Listener for UpdateDownloader that mirrors a download in a modal dialog and in a status-bar
 * notification. onDownloadStart builds both, onDownloadProgress updates them, and
 * onDownloadFinished installs, stops or leaves a one-off progress notice depending on the result.
 * It shares state with BaseUpdateActivity: it creates activity.notification and clears it together
 * with activity.downloader when the dialog is dismissed, which lets the next resume check for
 * updates again. The dialog's buttons and back key call back in through cancelDownload and the
 * package-visible forceUpdate flag.
 */
package com.taobao.taocoupon.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.wireless.download.DownloadListener;
import com.taobao.wireless.download.DownloadNotification;
import com.taobao.wireless.download.DownloadResult;
import com.taobao.wireless.download.ShellUtils;

class DownloadCallback implements DownloadListener {
    final BaseUpdateActivity activity;
    private AlertDialog dialog;
    private ProgressBar dialogProgress;
    private TextView dialogPercent;
    private TextView dialogSize;
    /**
     * Set at each download start from update type 2 and read by the dialog's listeners.
     */
    boolean forceUpdate;
    /**
     * total and progress keep the last reported byte counts so a failed download can still show
     * where it stopped.
     */
    private int total;
    private int progress;

    DownloadCallback(BaseUpdateActivity activity) {
        this.activity = activity;
    }

    /**
     * Used by the cancel button and the back key; on a forced update the activity also finishes.
     */
    final void cancelDownload() {
        activity.downloader.cancel();
        if (forceUpdate) {
            activity.finish();
        }
    }

    /**
     * Clearing activity.downloader lets BaseUpdateActivity.onResume check for updates again.
     */
    private void dismissDialog() {
        activity.notification = null;
        activity.downloader = null;
        dialog.dismiss();
        dialog = null;
    }

    @Override
    public void onDownloadStart() {
        // Read here rather than in the constructor because the same callback object is reused for
        // later downloads.
        forceUpdate = activity.updateInfo.getUpdateType() == 2;
        activity.notification = new DownloadNotification(
                activity.activeContext, R.layout.notification_download,
                android.R.drawable.stat_sys_download);
        activity.notification.setProgressBarId(R.id.notifi_progressbar);
        activity.notification.setTextViewId(R.id.download_precent);
        Intent intent = new Intent(activity.activeContext,
                SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Tapping the notification during the download reopens the app through SplashActivity as a
        // launcher start; FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent.
        PendingIntent pubIntent = PendingIntent.getActivity(
                activity.activeContext, R.string.app_name, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        activity.notification.setContentIntent(pubIntent);

        View layout = activity.getLayoutInflater().inflate(
                R.layout.dialog_download, null);
        dialogProgress = (ProgressBar) layout
                .findViewById(R.id.dialog_progressbar);
        dialogPercent = (TextView) layout.findViewById(R.id.dialog_precent);
        dialogSize = (TextView) layout.findViewById(R.id.dialog_downsize);
        AlertDialog.Builder builder = activity.createDialogBuilder();
        builder.setTitle(R.string.updating_hint)
                .setView(layout)
                .setPositiveButton(R.string.update_background_hint,
                        new DownloadBackgroundListener(this))
                .setNegativeButton(
                        forceUpdate ? R.string.exit_hint
                                : R.string.update_cancel_hint,
                        new DownloadCancelListener(this));
        dialog = builder.create();
        dialog.setOnKeyListener(new DownloadKeyListener(this));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onDownloadProgress(int current, int total) {
        this.total = total;
        progress = current;
        // Long arithmetic keeps current * 100 from overflowing int on large files; e.g. 3,000,000
        // of 12,000,000 bytes gives 25%, and a total of 0 or less gives 0.
        activity.notification.showProgress(
                activity.activeContext.getString(R.string.downloading_hint)
                        + ":" + (total > 0 ? current * 100L / total : 0) + "%", current, total);
        dialogProgress.setMax(total);
        dialogProgress.setProgress(current);
        dialogPercent.setText((total > 0 ? current * 100L / total : 0) + "%");
        dialogSize
                .setText(ShellUtils.formatSize(current) + "/"
                        + ShellUtils.formatSize(total));
    }

    @Override
    public void onDownloadFinished(String saveFile, DownloadResult result) {
        if (result.equals(DownloadResult.DONE)) {
            String fileUri = "file://" + saveFile;
            ShellUtils.installApk(activity.activeContext, fileUri);

            // After the download the notification points at the install intent, so tapping it
            // opens the installer for the saved file.
            PendingIntent pubIntent = PendingIntent.getActivity(
                    activity.activeContext, R.string.app_name,
                    ShellUtils.getInstallIntent(fileUri),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            activity.notification.setContentIntent(pubIntent);
            activity.notification
                    .setIconId(android.R.drawable.stat_sys_download_done);
            activity.notification
                    .showText(activity.activeContext
                            .getString(R.string.download_finish_hint));
            dismissDialog();
            activity.finish();
        } else if (result.equals(DownloadResult.STOPED)) {
            // A stopped download removes the notification and closes the dialog.
            activity.notification.cancel();
            dismissDialog();
        } else {
            // Any other result leaves a progress notice with the last counts and keeps the dialog
            // open.
            activity.notification.showProgressOnce(
                    activity.activeContext
                            .getString(R.string.downloading_hint), progress,
                    total);
        }
    }

}
