package com.taobao.joylabs.joypushservice.joyserviceproxies;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class AgentConnection implements ServiceConnection {
	final ServiceProxy proxy;

	private int messageWhat;

	AgentConnection(ServiceProxy proxy) {
		this.proxy = proxy;
		// Defaults to 1; the private constructor lets another what code be sent on connect.
		this.messageWhat = 1;
	}

	private AgentConnection(ServiceProxy proxy, int messageWhat) {
		this.proxy = proxy;
		this.messageWhat = messageWhat;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// This is called when the connection with the service has been
		// established, giving us the service object we can use to
		// interact with the service.

		proxy.serviceMessenger = new Messenger(service);

		// send register msg
		Message msg = Message.obtain(null, messageWhat); // no need for Arg

		// A pending migration turns the first 1 into 4, once; the flag is cleared so later
		// connects send 1.
		if (proxy.migrating && messageWhat == 1) {
			msg.what = 4;
			proxy.migrating = false;
		}

		msg.replyTo = proxy.replyMessenger;
		Bundle bundle = new Bundle();

		// This tests msg.what, so a message rewritten to 4 carries no register param.
		if (proxy.registerParam != null && msg.what == 1) {
			// 为此次消息请求分配实际的pendingIntent
			Intent intent = new Intent(proxy.context, PushMigrateIntentAgent.class);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
			// extras.
			PendingIntent pendingIntent = PendingIntent.getService(proxy.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			proxy.registerParam.agentIntent = pendingIntent;
			bundle.putParcelable("MSG_REGISTER_PARAM_KEY", proxy.registerParam);
		}
		bundle.putString("MSG_REGISTER_CLIENT_KEY", proxy.clientKey);
		msg.setData(bundle);

		try {
			proxy.serviceMessenger.send(msg);
		} catch (RemoteException e) {
			// Here, the service has crashed even before we were able to send
			// anything to it
			e.printStackTrace();
		}

		// unregister client
		if (msg.what == 2) {
			// After an unregister (2) nothing more is sent, so the binding is dropped.
			proxy.context.unbindService(proxy.serviceConnection);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		proxy.serviceMessenger = null;
	}
}
