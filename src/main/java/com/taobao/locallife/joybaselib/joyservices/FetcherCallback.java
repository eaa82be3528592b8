package com.taobao.locallife.joybaselib.joyservices;

import java.util.List;

import com.taobao.joylabs.joypushservice.messagefetcher.MessageBuffer;

class FetcherCallback implements MessageBuffer {
    final PushService service;
    
    FetcherCallback(PushService service) {
        this.service=service;
    }
    
    @Override
    public List drainMessages() {
        return service.clients.listClients();
    }

    @Override
    public void addMessage(String message) {
        service.pushMessages(message);
    }
   
}
