/*
 * Runnable that looks up the device ID and asks the service to fetch a device token for one client
 * key. It runs on the service's executor, so the lookup and the HTTP call stay off the handler
 * thread.
 */
package com.taobao.locallife.joybaselib.joyservices;

import com.taobao.joylabs.joypushservice.utils.DeviceIdHelper;

class ServiceTask implements Runnable {
    final PushService service;
    final String key;
    
    ServiceTask(PushService service,String key) {
        this.service=service;
        this.key=key;
    }
    
    @Override
    public void run() {
        service.requestDeviceToken(DeviceIdHelper.getDeviceId(service), key);
    }  
}
