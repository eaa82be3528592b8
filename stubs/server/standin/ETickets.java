/*
 * Stand-in for the gateway's e-ticket calls: checking a code before the write-off
 * (mtop.eticket.wirelessbeforeconsume), the write-off itself (wirelessConsume) and the seller's
 * write-off records (WirelessOplogsGet), on the stand-in's state. The eticketToken arrives as the
 * app's "key:value,..." text (its cipher key is a placeholder, so the app sends it in the clear).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ETickets {

	static void register(final StandIn s) {
		s.api("mtop.eticket.wirelessbeforeconsume", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				JSONObject ticket = ticket(s, c.seller(), token(c));
				return new JSONObject().put("sellerNick", ticket.getString("seller"))
						.put("buyerNick", ticket.optString("buyerNick")).put("itemTitle", ticket.optString("itemTitle"))
						.put("codeLeftNum", String.valueOf(ticket.optInt("left")));
			}
		});
		s.api("mtop.eticket.wirelessConsume", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				Map<String, String> token = token(c);
				JSONObject ticket = ticket(s, c.seller(), token);
				int num = parse(token.get("consumeNum"));
				if (num < 1 || num > ticket.optInt("left")) {
					throw new StandIn.Fail("isv.eticket-service-unavailable:op-failed::可用次数不足");
				}
				JSONObject seeds = Sessions.table(s, "consumeSeeds");
				if (token.get("seed") == null || seeds.has(token.get("seed"))) {
					throw new StandIn.Fail("isv.eticket-repeat-request::请勿重复提交");
				}
				seeds.put(token.get("seed"), ticket.getString("code"));
				ticket.put("left", ticket.optInt("left") - num);
				s.state.getJSONArray("oplogs").put(new JSONObject().put("seller", ticket.getString("seller"))
						.put("mobile", ticket.getString("buyerMobile")).put("orderId", ticket.optString("orderId"))
						.put("opTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
						.put("num", String.valueOf(num)).put("opType", 1));
				return new JSONObject();
			}
		});
		// Newest first; a later page asks for the records before the last one it has (endTime).
		s.api("mtop.eticket.WirelessOplogsGet", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				List<JSONObject> logs = new ArrayList<JSONObject>(s.select("oplogs", "seller", c.seller()));
				Collections.sort(logs, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return b.optString("opTime").compareTo(a.optString("opTime"));
					}
				});
				String end = c.data.optString("endTime", null);
				int size = parse(c.data.optString("pageSize", "20"));
				JSONArray page = new JSONArray();
				for (JSONObject log : logs) {
					if ((end == null || log.optString("opTime").compareTo(end) < 0) && page.length() < size) {
						String mobile = log.optString("mobile");
						// the buyer's phone goes out as its last four digits; the app masks the rest
						page.put(Shops.pick(log, "orderId", "opTime", "num", "opType")
								.put("mobile", mobile.substring(Math.max(0, mobile.length() - 4))));
					}
				}
				return new JSONObject().put("totalResults", logs.size()).put("opLogList", page);
			}
		});
	}

	private static Map<String, String> token(StandIn.Call c) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : c.data.optString("eticketToken").split(",")) {
			int colon = pair.indexOf(':');
			if (colon > 0) {
				fields.put(pair.substring(0, colon), pair.substring(colon + 1));
			}
		}
		return fields;
	}

	/** The seller's ticket with the code and the buyer's mobile, with uses left. */
	private static JSONObject ticket(StandIn s, String seller, Map<String, String> token) throws StandIn.Fail {
		for (JSONObject ticket : s.select("etickets", "code", token.get("code"))) {
			if (ticket.optString("seller").equals(seller) && ticket.optString("buyerMobile").equals(token.get("buyerMobile"))) {
				if (ticket.optInt("left") <= 0) {
					throw new StandIn.Fail("isv.eticket-service-unavailable:op-failed::券码已使用完");
				}
				return ticket;
			}
		}
		throw new StandIn.Fail("isv.eticket-code-invalid::券码或手机号不正确");
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
