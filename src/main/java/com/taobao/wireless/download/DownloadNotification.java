/*
 * Drives one status-bar notification whose custom layout holds a progress bar and a text view. The
 * constructor builds a single Notification and RemoteViews that every show call reuses and reposts
 * under id 0. Each call therefore replaces the previous content, and cancel removes it. The
 * progress bar and text view ids stay 0 until their setters run, so set them before showing.
 */
package com.taobao.wireless.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * 显示下载状态的进度/处理等相关信息
 */
/**
 * a class for display one progressing notification, only one can be used at
 * one time.
 */
public class DownloadNotification {

    /**
     * Applied to the notification on every show call, so setIconId takes effect at the next one.
     */
    private int iconId;

    private int layoutId;

    private Notification notification;

    private NotificationManager notificationManager;

    private Context context;

    private RemoteViews remoteViews;

    /**
     * Optional; while it is null the notification keeps whatever contentIntent it already had.
     */
    private PendingIntent contentIntent;

    private int progressBarId;

    private int textViewId;

    public DownloadNotification(Context context, int layoutId, int iconId) {
        super();
        this.context = context;
        this.notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.layoutId = layoutId;
        this.iconId = iconId;

        notification = new Notification();
        notification.icon = this.iconId;
        remoteViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
    }

    public void cancel() {
        notificationManager.cancel(0);
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    public void setTextViewId(int textViewId) {
        this.textViewId = textViewId;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    /**
     * Final message: the bar is shown full (100 of 100), and the notification is dismissible and
     * cleared when tapped.
     */
    public void showText(String text) {
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = text;
        notification.icon = iconId;
        notification.number = 1;
        if (contentIntent != null) {
            notification.contentIntent = contentIntent;
        }
        // 设置显示通知的时间
        notification.when = System.currentTimeMillis();
        remoteViews.setProgressBar(progressBarId, 100, 100, false);
        remoteViews.setTextViewText(textViewId,
                text);
        notification.contentView = remoteViews;
        notificationManager.notify(0, notification);
    }

    public void showProgress(String text, int current, int total) {
        Log.v("updateNotification", text + "," + current + "," + total);

        // Ongoing and not clearable by the user, so it stays until a later show call changes the
        // flags or cancel is called.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        notification.tickerText = text;
        notification.icon = iconId;
        notification.number = 1;
        if (this.contentIntent != null) {
            notification.contentIntent = this.contentIntent;
        }

        // 设置显示通知的时间
        notification.when = System.currentTimeMillis();

        // RemoteViews takes the maximum before the progress; for example, current 30 with total
        // 120 shows a quarter-filled bar.
        remoteViews.setProgressBar(progressBarId, total, current, false);
        remoteViews.setTextViewText(textViewId,
                text);

        notification.contentView = remoteViews;
        notificationManager.notify(0, notification);
    }

    /**
     * Same as showProgress, except the notification is dismissible and cleared when tapped.
     */
    public void showProgressOnce(String status, int positionStatus, int max) {

        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = status;
        notification.icon = iconId;
        notification.number = 1;
        if (this.contentIntent != null) {
            notification.contentIntent = this.contentIntent;
        }
        // 设置显示通知的时间
        notification.when = System.currentTimeMillis();

        remoteViews.setProgressBar(progressBarId, max, positionStatus, false);
        remoteViews.setTextViewText(textViewId,
                status);

        notification.contentView = remoteViews;

        notificationManager.notify(0, notification);

    }
}
