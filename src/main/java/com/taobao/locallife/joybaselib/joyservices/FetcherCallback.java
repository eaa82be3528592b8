/*
 * Adapter that gives the message fetcher access to the service: listClients reads the service's
 * ClientStore, and pushMessages hands fetched JSON to PushService.pushMessages.
 */
package com.taobao.locallife.joybaselib.joyservices;

import java.util.List;

import com.taobao.joylabs.joypushservice.messagefetcher.MessageBuffer;

class FetcherCallback implements MessageBuffer {
    final PushService service;
    
    FetcherCallback(PushService service) {
        this.service=service;
    }
    
    @Override
    public List listClients() {
        return service.clients.listClients();
    }

    @Override
    public void pushMessages(String message) {
        service.pushMessages(message);
    }
   
}
