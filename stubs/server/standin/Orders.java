/*
 * Stand-in for the gateway's order calls: a store's orders by list type or by the buyer's phone
 * (getOrderListForSeller), an order's detail (getTcOrderDetail), and the seller confirming or
 * refusing a paid order (sellerConfirm, sellerRefuse), on the stand-in's state.
 */
package standin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Orders {

	static final int PAID = 2, CONFIRMED = 12, CLOSED = 20;

	static void register(final StandIn s) {
		// status 1: the paid orders waiting for the seller; 2: the confirmed ones in delivery; else all.
		// type 1 searches by the buyer's phone or the order number in "phone" instead.
		s.api("mtop.life.diandian.getOrderListForSeller", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				JSONObject shop = Shops.own(s, c.seller(), c.data.optLong("wid"));
				int list = c.data.optInt("status");
				String phone = c.data.optString("phone", "");
				int size = c.data.optInt("ps", 20);
				int first = (Math.max(c.data.optInt("pn", 1), 1) - 1) * size;
				int total = 0;
				JSONArray page = new JSONArray();
				for (JSONObject order : s.select("orders", "shopId", shop.get("shopId"))) {
					int status = order.optInt("status");
					boolean match = c.data.optInt("type") == 1
							? phone.equals(order.optString("tell")) || phone.equals(order.optString("orderId"))
							: list == 1 ? status == PAID : list == 2 ? status == CONFIRMED : true;
					if (match && total++ >= first && page.length() < size) {
						page.put(Shops.pick(order, "orderId", "addr", "status", "endSeconds", "deliv_b", "deliv_e", "type",
								"from", "disc").put("price", order.optDouble("total")).put("status_n", statusName(status)));
					}
				}
				return new JSONObject().put("total", total).put("list", page);
			}
		});
		s.api("mtop.life.diandian.getTcOrderDetail", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				JSONObject order = order(s, c);
				JSONObject shop = s.select("shops", "shopId", order.get("shopId")).get(0);
				return Shops.pick(order, "orderId", "status", "who", "addr", "deliv_b", "deliv_e", "tell", "from", "note",
						"payTime", "total", "carriage", "disc", "time", "alipay", "items")
						.put("status_n", statusName(order.optInt("status"))).put("shop", shop.optString("name"));
			}
		});
		s.api("mtop.life.diandian.sellerConfirm", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				return close(s, order(s, c), CONFIRMED);
			}
		});
		s.api("mtop.life.diandian.sellerRefuse", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				if (c.data.optString("reasion").trim().length() == 0) {
					throw new StandIn.Fail("FAIL_BIZ_PARAM_ERROR::请选择拒绝理由");
				}
				return close(s, order(s, c).put("refuseReason", c.data.optString("reasion")), CLOSED);
			}
		});
	}

	/** The paid order leaves the seller's queue with the new status. */
	private static JSONObject close(StandIn s, JSONObject order, int status) throws Exception {
		if (order.optInt("status") != PAID) {
			throw new StandIn.Fail("FAIL_BIZ_ORDER_STATUS_ERROR::订单状态已变更");
		}
		order.put("status", status);
		JSONObject shop = s.select("shops", "shopId", order.get("shopId")).get(0);
		shop.put("waitPar", Math.max(0, shop.optInt("waitPar") - 1));
		return new JSONObject().put("result", order.getLong("orderId"));
	}

	private static JSONObject order(StandIn s, StandIn.Call c) throws Exception {
		List<JSONObject> found = s.select("orders", "orderId", c.data.optLong("oid"));
		if (found.isEmpty()) {
			throw new StandIn.Fail("FAIL_BIZ_ORDER_NOT_EXIST::订单不存在");
		}
		Shops.own(s, c.seller(), found.get(0).optLong("shopId"));
		return found.get(0);
	}

	static String statusName(int status) {
		switch (status) {
		case 1:
			return "待付款";
		case PAID:
			return "待确认";
		case 4:
			return "退款中";
		case CONFIRMED:
			return "配送中";
		case 21:
			return "交易成功";
		case 30:
			return "退款成功";
		default:
			return "已关闭";
		}
	}
}
