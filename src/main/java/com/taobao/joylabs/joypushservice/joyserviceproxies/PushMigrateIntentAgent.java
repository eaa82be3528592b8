/*
 * Runs as an IntentService that, for message id 5, reads a pending intent from the incoming
 * intent's extras and hands it to ServiceProxy.forward; other ids are ignored.
 */
package com.taobao.joylabs.joypushservice.joyserviceproxies;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

public class PushMigrateIntentAgent extends IntentService {

	public PushMigrateIntentAgent() {
		this("PushMigrateIntentAgent");
	}

	public PushMigrateIntentAgent(String name) {
		super(name);
	}

	private void forwardRegisterIntent(Intent intent) {
		PendingIntent pendingIntent = intent.getParcelableExtra("EXTRA_REGISTER_PENDING_INTNT_KEY");
		// Nothing is forwarded when the extra is absent.
		if (pendingIntent != null) {
			ServiceProxy.forward(this, null, pendingIntent, null);
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing id reads as -1 and falls to the default branch.
		int msgId = intent.getIntExtra("EXTRA_PUSH_INTENT_AGENT_MESSAGEID_KEY", -1);
		switch (msgId) {
		case 5:
			forwardRegisterIntent(intent);
			break;
		default:
			// do nothing
			break;
		}
	}
}
