package com.taobao.joylabs.joypushservice.messagefetcher;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public abstract class TimedFetchService extends IntentService {
	/**
	 * Static, so all subclasses share one alarm and one timer intent.
	 */
	private static AlarmManager alarmManager;
	private static PendingIntent timerIntent;

	// Extra that marks intents fired by the fetch timer
	private static String timerTriggerTag = "JOY_PUSH_TIMER_TRIGGERED_TAG";

	public TimedFetchService(String name) {
		super(name);
	}

	/**
	 * Return a millisecond period value for next fetch.
	 * You should implements me for custom use. 
	 */
	protected abstract long getIntervalMillis(Context c);

	protected boolean isTimerTriggered(Intent intent) {
		boolean isTriggered = false;
		if (intent != null) {
			isTriggered = intent.getBooleanExtra(timerTriggerTag, false);
		}
		return isTriggered;
	}

	protected void scheduleNextFetch(Context c) {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) c
					.getSystemService(Context.ALARM_SERVICE);
		}
		
		// Only create the timer intent once
		if (TimedFetchService.timerIntent == null) {
			// Built once, it targets the class of the first caller until cancelTimer clears it.
			Intent i = new Intent(c, this.getClass());
			i.putExtra(timerTriggerTag, true);
			TimedFetchService.timerIntent = PendingIntent.getService(c, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// Only one alarm should be set
		TimedFetchService.alarmManager.cancel(TimedFetchService.timerIntent);

		// Use *_WAKEUP type so the alarm fires even while the device sleeps.
		TimedFetchService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + getIntervalMillis(c),
				TimedFetchService.timerIntent);
	}

	protected abstract void onTimerFired();

	protected void cancelTimer() {
		if (timerIntent != null && alarmManager != null)
			alarmManager.cancel(timerIntent);

		// Nulled so the next scheduleNextFetch rebuilds the intent for the current subclass, which
		// lets push and pull switch.
		alarmManager = null;
		timerIntent = null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Only tagged intents fire; other starts of the service are ignored.
		if (isTimerTriggered(intent)) {
			onTimerFired();
		}
	}
}
