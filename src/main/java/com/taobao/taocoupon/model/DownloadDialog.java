/*
 * Listens to an update download. When the download starts, it builds the progress dialog and the
 * status-bar notification. It mirrors each progress step to both, and at the end it either
 * installs the package or tears everything down. It shares the downloader, notification and dialog
 * fields with its UpdateManager and clears them when a download completes or stops. forceUpdate is
 * read from UpdateManager.getNeedUpdate at start, and the button and key listeners check it to
 * decide whether leaving also exits.
 */
package com.taobao.taocoupon.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.activity.SplashActivity;
import com.taobao.wireless.download.DownloadListener;
import com.taobao.wireless.download.DownloadNotification;
import com.taobao.wireless.download.DownloadResult;
import com.taobao.wireless.download.ShellUtils;

class DownloadDialog implements DownloadListener
{
	final UpdateManager owner;
	private ProgressBar progressBar;
	private TextView percentText;
	private TextView sizeText;
	Activity activity;
	private int total;
	private int progress;
	boolean forceUpdate;

	public DownloadDialog(UpdateManager owner, Activity activity)
	{
		this.owner = owner;
		this.activity = activity;
	}

	/**
	 * Cancels the owner's downloader, which must be non-null at this point. In forced mode the
	 * activity is finished as well.
	 */
	final void cancelDownload()
	{
		owner.downloader.cancel();
		if (forceUpdate)
		{
			activity.finish();
		}
	}

	@Override
	public void onDownloadStart()
	{
		int needUpdate = UpdateManager.getNeedUpdate();
		// A needupdate value of 2 marks a forced update; any other value leaves forceUpdate false.
		forceUpdate = needUpdate == 2;
		owner.notification = new DownloadNotification(activity, R.layout.notification_download,
				android.R.drawable.stat_sys_download);
		owner.notification.setProgressBarId(R.id.notifi_progressbar);
		owner.notification.setTextViewId(R.id.download_precent);

		Intent notificationIntent = new Intent(activity, SplashActivity.class);
		notificationIntent.setAction("android.intent.action.MAIN");
		notificationIntent.addCategory("android.intent.category.LAUNCHER");
		// During the download, tapping the notification opens the launcher activity.
		// FLAG_UPDATE_CURRENT reuses any matching pending intent with this request code and
		// updates its extras.
		PendingIntent pending = PendingIntent.getActivity(activity, R.string.app_name, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		owner.notification.setContentIntent(pending);

		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_download, null);
		progressBar = ((ProgressBar) dialogView.findViewById(R.id.dialog_progressbar));
		percentText = ((TextView) dialogView.findViewById(R.id.dialog_precent));
		sizeText = ((TextView) dialogView.findViewById(R.id.dialog_downsize));

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
				android.R.style.Theme_Holo_Dialog));
		// The negative button reads exit in forced mode and cancel otherwise; either way it runs
		// cancelDownload.
		builder.setTitle(R.string.updating_hint).setView(dialogView)
				.setPositiveButton(R.string.update_background_hint, new BackgroundClickListener(this))
				.setNegativeButton(forceUpdate ? R.string.exit_hint : R.string.update_cancel_hint, new CancelClickListener(this));

		owner.dialog = builder.create();
		owner.dialog.setOnKeyListener(new DownloadKeyListener(this));
		// The dialog is not dismissed by touches outside it.
		owner.dialog.setCanceledOnTouchOutside(false);
		owner.dialog.show();
	}

	@Override
	public void onDownloadProgress(int size, int total)
	{
		// These last values are kept for the fallback branch of onDownloadFinished.
		this.total = total;
		this.progress = size;
		// Multiplying by 100L keeps large byte counts from overflowing int. For example, size
		// 512000 of total 2048000 gives 25%, and a total of 0 shows 0% instead of dividing by
		// zero.
		owner.notification.showProgress(activity.getString(R.string.downloading_hint) + ":" + (total > 0 ? size * 100L / total : 0)
				+ "%", size, total);
		progressBar.setMax(total);
		progressBar.setProgress(size);
		percentText.setText(String.valueOf(total > 0 ? size * 100L / total : 0) + "%");
		sizeText.setText(ShellUtils.formatSize(size) + "/" + ShellUtils.formatSize(total));
	}

	@Override
	public void onDownloadFinished(String filePath, DownloadResult result)
	{
		// DONE starts the installer and points the notification at the install intent. It then
		// clears the shared state and finishes the activity.
		if (result.equals(DownloadResult.DONE))
		{
			String uri = "file://" + filePath;
			ShellUtils.installApk(activity, uri);
			Intent intent = ShellUtils.getInstallIntent(uri);
			PendingIntent pending = PendingIntent.getActivity(activity, R.string.app_name, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			owner.notification.setContentIntent(pending);
			owner.notification.setIconId(android.R.drawable.stat_sys_download_done);
			owner.notification.showText(activity.getString(R.string.download_finish_hint));

			owner.dialog.dismiss();
			owner.notification = null;
			owner.dialog = null;
			owner.downloader = null;
			activity.finish();
		}
		else if (result.equals(DownloadResult.STOPED))
		{
			// STOPED removes both the dialog and the notification and clears the shared
			// references, so a later startDownload begins fresh.
			owner.dialog.dismiss();
			owner.notification.cancel();
			owner.notification = null;
			owner.dialog = null;
			owner.downloader = null;
		}
		else
		{
			// Any other result leaves the dialog open and shows the last recorded progress once in
			// the notification.
			owner.notification.showProgressOnce(activity.getString(R.string.downloading_hint), progress, total);
		}
	}
}
