/*
 * Dispatches messages that arrive through the service's Messenger, running on the handler's
 * thread. A what of 1 registers a client, 2 unregisters one and 4 starts migration; any other code
 * goes to the base Handler.
 */
package com.taobao.locallife.joybaselib.joyservices;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class MessageHandler extends Handler {
    final PushService service;
    
    MessageHandler(PushService service) {
        this.service=service;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: // register client
            service.dispatchRequest(msg);
            break;
        case 2: // unregister client
            service.unregisterClientMessage(msg);
            break;
        case 4: // migrate
            service.handleMigrate(msg);
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
