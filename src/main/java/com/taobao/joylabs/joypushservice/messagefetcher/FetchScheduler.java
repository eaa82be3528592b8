/*
 * Decides how long to wait before the next pull, using a shared static interval, the screen state
 * and the hour of day.
 */
package com.taobao.joylabs.joypushservice.messagefetcher;

import android.content.Context;
import android.os.PowerManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

import com.taobao.joylabs.joypushservice.client.FetchInterval;

class FetchScheduler {
	private static FetchInterval interval;
	static {
		interval = new FetchInterval();
	}
	private static final Random random = new Random();

	static void setInterval(FetchInterval fetchInterval) {
		interval = fetchInterval;
	}

	static long computeDelay(Context c) {
		PowerManager pm = (PowerManager) c
				.getSystemService(Context.POWER_SERVICE);
		long ms;
		// Without PowerManager, or when pull is disabled or the screen is off, the delay is the
		// max plus up to about 10% jitter, except between 03:00 and 05:59 when it waits until
		// after 06:00. With the screen on and pull enabled it uses the min plus jitter. Example:
		// max 1200000 and nextInt 500 give 1200000 + 1200000*500/10000 = 1260000.
		if (pm == null)
			ms = interval.maxMillis + interval.maxMillis
					* random.nextInt(1000) / 10000;
		else if (!PullFetcher.pullEnabled || !pm.isScreenOn()) {
			Calendar calendar = Calendar.getInstance();
			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			if (hourOfDay > 2 && hourOfDay < 6) {
				ms = delayUntilMorning(calendar);
			} else {
				ms = interval.maxMillis + interval.maxMillis
						* random.nextInt(1000) / 10000;
			}
		} else {
			ms = interval.minMillis + interval.minMillis * random.nextInt(1000)
					/ 10000;
		}
		return ms;
	}

	/**
	 * Targets 06:mm:ss of the same day with random minutes and seconds; it is called only for
	 * hours 3 to 5, so the result is positive.
	 */
	private static long delayUntilMorning(Calendar now) {
		Calendar calendar = new GregorianCalendar(now.get(Calendar.YEAR),
				now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 6,
				random.nextInt(60), random.nextInt(60));
		long millistamp = calendar.getTimeInMillis();
		return millistamp - now.getTimeInMillis();
	}
}
