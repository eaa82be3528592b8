/*
 * Stand-in for the gateway's store calls: a seller's stores from the stand-in's state, opening and
 * closing one (updateShopOpenStatus), and reading and writing its delivery settings (optionShop).
 */
package standin;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every call finds the seller from the call's sid. Calls on a single store go through own, so
 * another seller's store id fails as unknown. Changes are made in place on the state's rows, so
 * later calls see them until the next reset. In sellerShopList, total counts every store that
 * matches the filter, not just those on the returned page.
 */
class Shops {

	static void register(final StandIn s) {
		s.api("mtop.life.diandian.sellerShopList", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				List<JSONObject> shops = s.select("shops", "seller", c.seller());
				int status = c.data.optInt("shopStatus", -1);
				int size = c.data.optInt("pageSize", 20);
				int first = (Math.max(c.data.optInt("pageNo", 1), 1) - 1) * size;
				JSONArray page = new JSONArray();
				int total = 0;
				for (JSONObject shop : shops) {
					if (status < 0 || shop.optInt("isOpen") == status) {
						total++;
						if (first-- <= 0 && page.length() < size) {
							page.put(shop);
						}
					}
				}
				return new JSONObject().put("result", page).put("total", total);
			}
		});
		// The reply's count is the number of the seller's stores open now.
		s.api("mtop.life.diandian.updateShopOpenStatus", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				own(s, c.seller(), c.data.optLong("shopId")).put("isOpen", c.data.optInt("isOpen") == 1 ? 1 : 0);
				return new JSONObject().put("count", s.select("shops", "seller", c.seller()).stream()
						.filter(shop -> shop.optInt("isOpen") == 1).count());
			}
		});
		// o 0 reads the settings, o 1 writes those given.
		s.api("mtop.life.diandian.optionShop", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				JSONObject shop = own(s, c.seller(), c.data.optLong("shopId"));
				if (c.data.optInt("o") == 0) {
					return pick(shop, SETTINGS).put("shopName", shop.optString("name"));
				}
				String times = c.data.optString("deliveryTime", null);
				if (times != null && !c.data.isNull("deliveryTime") && !DELIVERY_TIME.matcher(times).matches()) {
					throw new StandIn.Fail("FAIL_BIZ_PARAM_ERROR::配送时间格式不正确");
				}
				for (String field : SETTINGS) {
					if (!field.equals("shopId") && c.data.has(field) && !c.data.isNull(field)) {
						shop.put(field, c.data.get(field));
					}
				}
				if (c.data.has("shopName") && !c.data.isNull("shopName")) {
					shop.put("name", c.data.getString("shopName"));
				}
				return new JSONObject();
			}
		});
	}

	static final String[] SETTINGS = { "shopId", "cateId", "deliveryTime", "deliveryAmount", "minimumAmount",
			"fullAmount", "earlyMinutes", "supportDays", "mobile", "notice", "wangwang", "useCod" };
	static final Pattern DELIVERY_TIME = Pattern.compile("\\d\\d:\\d\\d~\\d\\d:\\d\\d(,\\d\\d:\\d\\d~\\d\\d:\\d\\d)*");

	/** The seller's store with the id; another seller's or an unknown one fails. */
	static JSONObject own(StandIn s, String seller, long shopId) throws StandIn.Fail {
		for (JSONObject shop : s.select("shops", "shopId", shopId)) {
			if (shop.optString("seller").equals(seller)) {
				return shop;
			}
		}
		throw new StandIn.Fail("FAIL_BIZ_SHOP_NOT_EXIST::店铺不存在");
	}

	/** A copy of the row with the fields it has of those named. */
	static JSONObject pick(JSONObject row, String... fields) throws Exception {
		JSONObject copy = new JSONObject();
		for (String field : fields) {
			if (row.has(field)) {
				copy.put(field, row.get(field));
			}
		}
		return copy;
	}
}
