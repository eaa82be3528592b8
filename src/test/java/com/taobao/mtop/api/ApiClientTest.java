/*
 * Calls SellerApiImpl against StandIn for three outcomes: a session the server opened, a session
 * it never issued, and no server at all.
 */
package com.taobao.mtop.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import com.taobao.cli.invoker.HttpMethod;
import com.taobao.cli.util.Environment;
import com.taobao.cli.vo.ApiResponse;
import com.taobao.mtop.api.impl.SellerApiImpl;

import standin.StandIn;

public class ApiClientTest {

	private StandIn server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.start();
	}

	@Test
	public void sellerShopListReturnsTheSellersShops() throws Exception {
		// The sid the server issued for seller1.
		String sid = server.openSession("seller1");

		ApiResponse response = new SellerApiImpl().listSellerShops(sid, 20, 1, -1);

		// Each ret entry is a code and a message joined by "::".
		assertEquals("SUCCESS::call succeeded", response.getRet().get(0));
		// data is read back from its string form.
		JSONArray shops = new JSONObject(response.getData().toString()).getJSONArray("result");
		assertEquals(2, shops.length());
		assertEquals(11, shops.getJSONObject(0).getLong("shopId"));
		assertEquals("Dumpling Corner", shops.getJSONObject(1).getString("name"));
		// The shop list is the second request the server recorded.
		assertEquals("mtop.life.diandian.sellerShopList", server.requests.get(1));
	}

	@Test
	public void aSessionTheServerDidNotIssueGetsAFailureRet() {
		ApiResponse response = new SellerApiImpl().listSellerShops("sid-unknown", 20, 1, -1);

		assertEquals("ERR_SID_INVALID::session invalid", response.getRet().get(0));
	}

	@Test
	public void noServerGivesNull() {
		// Nothing answers on local port 1, so the call gets no response.
		SellerApi api = (SellerApi) Environment.invoke(SellerApi.class, HttpMethod.GET, "http://localhost:1/rest/api3.do");

		// No response gives null, not an exception.
		assertNull(api.listSellerShops("sid", 20, 1, -1));
	}
}
