/*
 * Stand-in for the gateway's item calls: a store's items (sellerAuctionList), publishing a new or
 * edited item (sellerAuctionPublish), putting it on or off the shelf, recommending it, and the
 * takeout categories (getTakeoutStdCategory), all on the stand-in's state.
 */
package standin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Items {

	static void register(final StandIn s) {
		s.api("mtop.life.diandian.sellerAuctionList", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				JSONObject shop = Shops.own(s, c.seller(), c.data.optLong("shopId"));
				String keyword = c.data.optString("keyword", "");
				int status = c.data.optInt("itemStatus");
				int size = c.data.optInt("pageSize", 20);
				int first = (Math.max(c.data.optInt("pageNo", 1), 1) - 1) * size;
				int total = 0;
				JSONArray page = new JSONArray();
				for (JSONObject item : s.select("items", "shopId", shop.get("shopId"))) {
					if (item.optInt("status") == status && item.optString("title").contains(keyword)) {
						if (total++ >= first && page.length() < size) {
							page.put(Shops.pick(item, "pictUrl", "itemId", "title", "oriPrice", "price", "recommend",
									"quantity", "auctionCatId"));
						}
					}
				}
				return new JSONObject().put("totalCount", total).put("items", page);
			}
		});
		s.api("mtop.life.diandian.sellerAuctionPublish", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				JSONObject shop = Shops.own(s, c.seller(), c.data.optLong("shopId"));
				if (c.data.optString("title").trim().length() == 0) {
					throw new StandIn.Fail("FAIL_BIZ_PARAM_ERROR::商品名称不能为空");
				}
				JSONObject item;
				if (c.data.optLong("itemId") > 0) {
					item = item(s, c.seller(), c.data.optLong("itemId"));
				} else {
					long id = 100;
					for (JSONObject other : s.select("items", null, null)) {
						id = Math.max(id, other.optLong("itemId"));
					}
					item = new JSONObject().put("itemId", id + 1).put("shopId", shop.get("shopId")).put("status", 1)
							.put("recommend", false);
					s.state.getJSONArray("items").put(item);
				}
				item.put("pictUrl", c.data.optString("pictUrl")).put("title", c.data.optString("title"))
						.put("price", c.data.optString("currentPrice")).put("oriPrice", c.data.optString("originalPrice"))
						.put("quantity", c.data.optInt("quantity")).put("auctionCatId", c.data.optLong("categoryId"))
						.put("auctionDesc", c.data.optString("auctionDesc"));
				return new JSONObject().put("result", item.getLong("itemId"));
			}
		});
		// o 1 takes the item off the shelf into the warehouse (status 0), 0 puts it on sale (status 1).
		s.api("mtop.life.diandian.sellerAuctionUpOrDownShelf", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				JSONObject item = item(s, c.seller(), c.data.optLong("itemId"));
				item.put("status", c.data.optInt("o") == 1 ? 0 : 1);
				return new JSONObject().put("result", item.getLong("itemId"));
			}
		});
		// recommend 0 puts the item among the recommended, 1 takes it out.
		s.api("mtop.life.diandian.sellerAuctionRecommend", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				JSONObject item = item(s, c.seller(), c.data.optLong("itemId"));
				item.put("recommend", c.data.optInt("recommend") == 0);
				return new JSONObject().put("result", item.getLong("itemId"));
			}
		});
		s.api("mtop.life.diandian.getTakeoutStdCategory", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				return new JSONObject().put("categorys", s.state.getJSONArray("categories"));
			}
		});
	}

	/** The seller's item: one in a store of the seller's. */
	private static JSONObject item(StandIn s, String seller, long itemId) throws Exception {
		List<JSONObject> found = s.select("items", "itemId", itemId);
		if (found.isEmpty()) {
			throw new StandIn.Fail("FAIL_BIZ_ITEM_NOT_EXIST::商品不存在");
		}
		Shops.own(s, seller, found.get(0).optLong("shopId"));
		return found.get(0);
	}
}
