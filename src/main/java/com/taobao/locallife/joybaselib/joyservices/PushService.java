/*
 * Bound service that keeps a registry of client apps and relays pushed messages to them. Clients
 * reach it through a Messenger whose MessageHandler calls dispatchRequest, unregisterClientMessage
 * or handleMigrate. Registration stores a ClientRecord in the shared ClientStore; if the record
 * has no device token, a ServiceTask fetches one over HTTP. A token response updates the record,
 * sends the token to the client and starts the fetcher, which passes JSON back through
 * FetcherCallback to pushMessages. When the last client leaves through removeClient, fetching
 * stops and the service stops itself.
 */
package com.taobao.locallife.joybaselib.joyservices;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;

import com.taobao.joylabs.joypushservice.client.ClientRecord;
import com.taobao.joylabs.joypushservice.client.ClientStore;
import com.taobao.joylabs.joypushservice.config.ApiUrls;
import com.taobao.joylabs.joypushservice.http.HttpRequester;
import com.taobao.joylabs.joypushservice.joyserviceproxies.RegisterParam;
import com.taobao.joylabs.joypushservice.messagefetcher.FetcherFactory;
import com.taobao.joylabs.joypushservice.messagefetcher.MessageBuffer;
import com.taobao.joylabs.joypushservice.utils.NdkHelper;
import com.taobao.joylabs.joypushservice.utils.PushLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
    private static boolean initialized = false;
    /**
     * Used from the handler thread, the executor threads and the fetcher callback. Keys are the
     * client keys sent at registration, which requestDeviceToken also sends as the appId.
     */
    final ClientStore clients = new ClientStore();
    @SuppressLint("HandlerLeak")
    private final Messenger messenger = new Messenger(new MessageHandler(this));
    /**
     * Runs ServiceTask token requests so HTTP calls stay off the handler thread; at most two run
     * at once.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final MessageBuffer fetcherCallback = new FetcherCallback(this);


    /**
     * Sends code 5 to every client, through its agent PendingIntent if it has one and otherwise
     * through its Messenger.
     */
    private void notifyClients() {
        // 5: service disabled
        Message msg = Message.obtain(null, 5);

        Iterator<Map.Entry<String, ClientRecord>> iter = clients.entries().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, ClientRecord> rec = iter.next();
            // Agent-intent clients are always removed after the attempt, because the finally block
            // runs whether the send succeeded or threw. Messenger clients are removed only when
            // the send fails.
            if (rec.getValue().agentIntent != null) {
                PendingIntent intent = rec.getValue().agentIntent;
                Intent it = new Intent();
                it.putExtra("EXTRA_REGISTER_PENDING_INTNT_KEY",
                        rec.getValue().registerIntent);
                it.putExtra("EXTRA_PUSH_INTENT_AGENT_MESSAGEID_KEY",
                        5);

                try {
                    intent.send(PushService.this, 0, it);
                } catch (PendingIntent.CanceledException e) {
                    PushLog.error("Exception", e.toString());
                } catch (Exception e) {
                    PushLog.error("Exception", e.toString());
                } finally {
                    removeClient(rec.getKey());
                }

            } else {
                try {
                    // Message.obtain(msg) sends a fresh copy of the template each time, since one
                    // Message instance can be queued only once.
                    rec.getValue().messenger.send(Message.obtain(msg));
                } catch (RemoteException e) {
                    removeClient(rec.getKey());
                    PushLog.error("Exception", e.toString());
                }
            }
        }
    }

    /**
     * Resets the global package-name and version settings; called from onDestroy.
     */
    private void clearDeviceSettings(Context context) {
        Settings.System.putString(context.getContentResolver(),
                "taobao.joylab.svc.packagename", "");
        Settings.System.putLong(context.getContentResolver(),
                "taobao.joylab.svc.version", 0);
    }

    private void unregisterClient(Bundle bundle) {
        if (bundle != null) {
            removeClient(bundle
                    .getString("MSG_REGISTER_CLIENT_KEY"));
        }
    }

    private void registerClient(Bundle data, Messenger messenger) {
        // Lets getParcelable unmarshal RegisterParam with this app's class loader.
        data.setClassLoader(RegisterParam.class.getClassLoader());
        String clientKey = data
                .getString("MSG_REGISTER_CLIENT_KEY");
        ClientRecord rec = null;

        if (!TextUtils.isEmpty(clientKey)) {
            // Reusing an existing record on re-registration keeps its device token and only
            // replaces the reply Messenger and the registration details.
            rec = clients.getClient(clientKey);
        }

        if (null == rec) {
            // A missing or empty key still builds a record, but it is never stored below, so it is
            // discarded.
            rec = new ClientRecord(messenger);
        }
        rec.messenger = messenger;

        RegisterParam param = data
                .getParcelable("MSG_REGISTER_PARAM_KEY");

        // A RegisterParam sets both intents, and only its positive intervals are applied. Without
        // one, the intents come from loose bundle extras and the intervals are left as they were.
        if (param != null) {
            rec.registerIntent = param.registerIntent;
            rec.agentIntent = param.agentIntent;

            if (param.minInterval > 0) {
                rec.interval.minMillis = param.minInterval;
            }

            if (param.maxInterval > 0) {
                rec.interval.maxMillis = param.maxInterval;
            }
        } else {
            rec.registerIntent = data
                    .getParcelable("EXTRA_REGISTER_PENDING_INTNT_KEY");
            rec.agentIntent = data
                    .getParcelable("EXTRA_AGENT_PENDING_INTENT_KEY");
        }

        if (!TextUtils.isEmpty(clientKey)) {
            clients.putClient(clientKey, rec);
            // Request the device token if missing, otherwise send the known one.
            if (TextUtils.isEmpty(rec.deviceToken)) {
                requestDeviceTokenLater(clientKey);
            } else {
                sendDeviceToken(rec.messenger, rec.deviceToken);
            }
        }
    }

    /**
     * replyTo becomes the client's Messenger; a message without data is ignored.
     */
    void dispatchRequest(Message msg) {
        Bundle data = msg.getData();

        if (data != null) {
            registerClient(data, msg.replyTo);
        }
    }

    /**
     * Sends the token as what 6. A null Messenger only logs, and a failed send logs without
     * removing the client.
     */
    private void sendDeviceToken(Messenger messenger, String deviceToken) {
        if (messenger != null) {
            // 6: device token
            Message msg = Message.obtain(null, 6);
            Bundle data = new Bundle();
            data.putCharSequence("EXTRA_DEVICE_TOKEN_KEY",
                    deviceToken);
            msg.setData(data);

            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                PushLog.error("Exception", e.toString());
            }
        } else {
            PushLog.debug("Push", "messenger is null");
        }
    }

    /**
     * Queues the HTTP token request; its result reaches updateDeviceToken on that worker thread,
     * not the handler thread.
     */
    private void requestDeviceTokenLater(String clientKey) {
        executor.execute(new ServiceTask(this, clientKey));
    }

    /**
     * Prefers the registration PendingIntent, with the list as EXTRA_PUSH_INFO_KEY, and otherwise
     * uses the Messenger with what 3; a record with neither gets nothing. A null record or a
     * failed send removes the key straight from the store, skipping the last-client check in
     * removeClient.
     */
    private void pushToClient(String keyStr, ClientRecord record, ArrayList messages) {
        if (null != record) {
            Messenger messenger = record.messenger;
            if (record.registerIntent != null) {
                Intent it = new Intent();
                it.putExtra("EXTRA_PUSH_INFO_KEY", messages);
                try {
                    record.registerIntent.send(PushService.this, 0, it);
                } catch (PendingIntent.CanceledException e) {
                    clients.removeClient(keyStr);
                    PushLog.error("Exception", e.toString());
                }
            } else if (messenger != null) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("MSG_PUSH_TO_CLIENT_KEY", messages);
                // 3: pushed messages
                final Message msg = Message.obtain(null, 3);
                msg.setData(bundle);
                try {
                    messenger.send(msg);
                } catch (RemoteException e) {
                    clients.removeClient(keyStr);
                    PushLog.error("Exception", e.toString());
                }
            }
        } else {
            clients.removeClient(keyStr);
        }
    }

    /**
     * Sends appId, deviceId and a fixed deviceType of 1 as form pairs; the response, which may be
     * null, goes straight to updateDeviceToken.
     */
    void requestDeviceToken(String deviceId, String appId) {
        List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("appId", appId));
        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
        nameValuePairs.add(new BasicNameValuePair("deviceType", "1"));

        String response = HttpRequester.requestWithRetry(ApiUrls.getRegisterUrl(), nameValuePairs, true, 1, true);
        updateDeviceToken(appId, response);
    }

    /**
     * Stops the fetcher and then the service; reached only when removeClient empties the store.
     */
    private void stopFetching() {
        FetcherFactory.stopFetcher();
        stopSelf();
    }

    void unregisterClientMessage(Message msg) {
        unregisterClient(msg.getData());
    }

    private void removeClient(String clientKey) {
        clients.removeClient(clientKey);
        // Example: unregistering the only registered app drops the count to zero, which stops the
        // fetcher and the service.
        if (clients.clientCount() == 0) {
            stopFetching();
        }
    }

    /**
     * A null response does nothing. Otherwise the fetcher is started with the interval range of
     * all current clients, even when the record is gone or the token parsed to null.
     */
    private void updateDeviceToken(String appId, String result) {
        if (null != result) {
            String deviceToken = parseDeviceToken(result);

            ClientRecord record = clients.getClient(appId);
            if (null != record) {
                record.deviceToken = deviceToken;
                clients.putClient(appId, record);

                sendDeviceToken(record.messenger, deviceToken);
            }
            
            FetcherFactory.startFetcher(fetcherCallback, this, clients.computeIntervalRange());
        }
    }

    void handleMigrate(Message msg) {
        // Answers the requester with code 5 after notifying and removing every client; removing
        // the last client also stops the service.
        Message clientMsg = Message.obtain(null, 5);

        notifyClients();

        final Messenger messenger = msg.replyTo;
        try {
            messenger.send(clientMsg);
        } catch (RemoteException e) {
            PushLog.error("Exception", e.toString());
        }
    }

    private String parseDeviceToken(String jsonStr) {
        String deviceToken = null;
        try {
            if (jsonStr != null) {
                // Html.fromHtml turns HTML entities back into characters before parsing, so
                // {&quot;deviceToken&quot;:&quot;x&quot;} still yields x.
                jsonStr = Html.fromHtml(jsonStr).toString();
                final JSONObject json = new JSONObject(jsonStr);
                // getString throws when the key is missing; the exception is caught here, so null
                // is returned.
                deviceToken = json.getString("deviceToken");
            }
        } catch (JSONException e) {
            PushLog.error("Exception", e.toString());
        }

        return deviceToken;
    }

    /**
     * Expects a JSON object keyed by device token, each key mapping to an array of message
     * strings: {"t1":["a","b"]} delivers [a, b] to the client whose token is t1. Clients without a
     * matching key get nothing, and a JSON error on any entry ends delivery for the clients after
     * it.
     */
    final void pushMessages(String jsonStr) {
        if (jsonStr != null) {
            try {
                jsonStr = Html.fromHtml(jsonStr).toString();
                final JSONObject json = new JSONObject(jsonStr);

                final Iterator<Map.Entry<String, ClientRecord>> iter = clients
                        .entries().iterator();
                while (iter.hasNext()) {
                    final Map.Entry<String, ClientRecord> entry = iter.next();
                    JSONArray ja = json.optJSONArray(entry.getValue().deviceToken);
                    
                    if (ja != null) {
                        final int s = ja.length();
                        ArrayList messages = new ArrayList();

                        for (int i = 0; i < s; i++) {
                            messages.add(ja.getString(i));
                        }
                        this.pushToClient(entry.getKey(), entry.getValue(), messages);
                    }
                }
            } catch (JSONException e) {
                PushLog.error("Exception", e.toString());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same Messenger, so all clients share one MessageHandler.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Clears the shared settings, notifies and drops all clients, and then stops the fetcher
        // and the executor; shutdown still lets queued token tasks run.
        clearDeviceSettings(this);
        notifyClients();
        FetcherFactory.stopFetcher();
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The static flag makes native initialization run once per process, even when the service
        // is started repeatedly or recreated.
        if (!initialized) {
            NdkHelper.getInstance().initNdk(this);
            initialized = true;
        }
        
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @SuppressLint("NewApi")
    public void onTaskRemoved(Intent intent) {
        // Tells clients the service is disabled when the app's task is removed; the fetcher is not
        // stopped here.
        notifyClients();
    }
}
