/*
 * Polls an HTTP endpoint on an alarm, sending the device tokens of all listed clients and pushing
 * the reply into the message buffer. The buffer and the pull flag are static, so the instance the
 * alarm starts shares them with the one that was started. Each timer firing pulls and then
 * reschedules, with the delay taken from FetchScheduler.
 */
package com.taobao.joylabs.joypushservice.messagefetcher;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.taobao.joylabs.joypushservice.config.ApiUrls;
import com.taobao.joylabs.joypushservice.http.HttpRequester;
import com.taobao.joylabs.joypushservice.client.ClientRecord;
import com.taobao.joylabs.joypushservice.client.FetchInterval;

public class PullFetcher extends TimedFetchService implements Fetcher {
	/**
	 * Stays true once the status page is reachable, since it is only checked again while false;
	 * FetchScheduler also reads it to choose the short delay.
	 */
	static boolean pullEnabled = false;
	private static MessageBuffer messageBuffer;

	public PullFetcher() {
		super("JOYPULLFETCHER");
	}

	@Override
	protected long getIntervalMillis(Context c) {
		return FetchScheduler.computeDelay(c);
	}

	@Override
	public void stop() {
		// A null buffer is what isStopped reports, and it also makes later timer firings do
		// nothing.
		messageBuffer = null;
		cancelTimer();
	}

	/**
	 * The interval is stored statically in FetchScheduler, so it sets every pull delay until it is
	 * replaced.
	 */
	public void applyInterval(FetchInterval interval) {
		FetchScheduler.setInterval(interval);
	}

	@Override
	public void start(MessageBuffer mb, Context c, FetchInterval interval) {
		messageBuffer = mb;
		applyInterval(interval);
		scheduleNextFetch(c);
	}

	@Override
	public boolean isStopped() {
		return messageBuffer == null;
	}

	@Override
	public void sendDeviceTokens() {
		// Pull模式无需马上发送clientTokens, 下次Poll的时候自然就会发送.
	}

	/**
	 * While pull is not yet enabled, the status page is checked first and, if it is reachable, the
	 * method calls itself once to pull. Clients without a token are skipped, and no request is
	 * sent if none has one.
	 */
	private void pullWithTokens(List cs, MessageBuffer mb) {
		if (pullEnabled) {
			List ps = new ArrayList();
			// 随手贴上用来标识的appId
			ps.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));

			boolean hasTokens = false;

			for (Iterator i = cs.iterator(); i.hasNext();) {
				ClientRecord c = (ClientRecord) i.next();
				// 已经接收到token, 数据合法
				if (!TextUtils.isEmpty(c.deviceToken)) {
					ps.add(new BasicNameValuePair("deviceToken", c.deviceToken));
					hasTokens = true;
				}
			}

			if (hasTokens) {
				// The reply string goes to the buffer unchanged.
				String message = HttpRequester.requestWithRetry(
						ApiUrls.getPullUrl(), ps,
						true, 5, true);
				mb.pushMessages(message);
			}
		} else {
			pullEnabled = HttpRequester.isUrlReachable(ApiUrls
					.getStatusPageUrl());

			if (pullEnabled) {
				pullWithTokens(cs, mb);
			}
		}
	}

	@Override
	protected void onTimerFired() {
		// Reads the static buffer once, so a concurrent stop cannot null it between the check and
		// its use; rescheduling happens only while started, so stop ends the cycle.
		MessageBuffer mb = messageBuffer;
		if (mb != null) {
			pullWithTokens(mb.listClients(), mb);
			scheduleNextFetch(this);
		}
	}
}
