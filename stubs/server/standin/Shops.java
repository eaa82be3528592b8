/*
 * Stand-in for the gateway's store calls: a seller's stores from the stand-in's state.
 */
package standin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Shops {

	static void register(final StandIn s) {
		s.api("mtop.life.diandian.sellerShopList", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				List<JSONObject> shops = s.select("shops", "seller", c.seller());
				int status = c.data.optInt("shopStatus", -1);
				int size = c.data.optInt("pageSize", 20);
				int first = (Math.max(c.data.optInt("pageNo", 1), 1) - 1) * size;
				JSONArray page = new JSONArray();
				for (JSONObject shop : shops) {
					if (status < 0 || shop.optInt("isOpen") == status) {
						if (first-- <= 0 && page.length() < size) {
							page.put(shop);
						}
					}
				}
				return new JSONObject().put("result", page);
			}
		});
	}
}
