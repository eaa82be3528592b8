/*
 * Keeps client records in a concurrent map keyed by string and works out the combined fetch window
 * the clients need.
 */
package com.taobao.joylabs.joypushservice.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClientStore {
	private Map clients = new ConcurrentHashMap();

	/**
	 * Takes the smallest minimum and the smallest maximum across all records; with no clients both
	 * stay Integer.MAX_VALUE. Example: windows (120000, 1200000) and (60000, 1800000) give (60000,
	 * 1200000).
	 */
	public FetchInterval computeIntervalRange() {
		int min = Integer.MAX_VALUE;
		int max = Integer.MAX_VALUE;

		for (Object e : clients.values()) {
			ClientRecord r = (ClientRecord) e;
			int as = r.interval.minMillis;
			int bs = r.interval.maxMillis;
			if (as < min)
				min = as;
			if (bs < max)
				max = bs;
		}
		return new FetchInterval(min, max);
	}

	public void removeClient(String key) {
		clients.remove(key);
	}

	public void putClient(String key, ClientRecord c) {
		clients.put(key, c);
	}

	public ClientRecord getClient(String key) {
		return (ClientRecord) clients.get(key);
	}

	public Iterable entries() {
		return clients.entrySet();
	}

	public int clientCount() {
		return clients.size();
	}

	@SuppressWarnings("unchecked")
	public List listClients() {
		// Copies the values into a new list, so later puts or removes do not change the returned
		// list.
		return new ArrayList(clients.values());
	}
}
