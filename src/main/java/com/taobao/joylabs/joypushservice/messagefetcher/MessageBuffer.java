/*
 * Receives the raw message text that fetchers get and gives them the client list they fetch for.
 */
package com.taobao.joylabs.joypushservice.messagefetcher;

import java.util.List;

public interface MessageBuffer {

	void pushMessages(String msg);

	List listClients();
}
